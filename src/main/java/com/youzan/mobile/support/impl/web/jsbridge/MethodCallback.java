/*
 * Handles one non-compat JS bridge call for the filters grouped under one URL key. It runs the
 * same two passes as CompatMethodCallback, non-legacy filter classes first and legacy ones second,
 * but wraps the call in a JsMethodWrapper.
 */
package com.youzan.mobile.support.impl.web.jsbridge;

import android.util.Log;

import com.youzan.jsbridge.handler.JsMethodHandler;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.mobile.webview.client.WebViewHost;
import com.youzan.mobile.webview.filter.WebRequestFilter;

import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;

public final class MethodCallback implements JsMethodHandler {

    final List<WebRequestFilter> filters;

    final String key;

    final JsBridgeManager jsBridgeManager;

    final WebViewHost webView;

    @Override
    public void handle(JsMethod jsMethod) {
        if (jsMethod != null) {


            // Main pass: only filters whose class is not a legacy-map key, stopping at the first
            // one that intercepts.
            Iterator iterator = filters.iterator();
            //main web filters
            while (iterator.hasNext()) {
                WebRequestFilter filter = (WebRequestFilter) iterator.next();
                if (
                        !JsBridgeDispatcher.getLegacyHandlers(JsBridgeDispatcher.INSTANCE).containsKey(filter.getClass())
                                && filter.shouldIntercept(webView, new JsBridgeDispatcher.JsMethodWrapper(jsMethod))
                ) {
                    Log.d("wsc_web_support", "JsBridge call " + jsMethod.getName());
                    break;
                }
            }
            //legacy web filters
            iterator = filters.iterator();
            // This pass runs even if the main pass intercepted, so one call can be handled twice.
            while (iterator.hasNext()) {
                WebRequestFilter filter = (WebRequestFilter) iterator.next();
                if (
                        JsBridgeDispatcher.getLegacyHandlers(JsBridgeDispatcher.INSTANCE).containsKey(filter.getClass())
                                && filter.shouldIntercept(webView, new JsBridgeDispatcher.JsMethodWrapper(jsMethod))
                ) {
                    Log.d("wsc_web_support", "JsBridge call " + jsMethod.getName());
                    break;
                }
            }
        }
    }

    @Override
    public String getName() {
        // JsBridgeDispatcher sends only keys without "-O" here, so for them the whole key is
        // returned; for example, "share" stays "share".
        return StringsKt.substringBefore(key, "-O", key);
    }

    /**
     * Package-private; the four values are stored as given and never reassigned.
     */
    MethodCallback(final List<WebRequestFilter> filters, final String key, final JsBridgeManager jsBridgeManager, final WebViewHost webView) {
        this.filters = filters;
        this.key = key;
        this.jsBridgeManager = jsBridgeManager;
        this.webView = webView;
    }
}
