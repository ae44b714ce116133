/*
 * Drives the Aviso launch screen against a local Parse server whose Aviso settings object each
 * test rewrites first through AppHost. A launch either finishes toward Principal_Activity or shows
 * the notice layout, and launch waits for one of the two. The fields under test are Activo, Url,
 * Pais, Tipoaviso and the three ad unit ids. After the class, the object is put back from
 * server/aviso.json.
 */
package com.bridador.xray.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The launch notice, against the Parse server that start.sh runs on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AvisoTest {

	/**
	 * Fields of a notice that should show; each test appends Pais, Tipoaviso or ad ids to them.
	 */
	private static final String SHOWN = "\"Activo\":true,\"Url\":\"https://example.org/new\"";

	private static Aviso launch() throws Exception {
		final Aviso aviso = Robolectric.buildActivity(Aviso.class).setup().get();
		// The server answers on other threads, so the looper runs until Aviso either finishes or
		// has inflated the notice layout with its title view.
		AppHost.waitFor(() -> aviso.isFinishing() || aviso.findViewById(R.id.titulo) != null);
		return aviso;
	}

	/**
	 * Finishing alone is not enough: the next started intent must target the home screen.
	 */
	private static void assertWentHome(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(Principal_Activity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@AfterClass
	public static void restoreTheRemoteSettings() throws Exception {
		AppHost.postAviso(new String(Files.readAllBytes(Paths.get("server/aviso.json")), StandardCharsets.UTF_8));
	}

	@Test
	public void matchingCountryShowsTheNoticeOnceAndTakesTheAdIds() throws Exception {
		AppHost.putAviso(SHOWN + ",\"Pais\":\"todos\",\"Tipoaviso\":\"1\",\"Banner\":\"b-new\","
				+ "\"Interstitial\":\"i-new\",\"Interstitialsec\":\"s-new\"");
		Aviso aviso = launch();
		assertEquals("Oops", text(aviso, R.id.titulo));
		assertTrue(text(aviso, R.id.contenido).startsWith("There is a new version available"));
		assertEquals("OK", text(aviso, R.id.ok));
		// The ad ids are copied into Aviso's static fields, which AdDisplayActivity reads at each
		// call.
		assertEquals("b-new", Aviso.bannerId);
		assertEquals("i-new", Aviso.interstitialId);
		assertEquals("s-new", Aviso.interstitialSecId);

		// A second launch with the same settings goes home, so the notice counts as already shown.
		assertWentHome(launch());
	}

	@Test
	public void languageInTheCountryListMatchesAndTheTypeChoosesTheText() throws Exception {
		// xx matches nothing but en, the language, does, so each entry of the comma list is tried;
		// Tipoaviso 2 picks the other title and text.
		AppHost.putAviso(SHOWN + ",\"Pais\":\"xx,en\",\"Tipoaviso\":\"2\"");
		Aviso aviso = launch();
		assertEquals("Stop", text(aviso, R.id.titulo));
		assertTrue(text(aviso, R.id.contenido).startsWith("You need to download this other application"));
	}

	@Test
	public void settingsThatAskForNoNoticeGoHome() throws Exception {
		AppHost.putAviso(SHOWN + ",\"Pais\":\"xx\",\"Tipoaviso\":\"1\"");
		assertWentHome(launch());
		Context context = RuntimeEnvironment.getApplication();
		// The flag still reads true, so a notice that did not match is not recorded as shown.
		assertTrue("an unmatched country leaves the flag",
				PreferenceManager.getDefaultSharedPreferences(context).getBoolean("primeraVez", true));

		// Without Activo no notice shows, yet Banner is still taken, so the ad ids are read before
		// Activo is checked.
		AppHost.putAviso("\"Pais\":\"todos\",\"Tipoaviso\":\"1\",\"Banner\":\"b-kept\"");
		assertWentHome(launch());
		assertEquals("ad ids read before the missing Activo stay", "b-kept", Aviso.bannerId);
	}

	@Test
	public void offlineGoesHomeWithoutAskingTheServer() throws Exception {
		AppHost.putAviso(SHOWN + ",\"Pais\":\"todos\",\"Banner\":\"b-online\"");
		Aviso.bannerId = "b-before";
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes Aviso treat the device as offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		Aviso aviso = Robolectric.buildActivity(Aviso.class).setup().get();
		assertWentHome(aviso);
		// The wait and idle give any server answer time to arrive; the banner id staying b-before
		// shows none was requested.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("b-before", Aviso.bannerId);
	}

	@Test
	public void okOpensTheUrlAndItsReturnGoesHome() throws Exception {
		AppHost.putAviso(SHOWN + ",\"Pais\":\"todos\",\"Tipoaviso\":\"1\"");
		Aviso aviso = launch();
		aviso.findViewById(R.id.ok).performClick();
		// OK starts the link for a result, and a result of any kind, here cancelled, sends the
		// screen home.
		ShadowActivity.IntentForResult browser = shadowOf(aviso).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, browser.intent.getAction());
		assertEquals("https://example.org/new", browser.intent.getDataString());
		shadowOf(aviso).receiveResult(browser.intent, Activity.RESULT_CANCELED, null);
		assertWentHome(aviso);
	}

	@Test
	public void okWithNoAppForTheLinkGoesHome() throws Exception {
		AppHost.putAviso(SHOWN + ",\"Pais\":\"todos\",\"Tipoaviso\":\"1\"");
		Aviso aviso = launch();
		// With activity checks on, no app resolves the view intent, so starting it fails and Aviso
		// must still go home.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		aviso.findViewById(R.id.ok).performClick();
		assertWentHome(aviso);
	}

	@Test
	public void closeButtonAppearsAfterTwoSecondsAndGoesHome() throws Exception {
		AppHost.putAviso(SHOWN + ",\"Pais\":\"todos\",\"Tipoaviso\":\"1\"");
		Aviso aviso = launch();
		View close = aviso.findViewById(R.id.button_close);
		// The close button appears after a two-second delay: at 1.9 s it is still gone, at 2.0 s
		// it is visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(View.GONE, close.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertWentHome(aviso);
	}
}
