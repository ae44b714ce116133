package com.bridador.xray.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** The host's part under Robolectric: starting screens, running the main looper, reading a screen. */
final class AppHost {

	private AppHost() {
	}

	/** Runs the main looper until done holds; Parse answers from its own threads. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("no answer within 20 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Starts the screen that the activity asked for, as Android would. */
	static Activity startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the view that shows the given text, as the user would: only one shown with room inside the window. */
	static Activity click(Activity activity, String text) {
		View window = activity.getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<>();
		window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
				int[] at = new int[2];
				view.getLocationInWindow(at);
				if (!view.isShown() || view.getHeight() <= 0 || at[1] + view.getHeight() > window.getHeight()) {
					throw new AssertionError(text + " is not shown inside the window: " + view.getHeight() + " high at y=" + at[1]);
				}
				view.performClick();
				return activity;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	/** The texts that the screen shows, in layout order. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}

	/** Writes the remote settings object Aviso/z0Yn3I5Phx with these fields, as its owner does. */
	static void putAviso(String fields) throws Exception {
		postAviso("{\"objectId\":\"z0Yn3I5Phx\"," + fields + "}");
	}

	/** Replaces the remote settings object with the given one. */
	static void postAviso(String object) throws Exception {
		HttpURLConnection delete = open("DELETE");
		delete.getResponseCode();
		HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:1337/parse/classes/Aviso").openConnection();
		post.setRequestMethod("POST");
		headers(post);
		post.setDoOutput(true);
		try (OutputStream body = post.getOutputStream()) {
			body.write(object.getBytes(StandardCharsets.UTF_8));
		}
		if (post.getResponseCode() != 201) {
			throw new AssertionError("Parse server answered " + post.getResponseCode());
		}
	}

	private static HttpURLConnection open(String method) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/classes/Aviso/z0Yn3I5Phx").openConnection();
		c.setRequestMethod(method);
		headers(c);
		return c;
	}

	private static void headers(HttpURLConnection c) {
		c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		c.setRequestProperty("X-Parse-Master-Key", "xray-scan-local-master-key");
		c.setRequestProperty("Content-Type", "application/json");
	}
}
