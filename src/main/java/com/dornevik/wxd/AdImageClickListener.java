package com.dornevik.wxd;

import android.view.View;

import com.dornevik.wxd.common.webrouter.WebRouter;

/**
 * A tap on the ad opens its link and closes the ad.
 */
class AdImageClickListener implements View.OnClickListener {
    private final TabMainActivity activity;
    private final String link;

    AdImageClickListener(TabMainActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        activity.adPopup.dismiss();
        WebRouter.openUrl(activity, link);
    }
}
