package com.dornevik.wxd.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The alarm that wakes the notify poll: it broadcasts the given action to the given receiver,
 * which starts the poll service.
 */
public class NotifyPollUtils {

    /** Time between two polls. */
    public static final long POLL_INTERVAL = 60 * 1000;

    private static PendingIntent pollIntent(Context context, Class<?> receiver, String action) {
        Intent intent = new Intent(context, receiver);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Sets the alarm for the next poll, one interval from now. */
    public static void schedule(Context context, Class<?> receiver, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + POLL_INTERVAL,
                pollIntent(context, receiver, action));
    }

    /** Drops the pending poll alarm. */
    public static void cancel(Context context, Class<?> receiver, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pollIntent(context, receiver, action));
    }

    /** Polling starts again at once (a broadcast to the receiver). */
    public static void startPolling(Context context, Class<?> receiver, String action) {
        Intent intent = new Intent(context, receiver);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /** Polling stops until startPolling. */
    public static void stopPolling(Context context, Class<?> receiver, String action) {
        cancel(context, receiver, action);
    }
}
