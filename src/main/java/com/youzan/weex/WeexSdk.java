/*
 * Per-key facade over the Weex engine. getInstance keeps one object per key, and init stores the
 * application context and an event tracker. The first init in the process also sets up the engine:
 * image and HTTP adapters, storage, config loading, custom modules and components, and
 * pushUpdater. Per-key work goes through ConfigLoader.getInstance(key), which sendEventWithParams
 * starts lazily before loading configs for an event. Static state shared by all keys holds the
 * engine flag, the token fetched by requestAccessToken and a deprecated override token that
 * getEffectiveToken prefers.
 */
package com.youzan.weex;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.youzan.weex.config.ConfigLoader;
import com.youzan.weex.config.update.WeexPushUpdater;
import com.youzan.weex.extend.image.ImageLoaderAdapter;
import com.youzan.weex.extend.http.OkHttpAdapter;
import com.youzan.weex.extend.component.FrescoImageComponent;
import com.youzan.weex.extend.component.ZViewPager;
import com.youzan.weex.extend.component.ZWXDiv;
import com.youzan.weex.extend.component.ZWXInput;
import com.youzan.weex.extend.component.ZWXScroller;
import com.youzan.weex.extend.module.ZDeviceModule;
import com.youzan.weex.extend.module.ZEventModule;
import com.youzan.weex.extend.module.ZNavigatorModule;
import com.youzan.weex.extend.module.ZParamStorageModule;
import com.youzan.weex.extend.module.ZWXModule;
import com.youzan.weex.http.HttpClient;
import com.youzan.weex.util.JsonUtils;
import com.youzan.weex.util.StorageManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WeexSdk {
    private static int engineState = 0;
    /**
     * Static, so the setup in initEngine runs once per process no matter how many keys call init.
     */
    private static boolean engineInitialized = false;
    private static WeexPushUpdater pushUpdater = new WeexPushUpdater();

    String key;
    Context appContext;
    static String overrideAccessToken;
    static String accessToken;
    /**
     * One WeexSdk per key; getInstance creates and caches an entry on first request and returns
     * that same object afterwards.
     */
    static Map<String, WeexSdk> instances = new HashMap<>();

    private static String clientId;
    private static String clientSecret;

    private EventTracker tracker;

    private final Settings settings = new Settings();

    /**
     * Per-key settings; the asset directory holds bundled page scripts, none by default.
     */
    public static class Settings {
        private String assetDirectory;

        public String getAssetDirectory() {
            return assetDirectory;
        }

        public Settings setAssetDirectory(String assetDirectory) {
            this.assetDirectory = assetDirectory;
            return this;
        }
    }

    public Settings getSettings() {
        return settings;
    }

    private WeexSdk(String key) {
        this.key = key;
    }

    public static WeexSdk getInstance(String key) {
        WeexSdk sdk = instances.get(key);
        if (sdk == null) {
            sdk = new WeexSdk(key);
            instances.put(key, sdk);
        }

        return sdk;
    }

    private void initEngine(Application application, InitConfig config) {
        // appContext must already be set, as init does before calling here, because storage,
        // config loading and the updater receive it. The default config with image and HTTP
        // adapters is built only when config is null.
        if (!engineInitialized) {
            // 引擎初始化
            WXSDKEngine.initialize(application,
                    (config == null) ? new InitConfig.Builder()
                            .setImgAdapter(new ImageLoaderAdapter())
                            .setHttpAdapter(new OkHttpAdapter())
                            .build() : config);
            // 存储初始化
            StorageManager.init(appContext);
            //配置初始化
            ConfigLoader.init(appContext);
            // All registrations share one try: an exception skips the registrations after it and
            // is logged only in debug mode. The updater still starts and the flag is still set, so
            // initEngine does not register again.
            try {
                // 注册模块
                WXSDKEngine.registerModule("base", ZWXModule.class);
                WXSDKEngine.registerModule("yz-event", ZEventModule.class);
                WXSDKEngine.registerModule("znavigator", ZNavigatorModule.class);
                WXSDKEngine.registerModule("yz-paramStorage", ZParamStorageModule.class);
                WXSDKEngine.registerModule("yz-device", ZDeviceModule.class);

                // 注册组件
                WXSDKEngine.registerComponent("image", FrescoImageComponent.class);
                WXSDKEngine.registerComponent("input", ZWXInput.class);
                WXSDKEngine.registerComponent("yz-div", ZWXDiv.class);
                WXSDKEngine.registerComponent("yz-pager", ZViewPager.class);
                WXSDKEngine.registerComponent(new SimpleComponentHolder(
                        ZWXScroller.class, new ZWXScroller.ScrollerCreator()), false, "scroller");
            } catch (WXException e) {
                WeexLogger.logException(e);
            }

            // 启动自动更新
            pushUpdater.start(appContext);
            engineInitialized = true;
        }
    }

    public void init(Application application, EventTracker callback) {
        init(application, null, callback);
    }

    public void init(Application application, InitConfig config, EventTracker callback) {
        // Each call overwrites this instance's context and tracker even when the engine is already
        // set up.
        appContext = application.getApplicationContext();
        // A null tracker is replaced by a no-op one whose getPageName returns an empty string, so
        // getTracker does not return null after init.
        tracker = callback != null ? callback : new EventTracker() {
            @Override
            public void trackEvent(String event, Map<String, Object> params) {
            }

            @Override
            public void trackAction(String content, Map<String, Object> params) {

            }

            @Override
            public String getPageName() {
                return "";
            }
        };

        initEngine(application, config);
    }

    @Deprecated
    public void setOverrideAccessToken(String accessToken) {
        // Static, so the override applies to every key; getEffectiveToken uses it instead of the
        // fetched token whenever it is non-empty.
        WeexSdk.overrideAccessToken = accessToken;
    }

    public static void requestAccessToken(final InitTokenCallback callback) {
        // A missing or empty credential reports false at once, without a network call.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);

        String url = "https://auth.example/sso/open/initToken";
        HttpClient.getInstance().post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();

                boolean positiveCallback = false;
                JSONObject resp = JsonUtils.parseObject(res);
                if (resp != null) {
                    JSONObject data = resp.getJSONObject("data");
                    // Success needs only the data object; its access_token value, possibly null,
                    // replaces the stored token.
                    if (data != null) {
                        accessToken = data.getString("access_token");
                        positiveCallback = true;
                    }
                }
                if (callback != null) {
                    callback.onResult(positiveCallback);
                }
            }
        });
    }

    public EventTracker getTracker() {
        return tracker;
    }

    public void sendEvent(String eventKey) {
        sendEventWithParams(eventKey, null);
    }

    public void sendEventWithParams(String eventKey, Map<String, Object> params) {
        // The first event sent starts this key's loader with the context from init; the loader is
        // then asked for the configs of this key and event. params may be null, as sendEvent
        // passes.
        ConfigLoader configLoader = ConfigLoader.getInstance(key);
        if (!configLoader.isInitialized()) {
            configLoader.start(appContext);
        }

        ConfigLoader.getInstance(key).loadConfigsWithParams(key, eventKey, params);
    }

    public void addStatusListener(StatusListener callback) {
        ConfigLoader.getInstance(key).addListener(callback);
    }

    public void removeStatusListener(StatusListener callback) {
        ConfigLoader.getInstance(key).removeListener(callback);
    }

    public boolean isEnabled(String key) {
        // The parameter key shadows the field: this.key selects the loader, and the parameter is
        // the config name looked up in it.
        return ConfigLoader.getInstance(this.key).hasConfig(key);
    }

    public static void registerModule(String name, Class<? extends WXModule> clazz) {
        try {
            // Failures are logged only while debugging is enabled, so a failed registration is
            // otherwise silent.
            WXSDKEngine.registerModule(name, clazz);
        } catch (WXException e) {
            WeexLogger.logException(e);
        }
    }

    public static String getEffectiveToken() {
        String token;
        // TextUtils.isEmpty treats null and an empty string alike, so the fetched accessToken,
        // which may be null, is used when no override is set.
        if (!TextUtils.isEmpty(overrideAccessToken)) {
            token = overrideAccessToken;
        } else {
            token = accessToken;
        }
        return token;
    }
}
