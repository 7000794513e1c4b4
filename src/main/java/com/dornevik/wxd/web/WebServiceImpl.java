/*
 * Singleton implementation of the web service that other modules call to open web pages and manage
 * WebView state. launchUrl and openUrl build a WebConfig and pass it to launchWithConfig, which
 * wraps it in an intent for WxdWebActivity. launchFragment does the same for SystemWxdWebActivity.
 * Action handlers and activity-result handlers are forwarded to the JsBridgeRegistry and
 * ActivityResultRegistry singletons. The cookie methods act on the shared X5 CookieManager.
 */
package com.dornevik.wxd.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.WebFragmentHost;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.ActivityResultHandler;
import com.dornevik.wxd.web.api.WebService;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.webui.SystemWxdWebActivity;
import com.dornevik.wxd.web.webui.WebFragmentHolder;
import com.dornevik.wxd.web.webui.WebViewHolder;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.youzan.app.core.log.Logger;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

public class WebServiceImpl implements WebService {

    /**
     * The lock guards lazy creation, so concurrent first calls still create only one instance.
     */
    private static final Object lock = new Object();
    private static WebServiceImpl instance;

    private String[] urlHistory = new String[20];
    private String[] titleHistory = new String[20];


    public static WebServiceImpl getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new WebServiceImpl();
            }
        }
        return instance;
    }

    @Override
    public void setActivityResultHandler(int requestCode, int resultCode, ActivityResultHandler handler) {
        // Registering the same request and result code pair twice throws IllegalArgumentException
        // from the registry.
        ActivityResultRegistry.getInstance().registerCallback(requestCode, resultCode, handler);
    }

    @Override
    public void launchUrl(Context context, String targetUrl) {
        String url = targetUrl;
        if (url.contains("?")) {//如果参数不为空
            if (url.contains("store.example") || url.contains("mall.example")) {//当前域名
                url = url + "&hide_buy_btn=true&dal=true";
            }
        }
        openUrl(context, url);
    }

    @Override
    public void registerActionHandler(ActionHandler handler) {
        // The handler is stored under its own getActionName. The registry throws if that name is
        // null or empty.
        Logger.log("WebService", "register js call:" + handler.getActionName());
        JsBridgeRegistry.getInstance().registerAction(handler.getActionName(), handler);
    }


    @Override
    public void openUrl(Context context, String url) {
        Logger.log("WebService", "open web url:" + url);
        WebConfig webConfig = WebConfig.forUrl(url);
        launchWithConfig(context, webConfig);
    }

    @Override
    public void launchWithConfig(Context context, WebConfig webConfig) {
        Logger.log("WebService", "open web url:" + webConfig.toString());
        Intent intent = new Intent(context, WxdWebActivity.class);
        Bundle bundle = new Bundle();
        // The config travels as a Parcelable under the key web_fragment_config, and launchFragment
        // uses the same key.
        bundle.putParcelable("web_fragment_config", webConfig);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void launch(Context context) {
        // A null context does nothing.
        if (null == context) {
            return;
        }
        // This clears every cookie in the X5 store. On API 22 and above, all cookies are removed
        // with no completion callback and then flushed. Older versions remove all cookies and
        // session cookies through the sync manager and then sync. Failures are logged, not thrown.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
                cookieSyncManager.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncManager.stopSync();
                cookieSyncManager.sync();
            }
        } catch (Exception e) {
            Logger.errorWithThrowable("WebService", "clear cookie failed", e);
        }
    }


    @Override
    public void setCookie(Context context, String url, String cookieString) {
        // A null context, an empty cookie string or an empty url skips the write.
        if (null == context || StringUtils.isEmpty(cookieString) || StringUtils.isEmpty(url)) {
            return;
        }
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);  // 设置是否允许WebView使用cookie
            // 设置cookie
            cookieManager.setCookie(url, cookieString);
            // The cookie is written both for the given url and for the .mall.example domain, then
            // synced.
            cookieManager.setCookie(".mall.example", cookieString);
            CookieSyncManager.getInstance().sync();
            Logger.log("WebService", "Session sync info success");
        } catch (Throwable e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean isContentView(View view) {
        // Only X5 WebViews count as content views. A platform android.webkit.WebView returns
        // false.
        return view instanceof com.tencent.smtt.sdk.WebView;
    }

    @Override
    public WebFragmentHost getWebFragmentHost() {
        return WebFragmentHolder.newInstance();
    }

    @Override
    public WebPage getWebPage() {
        return WebViewHolder.getInstance();
    }

    @Override
    public void launchFragment(Context context, WebConfig webConfig) {
        Logger.log("WebService", "open web url:" + webConfig.toString());
        // The bundle layout matches launchWithConfig, but the target is SystemWxdWebActivity.
        Intent intent = new Intent(context, SystemWxdWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("web_fragment_config", webConfig);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
