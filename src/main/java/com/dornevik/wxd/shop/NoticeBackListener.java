package com.dornevik.wxd.shop;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's close button: finishes the screen.
 */
class NoticeBackListener implements View.OnClickListener {
    private final Activity activity;

    NoticeBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
