/*
 * Part of a stand-in for the Google Mobile Ads SDK, the ad network, which is not rebuilt here: only
 * the members that AdDisplayActivity calls. No ad is fetched; what happens is logged under "Ads".
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
