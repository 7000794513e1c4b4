package com.dornevik.wxd;

import android.view.Gravity;

import com.dornevik.wxd.common.utils.ImageLoader;

/**
 * Shows the ad once its image has loaded.
 */
class AdImageLoadListener implements ImageLoader.ImageCallback {
    private final TabMainActivity activity;

    AdImageLoadListener(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
        if (!activity.isFinishing()) {
            activity.adPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onError() {
    }
}
