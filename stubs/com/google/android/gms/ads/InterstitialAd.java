/*
 * Part of a stand-in for the Google Mobile Ads SDK, the ad network, which is not rebuilt here: only
 * the members that AdDisplayActivity calls. No ad is fetched; what happens is logged under "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Answers a load on the main thread: an empty unit id fails, any other loads.
 */
public final class InterstitialAd {

	private String adUnitId;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adUnitId == null || adUnitId.length() == 0) {
					Log.w("Ads", "Interstitial failed to load for " + adUnitId);
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				} else {
					loaded = true;
					Log.i("Ads", "Interstitial loaded for " + adUnitId);
					listener.onAdLoaded();
				}
			}
		});
	}

	public void show() {
		if (loaded) {
			Log.i("Ads", "Interstitial shown for " + adUnitId);
		}
	}
}
