package com.dornevik.wxd.business;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dornevik.wxd.business.push.ui.SingleLoginTipActivity;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.SharedPrefsWrapper;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.AccountAPI;

import rx.schedulers.Schedulers;

/**
 * The app's BaseApplication: WXDApplication creates it in onCreate.
 */
public class ApplicationDelegate extends BaseApplication {
    private static boolean sdkInitialized = false;

    public ApplicationDelegate(Application app) {
        super(app);
        initPreferences();
    }

    public static ApplicationDelegate getDelegate() {
        return (ApplicationDelegate) getInstance();
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void setSdkInitialized(boolean initialized) {
        sdkInitialized = initialized;
    }

    @Override
    public String getAppId() {
        return application.getPackageName();
    }

    @Override
    public int getVersionCode() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public void handleKickOut(Context context, String reason) {
        SingleLoginTipActivity.actionStart(context, reason);
    }

    /**
     * After sign-in, and at a start with a saved session: keeps the signed-in admin's id, mobile
     * and country code, which the finance SDK, the SMS checks and the reports read.
     */
    @Override
    public void onInit() {
        ZanAccount.services().getService(AccountAPI.class).accountInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(info -> {
                    SharedPrefsWrapper.getInstance().putValue("com.dornevik.wxd.business.UserInfo.ADMIN_ID", info.adminId);
                    getPreferences().edit().putLong("com.dornevik.wxd.UserInfo.ADMIN_ID", info.adminId).apply();
                    UserInfoStore.getInstance().setMobile(info.mobile);
                    UserInfoStore.getInstance().setCountryCode(info.countryCode);
                }, error -> LogUtil.log("ApplicationDelegate", "account info: " + error));
    }

    public void onPushReady() {
    }
}
