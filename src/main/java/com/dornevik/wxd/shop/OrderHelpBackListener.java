package com.dornevik.wxd.shop;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's close button: finishes the screen.
 */
class OrderHelpBackListener implements View.OnClickListener {
    private final Activity activity;

    OrderHelpBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
