/*
 * Part of a stand-in for the Google Mobile Ads SDK, the ad network, which is not rebuilt here: only
 * the members that AdDisplayActivity calls. No ad is fetched; what happens is logged under "Ads".
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
