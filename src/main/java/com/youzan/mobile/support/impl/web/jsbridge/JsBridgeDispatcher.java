/*
 * Singleton page listener that, on each page event, registers JS bridge handlers on the page's
 * bridge manager. It gathers filters from two static class-keyed maps, main handlers first and
 * legacy ones second, and groups them by each filter's getUrl(). It then registers one callback
 * per URL: a CompatMethodCallback when the URL contains "-O", a MethodCallback otherwise. Those
 * callbacks also read the legacy map at call time to decide which pass a filter runs in. With both
 * maps empty, no handler is registered.
 */
package com.youzan.mobile.support.impl.web.jsbridge;

import android.view.View;

import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.webview.client.WebViewHost;
import com.youzan.mobile.webview.filter.WebEventListener;
import com.youzan.mobile.webview.filter.WebMarker;
import com.youzan.mobile.webview.filter.WebRequestFilter;
import com.youzan.systemweb.YZBaseWebView;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsBridgeDispatcher implements WebEventListener {

    /**
     * Keyed by filter class, so each class has at most one filter here; callbacks test a filter's
     * getClass() against these keys.
     */
    private static final Map<Class<? extends WebRequestFilter>, WebRequestFilter> legacyHandlers;

    /**
     * A class present in both maps adds two filters to its URL's list, and both of them run only
     * in the callbacks' legacy pass.
     */
    private static final Map<Class<? extends WebRequestFilter>, WebRequestFilter> handlers;

    public static final JsBridgeDispatcher INSTANCE = new JsBridgeDispatcher();

    private JsBridgeDispatcher() {
    }

    /**
     * The parameter is ignored; the static map itself is returned, so callbacks see its current
     * contents on every call.
     */
    public static final /* synthetic */ Map getLegacyHandlers(JsBridgeDispatcher dispatcher) {
        return legacyHandlers;
    }

    @Override
    public void onPageEvent(WebViewHost webView) {
        JsBridgeManager jsBridgeManager;

        if (webView != null) {
            View androidWebView = webView.getView();
            if (androidWebView != null) {
                // Only the system and x5 YZBaseWebView types supply a manager; any other view
                // leaves it null and registers nothing.
                if (androidWebView instanceof YZBaseWebView) {
                    jsBridgeManager = ((YZBaseWebView) androidWebView).getJsBridgeManager();
                } else if (androidWebView instanceof com.youzan.x5web.YZBaseWebView) {
                    jsBridgeManager = ((com.youzan.x5web.YZBaseWebView) androidWebView).getJsBridgeManager();
                } else {
                    jsBridgeManager = null;
                }
                if (jsBridgeManager != null) {

                    // Insertion order keeps URLs in first-seen order, and within each list main
                    // filters come before legacy ones, each in map order.
                    Map<String, List<WebRequestFilter>> deDuplicateHandlers = new LinkedHashMap<>();
                    Iterator<Map.Entry<Class<? extends WebRequestFilter>, WebRequestFilter>> iterator =
                            handlers.entrySet().iterator();

                    while (iterator.hasNext()) {

                        Map.Entry<Class<? extends WebRequestFilter>, WebRequestFilter> entry = iterator.next();
                        WebRequestFilter value = entry.getValue();

                        String url = value.getUrl();
                        // Example: main filters A and B with URL "x" and legacy C with "y-Ocb"
                        // give {"x":[A,B], "y-Ocb":[C]}, registering a MethodCallback named "x"
                        // and a CompatMethodCallback named "y".
                        if (!deDuplicateHandlers.containsKey(url)) {
                            deDuplicateHandlers.put(url, new ArrayList<>());
                        }
                        List<WebRequestFilter> wrappers = deDuplicateHandlers.get(url);
                        if (wrappers != null) {
                            wrappers.add(value);
                        }
                    }

                    iterator = legacyHandlers.entrySet().iterator();
                    while (iterator.hasNext()) {

                        Map.Entry<Class<? extends WebRequestFilter>, WebRequestFilter> entry = iterator.next();
                        WebRequestFilter value = entry.getValue();

                        String url = value.getUrl();
                        if (!deDuplicateHandlers.containsKey(url)) {
                            deDuplicateHandlers.put(url, new ArrayList<>());
                        }
                        List<WebRequestFilter> wrappers = deDuplicateHandlers.get(url);
                        if (wrappers != null) {
                            wrappers.add(value);
                        }
                    }

                    Iterator<Map.Entry<String, List<WebRequestFilter>>> deIterator =
                            deDuplicateHandlers.entrySet()
                                    .iterator();
                    // One callback per distinct URL, each keeping a reference to the list built
                    // above.
                    while (deIterator.hasNext()) {
                        Map.Entry<String, List<WebRequestFilter>> entry = deIterator.next();
                        final List<WebRequestFilter> filters = entry.getValue();
                        final String key = entry.getKey();
                        // A key containing "-O" marks a compat-style method; its handler name
                        // comes from the key via substringBefore in the callbacks.
                        if (StringsKt.contains(key, "-O", false)) {
                            // The check is case-sensitive: a key with "-o" gets a MethodCallback,
                            // whose getName cuts only at "-O" and so returns the whole key.
                            jsBridgeManager.addCompatHandler(
                                    new CompatMethodCallback(
                                            filters,
                                            key,
                                            jsBridgeManager,
                                            webView)
                            );
                        } else {
                            jsBridgeManager.addHandler(new MethodCallback(
                                    filters,
                                    key,
                                    jsBridgeManager,
                                    webView));
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps a compat call as a WebMarker so it can be passed to WebRequestFilter.shouldIntercept.
     */
    static final class JsMethodCompatWrapper implements WebMarker {

        private final JsMethodCompat jsMethod;

        public JsMethodCompatWrapper(final JsMethodCompat jsMethod) {
            this.jsMethod = jsMethod;
        }
    }

    /**
     * The same wrapping for non-compat calls, used by MethodCallback.
     */
    static final class JsMethodWrapper implements WebMarker {

        private final JsMethod jsMethod;

        public JsMethodWrapper(final JsMethod jsMethod) {
            this.jsMethod = jsMethod;
        }
    }

    static {
        // Both maps start empty; LinkedHashMap makes onPageEvent iterate them in insertion order.
        handlers = new LinkedHashMap<>();
        legacyHandlers = new LinkedHashMap<>();
    }

}
