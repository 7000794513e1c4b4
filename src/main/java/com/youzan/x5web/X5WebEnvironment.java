package com.youzan.x5web;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.youzan.webview.host.WebHostDelegate;
import com.youzan.webview.host.WebHostLifecycle;

/**
 * Process-wide set-up of the X5 web views: the host's delegate and app name, cookies, and one
 * page loaded ahead of time so its resources are cached when a screen opens it.
 */
public final class X5WebEnvironment {

    private static Application application;
    private static String appName;
    private static WebHostDelegate hostDelegate;
    private static YZBaseWebView preloadedView;

    private X5WebEnvironment() {
    }

    public static void init(Application app, String name, WebHostDelegate delegate) {
        application = app;
        appName = name;
        hostDelegate = delegate;
    }

    /**
     * Makes the web views keep cookies, and writes them out whenever the host leaves its web
     * module.
     */
    public static void prepare(Application app) {
        if (application == null) {
            application = app;
        }
        CookieSyncManager.createInstance(app);
        CookieManager.getInstance().setAcceptCookie(true);
        WebHostLifecycle.getInstance().addListener(COOKIE_FLUSHER);
    }

    private static final WebHostLifecycle.Listener COOKIE_FLUSHER = new WebHostLifecycle.Listener() {
        @Override
        public void onModuleEnter() {
        }

        @Override
        public void onModuleExit() {
            CookieManager.getInstance().flush();
        }
    };

    /**
     * Loads the url in a hidden web view on the main thread; a later preload replaces it.
     */
    public static void preload(Context context, final String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable load = new Runnable() {
            @Override
            public void run() {
                if (preloadedView != null) {
                    preloadedView.destroy();
                }
                preloadedView = new YZBaseWebView(appContext);
                preloadedView.loadUrl(url);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            new Handler(Looper.getMainLooper()).post(load);
        }
    }

    public static WebHostDelegate getHostDelegate() {
        return hostDelegate;
    }

    public static String getAppName() {
        return appName;
    }

    public static Application getApplication() {
        return application;
    }
}
