package com.dornevik.wxd;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.coreentity.GlobalInfoItem;
import com.dornevik.wxd.common.utils.GlobalInfoPrefs;

/**
 * Keeps the app's global info (wxd.init.get) where the tabs read it (GlobalInfoPrefs).
 */
class HomeLoadListener extends ApiCallback<GlobalInfoItem> {
    private final TabMainActivity activity;

    HomeLoadListener(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(GlobalInfoItem info, int code) {
        if (info != null) {
            GlobalInfoPrefs.setGlobalInfo(activity, info.toJsonStr());
        }
    }
}
