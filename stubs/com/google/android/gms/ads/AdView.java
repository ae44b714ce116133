/*
 * Part of a stand-in for the Google Mobile Ads SDK, the ad network, which is not rebuilt here: only
 * the members that AdDisplayActivity calls. No ad is fetched; what happens is logged under "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * The banner: one solid bar of the ad size's height.
 */
public class AdView extends View {

	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#455A64"));
	}

	/** The bar is as wide as its slot and as tall as the ad size. */
	public void setAdSize(AdSize adSize) {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Math.round(adSize.height * getResources().getDisplayMetrics().density)));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "Banner shown for " + adUnitId);
	}
}
