/*
 * Passes each click, with its view, to onBackClick of the WeChatOfflineActivity given at
 * construction, which finishes that activity.
 */
package com.dornevik.wxd.common.wechat.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final WeChatOfflineActivity activity;

    BackClickListener(WeChatOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }

}
