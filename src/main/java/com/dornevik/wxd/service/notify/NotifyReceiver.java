/*
 * Starts NotifyPollService when a broadcast carries the poll-start action, and ignores every other
 * intent.
 */
package com.dornevik.wxd.service.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <pre>
 *     desc  : 推送接收器
 * </pre>
 */

public class NotifyReceiver extends BroadcastReceiver{

    @Override
    public void onReceive( Context context, Intent intent ) {
        if(intent != null && "com.dornevik.wxd.action.NOTIFY_POLL_START".equals(intent.getAction())){
            try {
                // A SecurityException from startService is swallowed, so that broadcast simply
                // does not start the service.
                context.startService( new Intent( context, NotifyPollService.class ) );
            } catch ( SecurityException e ) {
            }
        }
    }
}
