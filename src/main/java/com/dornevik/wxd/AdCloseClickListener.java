package com.dornevik.wxd;

import android.view.View;

/**
 * The ad's close button closes the ad.
 */
class AdCloseClickListener implements View.OnClickListener {
    private final TabMainActivity activity;

    AdCloseClickListener(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adPopup.dismiss();
    }
}
