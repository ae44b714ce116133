package com.bridador.xray.scan;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: launches the manifest's launcher activity in Robolectric, the Android host
 * here, and prints the screen that the app reaches. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
		AppHost.waitFor(() -> first.isFinishing() || first.findViewById(R.id.titulo) != null);
		Activity shown = first.isFinishing() ? AppHost.startNext(first) : first;
		System.out.println("Screen: " + shown.getClass().getSimpleName() + "\n"
				+ AppHost.texts(shown.getWindow().getDecorView()));
	}
}
