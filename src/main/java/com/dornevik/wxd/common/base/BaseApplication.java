/*
 * Application-wide helper that wraps an Android Application rather than extending it. Each
 * constructor call becomes the static instance, so the static getters reach the most recently
 * built one. Subclasses provide the app id, the version code and kick-out handling, and the shared
 * preferences stay null until initPreferences runs.
 */
package com.dornevik.wxd.common.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 抽象的BaseApplication 实现在其他应用中都会使用到的代码
 *
 */
public abstract class BaseApplication {
    protected boolean initialized = false;

    // 调试模式开关
    protected boolean debugMode = false;

    protected Application application;
    protected static BaseApplication instance;

    /**
     * Static, so every instance shares it; getPreferences returns null until initPreferences has
     * run.
     */
    private static SharedPreferences preferences;

    public BaseApplication(Application app) {
        this.application = app;

        instance = this;
    }

    public void setDebugMode(boolean bool) {
        debugMode = bool;
    }

    /**
     * 初始化配置等，功能和::class.onCreate类似
     */
    public void onInit() {

    }

    public abstract String getAppId();

    public abstract int getVersionCode();

    /**
     * SingleLoginReceiver calls this with a message that is empty when the token has already
     * expired.
     */
    public abstract void handleKickOut(Context context, String reason);

    /**
     * 手动注册multiDex
     */
    public void initMultiDex(Context context) {
        // MultiDex.install loads the app's secondary dex files into its class loader.
        MultiDex.install(context);
    }

    /**
     * 初始化默认的preferences
     */
    public void initPreferences() {
        // 初始化配置文件
        preferences = application.getSharedPreferences("com.dornevik.wxd.business.WXDApplication.MODEL_PREFS", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getSharedPreferences(String name) {
        return application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Application getApplication() {
        return application;
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(application);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Before any instance has been constructed, these throw NullPointerException.
     */
    public static Application getCurrentApplication() {
        return instance.getApplication();
    }

    public static int getCurrentVersionCode() {
        return instance.getVersionCode();
    }

    /**
     * Application onCreate 之后
     */
    public void onAppCreated() {

    }
}
