/*
 * Passes each click, with its view, to onHelpClick of the WeChatOfflineActivity given at
 * construction, which opens a fixed web page.
 */
package com.dornevik.wxd.common.wechat.ui;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {
    private final WeChatOfflineActivity activity;

    HelpClickListener(WeChatOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onHelpClick(view);
    }

}
