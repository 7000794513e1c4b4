/*
 * Starts NotifyPollService when the poll-start action arrives; a null intent or any other action
 * is ignored.
 */
package com.dornevik.wxd.message.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        // The constant is on the left of equals, so a null action simply fails the match.
        if ("com.dornevik.wxd.action.NOTIFY_POLL_START".equals(intent.getAction())) {
            Intent service = new Intent(context, NotifyPollService.class);
            context.startService(service);
        }
    }
}
