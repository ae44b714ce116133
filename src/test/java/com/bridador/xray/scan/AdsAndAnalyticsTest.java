/*
 * Checks under Robolectric that screens use the ad unit ids held in Aviso's static fields at the
 * moment of each call, and that they report their start and stop to analytics, by reading the
 * messages logged under the tags Ads and GAV2.
 */
package com.bridador.xray.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

	/**
	 * Keeps only each entry's message text, in logged order, so assertions can compare plain
	 * string lists.
	 */
	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void bannerSlotHoldsABannerForTheCurrentBannerId() {
		// showBanner reads the static field when onCreate runs, so setting it before the activity
		// is built is enough.
		Aviso.bannerId = "banner-from-settings";
		Principal_Activity home = Robolectric.buildActivity(Principal_Activity.class).setup().get();
		LinearLayout slot = home.findViewById(R.id.hueco_banner);
		// The slot must hold exactly the one AdView that showBanner added.
		assertEquals(1, slot.getChildCount());
		assertEquals("banner-from-settings", ((AdView) slot.getChildAt(0)).getAdUnitId());
	}

	@Test
	public void interstitialAsksForTheFirstUnitAndForTheSecondWhenTheFirstFails() {
		Aviso.interstitialId = "first-unit";
		Aviso.interstitialSecId = "second-unit";
		Robolectric.buildActivity(Seleccion_Activity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the main looper lets the load callbacks run; the slice skips the first logged
		// entry and takes the next two.
		assertEquals(List.of("Interstitial loaded for first-unit", "Interstitial shown for first-unit"), logs("Ads").subList(1, 3));

		ShadowLog.clear();
		// An empty id makes the first unit fail, so the listener retries once with the second unit
		// and passes null as that retry's fallback, which ends the chain.
		Aviso.interstitialId = "";
		Robolectric.buildActivity(Seleccion_Activity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Interstitial failed to load for ", "Interstitial loaded for second-unit",
				"Interstitial shown for second-unit"), logs("Ads").subList(1, 4));
	}

	@Test
	public void screensReportTheirStartAndStop() {
		// Pausing then stopping drives onStop, so the tracker sees one start and one stop.
		Robolectric.buildActivity(Principal_Activity.class).setup().pause().stop();
		assertEquals(List.of("activityStart Principal_Activity", "activityStop Principal_Activity"), logs("GAV2"));
	}
}
