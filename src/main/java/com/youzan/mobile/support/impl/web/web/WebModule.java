/*
 * Acts as the web container singleton: each getFragment call returns a new SupportWebDelegate, and
 * each getWebView call creates a new web view host through X5WebComponent. It also keeps three
 * static handler sets that keep insertion order and that callers fill through the getters. The
 * getters return the sets themselves, so an addition by one caller is seen by every other caller.
 */
package com.youzan.mobile.support.impl.web.web;

import com.youzan.mobile.support.impl.web.web.x5.X5WebComponent;
import com.youzan.mobile.webview.client.BackPressHandler;
import com.youzan.mobile.webview.client.NavigationFilter;
import com.youzan.mobile.webview.client.RequestInterceptor;
import com.youzan.mobile.webview.client.WebContainer;
import com.youzan.mobile.webview.client.WebPageFragment;
import com.youzan.mobile.webview.client.WebViewHost;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class WebModule implements WebContainer {

    /**
     * The constructor is private, so this field is the one instance.
     */
    public static final WebModule instance = new WebModule();
    private static final Map<String, Object> params;
    private static final Set<NavigationFilter> webHandlers;
    private static final Set<BackPressHandler> loadHandlers;
    private static final Set<RequestInterceptor> jsHandlers;

    private WebModule() {
    }

    public final Set<NavigationFilter> getWebHandlers() {
        return webHandlers;
    }

    public final Set<BackPressHandler> getLoadHandlers() {
        return loadHandlers;
    }

    public final Set<RequestInterceptor> getJsHandlers() {
        return jsHandlers;
    }

    @Override
    public WebPageFragment getFragment() {
        return new SupportWebDelegate();
    }

    @Override
    public WebViewHost getWebView() {
        return X5WebComponent.Companion.create();
    }

    static {
        params = new LinkedHashMap<>();
        webHandlers = new LinkedHashSet<>();
        loadHandlers = new LinkedHashSet<>();
        jsHandlers = new LinkedHashSet<>();
    }
}
