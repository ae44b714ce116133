package com.bridador.xray.scan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules two reminders: one a day from now, and one every five days starting five days from
 * now.
 */
public class ReceiverBootCompleted extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent i = new Intent(context, ReceiverNotification.class);
        // Distinct request codes keep the two PendingIntents separate even though they wrap the
        // same Intent.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+24*60*60*1000, pendingIntent1);

        AlarmManager amr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The products stay within int range: 5*24*60*60*1000 is 432,000,000 ms, or five days.
        amr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+5*24*60*60*1000, 5*24*60*60*1000, pendingIntent2);
    }
}
