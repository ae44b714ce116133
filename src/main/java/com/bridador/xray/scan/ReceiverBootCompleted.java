/*
 * Schedules two alarms that broadcast to ReceiverNotification: a single one a day from now and a
 * repeating one every five days, starting five days from now.
 */
package com.bridador.xray.scan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBootCompleted extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent i = new Intent(context, ReceiverNotification.class);
        // Request codes 1 and 2 keep the two PendingIntents separate even though they wrap the
        // same Intent, so the second alarm does not replace the first.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+AlarmManager.INTERVAL_DAY, pendingIntent1);

        // The repeating alarm's first trigger and its interval are both 5 times INTERVAL_DAY.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+5*AlarmManager.INTERVAL_DAY, 5*AlarmManager.INTERVAL_DAY, pendingIntent2);
    }
}
