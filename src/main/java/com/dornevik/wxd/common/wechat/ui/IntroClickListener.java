/*
 * Passes each click, with its view, to onIntroClick of the WeChatOfflineActivity given at
 * construction, which opens a fixed web page.
 */
package com.dornevik.wxd.common.wechat.ui;

import android.view.View;

final class IntroClickListener implements View.OnClickListener {
    private final WeChatOfflineActivity activity;

    IntroClickListener(WeChatOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onIntroClick(view);
    }

}
