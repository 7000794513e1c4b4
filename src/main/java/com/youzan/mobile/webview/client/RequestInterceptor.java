/*
 * Decides for a WebViewHost whether a Linkable request is intercepted; true means intercept.
 */
package com.youzan.mobile.webview.client;

import com.youzan.mobile.uri.Linkable;

public interface RequestInterceptor {
    boolean shouldIntercept(WebViewHost webViewHost, Linkable linkable);
}
