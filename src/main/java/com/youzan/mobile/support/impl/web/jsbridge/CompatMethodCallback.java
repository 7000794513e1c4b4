/*
 * Handles one compat-style JS bridge call by offering it to the filters grouped under one URL key,
 * in two passes: first filters whose class is not in JsBridgeDispatcher's legacy map, then those
 * whose class is. Each pass stops at the first filter whose shouldIntercept returns true, so a
 * call can be intercepted up to twice, once per pass.
 */
package com.youzan.mobile.support.impl.web.jsbridge;

import android.util.Log;

import com.youzan.jsbridge.handler.JsMethodCompatHandler;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.mobile.webview.client.WebViewHost;
import com.youzan.mobile.webview.filter.WebRequestFilter;

import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;

public final class CompatMethodCallback implements JsMethodCompatHandler {

    final List<WebRequestFilter> filters;

    final String key;

    final JsBridgeManager jsBridgeManager;

    final WebViewHost webView;

    @Override
    public void handle(JsMethodCompat jsMethod) {
        if (jsMethod != null) {
            // Each shouldIntercept call gets a fresh JsMethodCompatWrapper around the same call.
            Iterator iterator = filters.iterator();

            //main web filters
            while (iterator.hasNext()) {
                WebRequestFilter filter = (WebRequestFilter) iterator.next();
                if (
                        !JsBridgeDispatcher.getLegacyHandlers(JsBridgeDispatcher.INSTANCE).containsKey(filter.getClass())
                                && filter.shouldIntercept(webView, new JsBridgeDispatcher.JsMethodCompatWrapper(jsMethod))
                ) {
                    Log.d("wsc_web_support", "JsBridge call " + jsMethod.getName());
                    // break ends only this pass; the legacy pass below still runs.
                    break;
                }
            }

            //legacy web filters
            iterator = filters.iterator();
            while (iterator.hasNext()) {
                WebRequestFilter filter = (WebRequestFilter) iterator.next();
                if (
                        JsBridgeDispatcher.getLegacyHandlers(JsBridgeDispatcher.INSTANCE).containsKey(filter.getClass())
                                && filter.shouldIntercept(webView, new JsBridgeDispatcher.JsMethodCompatWrapper(jsMethod))
                ) {
                    Log.d("wsc_web_support", "JsBridge call " + jsMethod.getName());
                    break;
                }
            }
        }
    }

    /**
     * For a key such as "pay-Ocb" the name is "pay"; a key without "-O" is returned whole, since
     * the third argument is the fallback.
     */
    @Override
    public String getName() {
        // The handler name is derived from the key through substringBefore with "-O"; it must match the name
        // the page calls.
        return StringsKt.substringBefore(key, "-O", key);
    }

    /**
     * Package-private, so instances are made within this package, as in
     * JsBridgeDispatcher.onPageEvent.
     */
    CompatMethodCallback(final List<WebRequestFilter> filters, final String key, final JsBridgeManager jsBridgeManager, final WebViewHost webView) {
        this.filters = filters;
        this.key = key;
        this.jsBridgeManager = jsBridgeManager;
        this.webView = webView;
    }
}
