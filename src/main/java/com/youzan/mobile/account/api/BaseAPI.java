package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;

/**
 * Base of the account services built by ZanAccount.getService(Class): each is made with the
 * application context, the device information and the account store.
 */
public abstract class BaseAPI {
    private final Context context;
    private final AppInfo appInfo;
    private final AccountStore accountStore;

    public BaseAPI(Context context, AppInfo appInfo, AccountStore accountStore) {
        this.context = context;
        this.appInfo = appInfo;
        this.accountStore = accountStore;
    }

    public Context getContext() {
        return context;
    }

    public AccountStore getAccountStore() {
        return accountStore;
    }

    public String getDeviceId() {
        return appInfo.deviceId;
    }
}
