package com.dornevik.wxd;

import com.dornevik.wxd.common.coreentity.AppVersionModel;
import com.dornevik.wxd.mine.update.UpdateHelper;
import com.dornevik.wxd.mine.update.UpdateListener;

/**
 * Offers the upgrade the version check found.
 */
class AppUpdateListener implements UpdateListener {
    private final TabMainActivity activity;

    AppUpdateListener(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVersionChecked(AppVersionModel model) {
        UpdateHelper.showUpdateDialog(activity, model);
    }
}
