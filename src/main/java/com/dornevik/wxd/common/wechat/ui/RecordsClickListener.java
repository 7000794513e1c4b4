/*
 * Passes each click, with its view, to onRecordsClick of the WeChatOfflineActivity given at
 * construction, which starts GatheringRecordsActivity.
 */
package com.dornevik.wxd.common.wechat.ui;

import android.view.View;

final class RecordsClickListener implements View.OnClickListener {
    private final WeChatOfflineActivity activity;

    RecordsClickListener(WeChatOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onRecordsClick(view);
    }

}
