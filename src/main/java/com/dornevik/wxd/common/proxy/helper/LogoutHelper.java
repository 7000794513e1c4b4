/*
 * Resets the app to a logged-out state. It clears the user, shop and login session stores, then
 * calls BaseApplication.onAppCreated again. It blanks the saved withdrawal account, resets the
 * analytics identity, writes back two display preferences and disconnects the IM connection.
 */
package com.dornevik.wxd.common.proxy.helper;

import android.content.Context;

import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.youzan.mobile.growinganalytics.AnalyticsTracker;

/**
 * 退出相关帮助
 */

public class LogoutHelper {

    public static void clearUserData(Context context) {
        UserInfoStore.getInstance().clear();
        ShopSession.getInstance().clear();
        UserSession.logout();
        BaseApplication.getInstance().onAppCreated();
        // Four empty strings overwrite every stored withdrawal account field.
        AppPreferences.saveWithdrawalAccount(context, "", "", "", "");
        AnalyticsTracker.getInstance(context).resetIdentity();
        AppPreferences.setGoodsStockShowMode(context, 0);
        AppPreferences.setGoodsShareShowMode(context, 2);

        ImManager.disconnect();
    }
}
