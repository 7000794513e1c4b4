/*
 * Process-wide account facade. A Builder fills in defaults (a SharedPreferences store, the default
 * auth rule, and the device model as the device type), starts device reporting and constructs the
 * account. The caller then registers that account once with setSingletonInstance and reads it
 * through services(). Construction reloads the security group's component and installs an
 * AuthInterceptor into the shared HTTP client. getService creates API objects on first use and
 * caches them by class, using a reflective constructor that takes Context, AppInfo and
 * AccountStore.
 */
package com.youzan.mobile.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youzan.mobile.account.api.BaseAPI;
import com.youzan.mobile.account.config.DefaultRequestNeedAuthHandler;
import com.youzan.mobile.account.config.IRequestNeedAuth;
import com.youzan.mobile.account.remote.AuthInterceptor;
import com.youzan.mobile.device.DeviceReporter;
import com.youzan.mobile.remote.HttpClientManager;
import com.youzan.mobile.security.ZanSecurity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 当前帐号信息
 *
 */
public class ZanAccount {

    /**
     * 安全组件使用的SecurityGroup名
     */
    public static final String ACCOUNT_SECURITY_GROUP = "ACCOUNT_SECURITY_GROUP";

    /**
     * Held weakly so the account never keeps the context alive; getService fails once the context
     * has been cleared.
     */
    private WeakReference<Context> contextRef;
    private AppInfo appInfo;
    private AccountStore accountStore;
    @ClientType
    private Integer clientType;
    /**
     * One API instance per class, filled on first use by getService.
     */
    private HashMap<Class<? extends BaseAPI>, BaseAPI> services;
    /**
     * volatile so that a singleton set under the class lock is visible to services() callers on
     * other threads without locking.
     */
    private volatile static ZanAccount singleton;
    private IRequestNeedAuth iRequestNeedAuth;

    /**
     * Register-once: null is rejected, and a second registration throws IllegalStateException
     * instead of replacing the first.
     */
    public static void setSingletonInstance(ZanAccount account) {
        if (account == null) {
            throw new IllegalArgumentException("Singleton must not be null.");
        }

        synchronized (ZanAccount.class) {
            if (singleton == null) {
                singleton = account;
            } else {
                throw new IllegalStateException("Singleton already exists.");
            }
        }
    }

    /**
     * Returns null until setSingletonInstance has been called.
     */
    public static ZanAccount services() {
        return singleton;
    }

    private ZanAccount(Context context,
                       String deviceId,
                       String deviceType,
                       @ClientType Integer clientType,
                       AccountStore accountStore,
                       ZanSecurity.Reloader componentInstaller,
                       IRequestNeedAuth requestNeedAuth) {
        contextRef = new WeakReference<>(context);
        appInfo = new AppInfo(deviceId, deviceType);
        this.clientType = clientType;
        this.accountStore = accountStore;
        services = new HashMap<>();
        iRequestNeedAuth = requestNeedAuth;

        // Reloads the security component for this group, passing the group name and a drawable
        // resource id, before the HTTP client is rebuilt.
        componentInstaller.reload(ACCOUNT_SECURITY_GROUP, R.drawable.zanaccount);

        final AuthInterceptor tokenInterceptor = new AuthInterceptor(context, deviceId, accountStore);
        // Rebuilds the shared HTTP client with the token interceptor added, so later requests pass
        // through it.
        HttpClientManager.buildClient(HttpClientManager.newClientBuilder().addInterceptor(tokenInterceptor));
    }

    /**
     * Looks up the cache by exact class. On a miss, the class must declare a (Context, AppInfo,
     * AccountStore) constructor. If it does not, if construction fails, or if the context is gone,
     * an IllegalArgumentException wrapping the cause is thrown.
     */
    public <T extends BaseAPI> T getService(Class<T> serviceCls) {
        BaseAPI service = services.get(serviceCls);
        if (service == null) {
            try {
                Context context = contextRef.get();
                if (context == null) throw new IllegalStateException("no way here");
                Constructor<T> declaredConstructor = serviceCls.getDeclaredConstructor(Context.class, AppInfo.class, AccountStore.class);
                service = declaredConstructor.newInstance(context, appInfo, accountStore);
                services.put(serviceCls, service);
            } catch (Exception e) {
                throw new IllegalArgumentException("Illegal Service", e);
            }
        }
        // The unchecked cast holds because each entry is stored under the class that created it.
        return (T) service;
    }

    public AccountStore accountStore() {
        return accountStore;
    }

    @ClientType
    public Integer clientType() {
        // A null client type reads as 1.
        return clientType == null ? 1 : clientType;
    }

    public IRequestNeedAuth iUrlNeedAuth() {
        // Fallback for when the field is null; build already supplies the same default.
        if (iRequestNeedAuth == null) {
            iRequestNeedAuth = new DefaultRequestNeedAuthHandler();
        }
        return iRequestNeedAuth;
    }

    public static class Builder {
        Context context;
        String deviceId;
        String deviceType;
        AccountStore store;
        @ClientType
        Integer clientType;
        ZanSecurity.Reloader componentInstaller;
        IRequestNeedAuth iRequestNeedAuth;

        /**
         * Keeps only the application context, so neither the builder nor the account holds an
         * Activity.
         */
        public Builder(Context context, ZanSecurity.Reloader componentInstaller) {
            this.context = context.getApplicationContext();
            this.componentInstaller = componentInstaller;
        }

        /**
         * 设置设备ID
         *
         * @param didString 设备ID
         * @return Builder
         */
        public Builder deviceId(String didString) {
            this.deviceId = didString;
            return this;
        }

        /**
         * 设置设备型号
         *
         * @param deviceType 设备型号
         * @return Builder
         */
        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * 设置账户存储实例
         *
         * @param store store
         * @return Builder
         */
        public Builder store(AccountStore store) {
            this.store = store;
            return this;
        }

        public Builder clientType(@ClientType Integer clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder appendTokenWhen(IRequestNeedAuth iRequestNeedAuth) {
            this.iRequestNeedAuth = iRequestNeedAuth;
            return this;
        }

        /**
         * 构建Account实例
         *
         * @return ZanAccount
         */
        public ZanAccount build() {
            // setup store
            if (store == null) {
                this.store = new SPAccountStore(context);
            }

            if (iRequestNeedAuth == null) {
                this.iRequestNeedAuth = new DefaultRequestNeedAuthHandler();
            }

            // setup default device type
            if (TextUtils.isEmpty(deviceType)) {
                // Falls back to the device model when the type is unset or empty.
                deviceType = Build.MODEL;
            }

            //init device reporter
            DeviceReporter.init(context);

            // deviceId may still be null here; it is passed on unchanged to AppInfo and
            // AuthInterceptor.
            return new ZanAccount(context, deviceId, deviceType, clientType, store, componentInstaller, iRequestNeedAuth);
        }
    }
}
