/*
 * Walks the navigation between screens by tapping shown texts through AppHost.click and checking
 * the intent each tap starts. Only the home screen is actually started, from an offline Aviso
 * launch. The menu shows the rating prompt on the first category tap only. The rating prompt
 * closes through its buttons whether or not a store app exists. The pickers pass the chosen item's
 * number as an int extra.
 */
package com.bridador.xray.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen, the category menu with its rating prompt, and the pickers. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Builds a fresh screen for each tap and returns the intent that the tap started, or null when
	 * none was started.
	 */
	private static Intent tap(Class<? extends Activity> screen, String button) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		AppHost.click(activity, button);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void homeFromTheLauncherOpensTheCategoryMenu() {
		Context app = RuntimeEnvironment.getApplication();
		// Offline, Aviso skips the server and finishes toward home at once, so startNext can
		// follow it without waiting.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity home = AppHost.startNext(Robolectric.buildActivity(Aviso.class).setup().get());
		assertEquals(Principal_Activity.class, home.getClass());
		AppHost.click(home, "Start");
		assertOpens(Seleccion_Activity.class, shadowOf(home).getNextStartedActivity());
		// Home finishes after starting the menu, so it is not left underneath.
		assertTrue(home.isFinishing());
	}

	@Test
	public void firstCategoryTapShowsTheRatingPromptOnceThenTapsOpenTheCategories() {
		Activity menu = Robolectric.buildActivity(Seleccion_Activity.class).setup().get();
		// The first category tap opens the rating prompt and keeps the menu open; a second tap on
		// the same menu opens the category and finishes the menu.
		AppHost.click(menu, "Bags");
		assertOpens(StarsDialogo.class, shadowOf(menu).getNextStartedActivity());
		assertFalse(menu.isFinishing());
		AppHost.click(menu, "Bags");
		assertOpens(Seleccion_Bags_Activity.class, shadowOf(menu).getNextStartedActivity());
		assertTrue(menu.isFinishing());

		// The prompt has already been shown by now, so each new menu opens its category on the
		// first tap.
		assertOpens(Seleccion_Regular_Activity.class, tap(Seleccion_Activity.class, "Body"));
		assertOpens(Seleccion_Funny_Activity.class, tap(Seleccion_Activity.class, "Funny"));
		assertOpens(Seleccion_Doors_Activity.class, tap(Seleccion_Activity.class, "Doors"));
		assertOpens(Baby_Activity.class, tap(Seleccion_Activity.class, "Baby"));
	}

	@Test
	public void ratingPromptRatesInTheStoreOrCloses() {
		StarsDialogo prompt = Robolectric.buildActivity(StarsDialogo.class).setup().get();
		assertEquals(prompt.getString(R.string.pregunta), ((TextView) prompt.findViewById(R.id.contenido)).getText().toString());
		// Back reaches onKeyDown, which returns false, and the prompt stays open; only its buttons
		// close it.
		assertFalse(prompt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(prompt.isFinishing());
		AppHost.click(prompt, prompt.getString(R.string.rate));
		// Rate opens the app's store listing through a view intent and then closes the prompt.
		Intent store = shadowOf(prompt).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.exampleapps.xray.scan", store.getDataString());
		assertTrue(prompt.isFinishing());

		// With activity checks on, no store app resolves the intent; the prompt must still finish.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		StarsDialogo noStore = Robolectric.buildActivity(StarsDialogo.class).setup().get();
		AppHost.click(noStore, noStore.getString(R.string.rate));
		assertTrue("with no store app the prompt still closes", noStore.isFinishing());

		StarsDialogo declined = Robolectric.buildActivity(StarsDialogo.class).setup().get();
		AppHost.click(declined, declined.getString(R.string.no));
		assertTrue(declined.isFinishing());
		// Declining closes the prompt without starting anything.
		assertEquals(null, shadowOf(declined).getNextStartedActivity());
	}

	@Test
	public void pickersOpenTheirScanWithTheChosenItem() {
		String[] regular = { "Head", "Left foot", "Right foot", "Thorax", "Left hand", "Right hand" };
		String[] funny = { "Gamer", "Smoker", "Alien", "Burgers", "Left", "Right" };
		String[] doors = { "News", "Monkey", "Casual", "Group" };
		// Regular items carry tipo 1 to 6 to Scan_Activity, and funny items carry tipo 7 to 12;
		// for i = 3, Thorax gives tipo 4 and Burgers gives tipo 10.
		for (int i = 0; i < 6; i++) {
			Intent scan = tap(Seleccion_Regular_Activity.class, regular[i]);
			assertOpens(Scan_Activity.class, scan);
			assertEquals(i + 1, scan.getIntExtra("tipo", 0));
			assertEquals(i + 7, tap(Seleccion_Funny_Activity.class, funny[i]).getIntExtra("tipo", 0));
		}
		// Bags and doors carry their 1-based position in the extras bag and door; for i = 2, Bag 3
		// gives bag 3 and Casual gives door 3.
		for (int i = 0; i < 4; i++) {
			Intent bags = tap(Seleccion_Bags_Activity.class, "Bag " + (i + 1));
			assertOpens(Bags_Activity.class, bags);
			assertEquals(i + 1, bags.getIntExtra("bag", 0));
			Intent door = tap(Seleccion_Doors_Activity.class, doors[i]);
			assertOpens(Doors_Activity.class, door);
			assertEquals(i + 1, door.getIntExtra("door", 0));
		}
	}
}
