package com.dornevik.wxd.business;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dornevik.wxd.business.push.ui.SingleLoginTipActivity;
import com.dornevik.wxd.common.base.BaseApplication;

/**
 * The app's BaseApplication: WXDApplication creates it in onCreate.
 */
public class ApplicationDelegate extends BaseApplication {
    private static boolean sdkInitialized = false;

    public ApplicationDelegate(Application app) {
        super(app);
        initPreferences();
    }

    public static ApplicationDelegate getInstance2() {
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

    public void onPushReady() {
    }
}
