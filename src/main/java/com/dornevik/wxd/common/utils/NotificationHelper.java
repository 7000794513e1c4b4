/*
 * Posts and cancels push notifications identified by an integer id. showNotification wraps the
 * caller's intent in a PendingIntent, makes sure the notification channel exists on Android 8.0
 * and later, and posts the notification under notifyId. cancelNotification removes the
 * notification posted under the same id.
 */
package com.dornevik.wxd.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationHelper {

    public static void showNotification(Context context, Intent intent,
                                        String content, int notifyId,
                                        int smallIconId, int largeIconId) {
        Log.d("devlog", "push" + content);
        // Request code is the notifyId, so each notification gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT refreshes its extras only when the same notifyId is posted again;
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                                                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating a channel that already exists does not
        // reset its importance or vibration, so repeated calls leave the first settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("youzan_wxd", "sample_mall", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("示例商城推送");
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 100, 200});
            notificationManager.createNotificationChannel(channel);
        }
        // The builder's channel id must equal the id of the channel created above, or the
        // notification is not shown on 8.0 and later.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "youzan_wxd");
        // Auto-cancel removes the notification when it is tapped. DEFAULT_ALL sound, vibration and
        // lights apply before 8.0, and from 8.0 the channel settings govern them. The large icon
        // is decoded from resources on every call.
        notification.setSmallIcon(smallIconId).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId))
                .setContentTitle("示例商城")
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setOngoing(false);
        // Posting again with the same notifyId replaces the earlier notification.
        notificationManager.notify(notifyId, notification.build());
    }

    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }
}
