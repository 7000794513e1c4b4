/*
 * Base class whose attach, detach and title-change callbacks only null-check their arguments, so
 * subclasses override just the events they need.
 */
package com.youzan.mobile.webview.client;

import kotlin.jvm.internal.Intrinsics;

public class WebViewCallbackAdapter {
    public void onAttach(WebViewHost webView) {
        Intrinsics.checkParameterIsNotNull(webView, "webView");
    }

    public void onDetach(WebViewHost webView) {
        Intrinsics.checkParameterIsNotNull(webView, "webView");
    }

    public void onTitleChanged(String title) {
        Intrinsics.checkParameterIsNotNull(title, "title");
    }
}
