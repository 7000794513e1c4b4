/*
 * Declares the five entry points that page scripts call, each taking a web view and the raw
 * request string, plus three callback groups that receive the parsed JsRequest for navigation,
 * data and actions.
 */
package com.dornevik.wxd.utils.browser.jsbridge;

import android.webkit.WebView;

import com.dornevik.wxd.utils.browser.api.JsRequest;

public interface YouzanJsCompactInterface {
    void getData(WebView webView, String jsRequestData);

    void gotoNative(WebView webView, String jsRequestData);

    void gotoWebview(WebView webView, String jsRequestData);

    void putData(WebView webView, String jsRequestData);

    void doAction(WebView webView, String jsRequestData);

    /**
     * Navigation targets: a native page, another web page, or going back.
     */
    interface NavCallbacks {
        void gotoNativePage(WebView webView, JsRequest jsRequest);

        void gotoWebPage(WebView webView, JsRequest jsRequest);

        void goBack(WebView webView, JsRequest jsRequest);
    }

    /**
     * Requests for user, shop, app and device info, and for reading and writing a cache.
     */
    interface DataCallbacks {
        void getUserInfo(WebView webView, JsRequest jsRequest);

        void getShopInfo(WebView webView, JsRequest jsRequest);

        void getAppInfo(WebView webView, JsRequest jsRequest);

        void getDeviceInfo(WebView webView, JsRequest jsRequest);

        void putCache(WebView webView, JsRequest jsRequest);

        void getCache(WebView webView, JsRequest jsRequest);
    }

    /**
     * Page-initiated actions: share, copy, call and close.
     */
    interface ActionCallbacks {
        void share(WebView webView, JsRequest jsRequest);

        void copy(WebView webView, JsRequest jsRequest);

        void call(WebView webView, JsRequest jsRequest);

        void close(WebView webView, JsRequest jsRequest);
    }
}
