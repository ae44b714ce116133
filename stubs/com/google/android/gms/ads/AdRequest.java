/*
 * Part of a stand-in for the Google Mobile Ads SDK, the ad network, which is not rebuilt here: only
 * the members that AdDisplayActivity calls. No ad is fetched; what happens is logged under "Ads".
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
