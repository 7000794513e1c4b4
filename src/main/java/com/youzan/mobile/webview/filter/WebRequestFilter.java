/*
 * Supplies a URL and decides, given a WebViewHost and WebMarker, whether to intercept.
 */
package com.youzan.mobile.webview.filter;

import com.youzan.mobile.webview.client.WebViewHost;

public interface WebRequestFilter {
    String getUrl();

    boolean shouldIntercept(WebViewHost webViewHost, WebMarker webMarker);
}
