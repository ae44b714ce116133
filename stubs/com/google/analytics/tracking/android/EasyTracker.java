/*
 * Stand-in for EasyTracker of the Google Analytics SDK for Android (v2), which no package registry
 * serves and which is not rebuilt here. It sends nothing: it logs each screen start and stop under
 * the tag "GAV2", so that the screens' analytics calls run and can be seen.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.i("GAV2", "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("GAV2", "activityStop " + activity.getClass().getSimpleName());
	}
}
