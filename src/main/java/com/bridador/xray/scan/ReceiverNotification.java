/*
 * Posts a reminder notification built from the app icon and three string resources, with the
 * default notification sound and a vibration; tapping it opens Aviso.
 */
package com.bridador.xray.scan;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class ReceiverNotification extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        int displaySizeDp = 64;
        // The 64 dp large icon uses scaledDensity, so at 3.0 it becomes 192x192 pixels; width and
        // height are kept equal, whatever the icon's own proportions.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        int largeIconWidthPx = Math.round(displaySizeDp * density);
        int largeIconheightPx = largeIconWidthPx;

        Bitmap largeIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                context.getApplicationInfo().icon), largeIconWidthPx, largeIconheightPx, true);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setLargeIcon(largeIcon)
                .setTicker(context.getResources().getString(R.string.service_notification_ticker))
                .setContentTitle(context.getResources().getString(R.string.service_notification_title))
                .setContentText(context.getResources().getString(R.string.service_notification_text))
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{500,500,500})
                .setAutoCancel(true)
                .setSound(notificationSound);
        Intent notificationIntent = new Intent(context, Aviso.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is fixed, so each broadcast replaces the previous notification instead of adding
        // another.
        mNotificationManager.notify(1, mBuilder.build());
    }
}
