/*
 * Callback that receives the version model UpdateHelper.checkUpdate gets from PersonalApi.
 */
package com.dornevik.wxd.mine.update;

import com.dornevik.wxd.common.coreentity.AppVersionModel;

public interface UpdateListener {
    void onVersionChecked(AppVersionModel appVersionModel);
}
