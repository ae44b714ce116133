package com.bridador.xray.scan;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of the screens that carry ads. The unit ids are read from Aviso at each call, so the ids
 * that Aviso takes from the remote settings count from then on.
 */
public class AdDisplayActivity extends Activity {

	/**
	 * Puts a banner for Aviso.bannerId into the given slot.
	 */
	public void showBanner(LinearLayout slot) {
		AdView banner = new AdView(this);
		banner.setAdSize(AdSize.BANNER);
		banner.setAdUnitId(Aviso.bannerId);
		slot.addView(banner);
		banner.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Loads an interstitial for Aviso.interstitialId and shows it once loaded. When that unit
	 * fails to load, the second unit, Aviso.interstitialSecId, is tried.
	 */
	public void showInterstitial() {
		loadInterstitial(Aviso.interstitialId, Aviso.interstitialSecId);
	}

	private void loadInterstitial(String unitId, final String fallbackUnitId) {
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(unitId);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitial.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (fallbackUnitId != null) {
					loadInterstitial(fallbackUnitId, null);
				}
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
