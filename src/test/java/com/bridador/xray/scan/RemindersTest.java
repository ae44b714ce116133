/*
 * Checks the reminders. The first launch of Aviso sends one explicit broadcast to
 * ReceiverBootCompleted, which leaves two alarms scheduled: a one-off alarm one day ahead and an
 * alarm that repeats every five days. A system boot broadcast also leads to two alarms.
 * ReceiverNotification posts notification 1, whose tap opens Aviso.
 */
package com.bridador.xray.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * One day in milliseconds, 86,400,000; the trailing L makes the last multiplication long.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private final Application app = RuntimeEnvironment.getApplication();

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Counts only broadcasts aimed at the boot receiver class by component; implicit broadcasts
	 * have no component and are skipped.
	 */
	private long broadcastsToTheBootReceiver() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> i.getComponent() != null
						&& i.getComponent().getClassName().equals(ReceiverBootCompleted.class.getName()))
				.count();
	}

	@Test
	public void firstLaunchSendsTheBroadcastOnceAndItSetsBothReminders() {
		// Offline keeps Aviso away from the server, so only its first-launch path is exercised.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		long before = System.currentTimeMillis();
		Robolectric.buildActivity(Aviso.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, broadcastsToTheBootReceiver());
		List<ScheduledAlarm> alarms = alarms();
		assertEquals(2, alarms.size());
		// The alarm order is not fixed, so the one-off alarm is told apart by its zero interval.
		ScheduledAlarm daily = alarms.get(0).interval == 0 ? alarms.get(0) : alarms.get(1);
		ScheduledAlarm repeating = alarms.get(0).interval == 0 ? alarms.get(1) : alarms.get(0);
		// Times are checked within 5 s of the test's own clock.
		assertEquals(before + DAY, daily.triggerAtTime, 5000);
		assertEquals(before + 5 * DAY, repeating.triggerAtTime, 5000);
		assertEquals(5 * DAY, repeating.interval);

		// A second launch sends no new broadcast, so the count stays 1.
		Robolectric.buildActivity(Aviso.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, broadcastsToTheBootReceiver());
	}

	@Test
	public void bootSetsBothReminders() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, alarms().size());
	}

	@Test
	public void reminderIsNotificationOneAndItsTapOpensAviso() {
		// Calls onReceive directly; the tap target is read back from the notification's saved
		// PendingIntent.
		new ReceiverNotification().onReceive(app, new Intent(app, ReceiverNotification.class));
		Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals(app.getString(R.string.service_notification_ticker), reminder.tickerText.toString());
		assertEquals(app.getString(R.string.service_notification_title),
				reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.service_notification_text),
				reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Aviso.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
