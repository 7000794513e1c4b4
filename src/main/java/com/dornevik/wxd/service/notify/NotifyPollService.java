/*
 * Background service that polls for notifications through a Handler with a millisecond delay. Each
 * start command posts START_MESSAGE to PollHandler after pollDelay, and returns START_STICKY.
 * fetchNotifications sends a NotifyPollRequest with no progress display and gives the response to
 * PollCallback. scheduleAlarm and cancelAlarm use the action that NotifyReceiver listens for, and
 * that receiver starts this service again. onDestroy sets destroyed and drops any pending poll
 * message, so queued work stops with the service.
 */
package com.dornevik.wxd.service.notify;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dornevik.wxd.medium.utils.Logger;
import com.dornevik.wxd.medium.utils.ReceiverUtils;
import com.dornevik.wxd.service.notify.request.NotifyPollRequest;

import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *     desc  : 推送轮询服务
 * </pre>
 */

public class NotifyPollService extends Service {
    /**
     * pollDelay is in milliseconds. It starts at 0, so the first start command posts the poll at
     * once, and resetDelay sets it back to 0.
     */
    int pollDelay = 0;;
    // 停止轮询
    boolean destroyed = false;
    boolean pollingActive;

    private static final int START_MESSAGE = 0;
    private Handler pollHandler = new PollHandler( this );

    @Override
    public IBinder onBind( Intent intent ) {
        return null;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        pollHandler.sendEmptyMessageDelayed( START_MESSAGE, pollDelay );
        // START_STICKY asks the system to recreate the service after it kills the process.
        return START_STICKY;
    }

    final void fetchNotifications() {
        NotifyPollRequest notifyPollRequest = new NotifyPollRequest( NotifyPollService.this );
        notifyPollRequest.setShowProgress( false );
        notifyPollRequest.setCallback( new PollCallback( NotifyPollService.this ) );
        // A null map means the request is sent with no extra parameters.
        notifyPollRequest.request( ( HashMap ) null );
    }

    final void resetDelay() {
        pollDelay = 0;
    }

    /**
     * Backoff ladder in milliseconds: 0 → 2000 → 4000 → 8000 → 16000 → 30000, then it stays at
     * 30000. A value that is not on the ladder leaves pollDelay unchanged.
     */
    private void advanceDelay( int delay ) {
        switch ( delay ) {
        // first time just post delay 0
            case 0:
                setDelay( 2000 );
                break;
            case 2000:
                setDelay( 4000 );
                break;
            case 4000:
                setDelay( 8000 );
                break;
            case 8000:
                setDelay( 16000 );
                break;
            case 16000:
                setDelay( 30000 );
                break;
            case 30000:
                setDelay( 30000 );
                break;
        }
    }

    private void setDelay( int delay ) {
        pollDelay = delay;
    }

    final void scheduleAlarm() {
        // This action string must match the one NotifyReceiver checks, or the alarm broadcast will
        // not restart the service. cancelAlarm passes the same class and action.
        ReceiverUtils.scheduleAlarm( NotifyPollService.this, NotifyReceiver.class, "com.dornevik.wxd.action.NOTIFY_POLL_START" );
    }

    final void cancelAlarm() {
        ReceiverUtils.cancelAlarm( NotifyPollService.this, NotifyReceiver.class, "com.dornevik.wxd.action.NOTIFY_POLL_START" );
    }

    /**
     * Returns true only when this package's own process is listed and its importance is not
     * IMPORTANCE_FOREGROUND. It returns false when the process list is null or the process is not
     * found.
     */
    private boolean isAppBackground( Context context ) {
        ActivityManager activityManager = ( ActivityManager ) context.getSystemService( ACTIVITY_SERVICE );
        List< ActivityManager.RunningAppProcessInfo > processInfos = activityManager.getRunningAppProcesses();
        if ( processInfos != null ) {
            // 本应用进程不在前台时，视为应用在后台
            for ( ActivityManager.RunningAppProcessInfo processInfo : processInfos ) {
                if ( context.getPackageName().equals( processInfo.processName ) ) {
                    return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log( " NotifyPollService onDestroy" );
        destroyed = true;
        // Removing the pending START_MESSAGE stops a delayed poll from running after the service
        // is destroyed.
        pollHandler.removeMessages( START_MESSAGE );
    }
}
