package com.dornevik.wxd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the main screen on the local "ACTION_FINISH_TAB_MAIN" broadcast.
 */
class FinishReceiver extends BroadcastReceiver {
    private final TabMainActivity activity;

    FinishReceiver(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
