package com.dornevik.wxd;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.coreentity.AlertADEntity;

/**
 * Marks the start-up data loaded once the ad request is answered.
 */
class StartupAdLoadListener extends ApiCallback<AlertADEntity> {
    private final TabMainActivity activity;

    StartupAdLoadListener(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(AlertADEntity ad, int code) {
        activity.initialDataLoaded = true;
    }
}
