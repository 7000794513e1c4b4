package com.dornevik.wxd.consumer;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's close button: finishes the screen.
 */
class ActionBarBackClickListener implements View.OnClickListener {
    private final Activity activity;

    ActionBarBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
