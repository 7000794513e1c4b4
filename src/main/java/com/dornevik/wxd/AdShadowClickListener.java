package com.dornevik.wxd;

import android.view.View;

/**
 * A tap on the shadow around the ad closes the ad.
 */
class AdShadowClickListener implements View.OnClickListener {
    private final TabMainActivity activity;

    AdShadowClickListener(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adPopup.dismiss();
    }
}
