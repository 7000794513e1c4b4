/*
 * Decides, for a WebViewHost, whether to override a navigation given either as a UriProvider or as
 * a URL string.
 */
package com.youzan.mobile.webview.client;

import com.youzan.mobile.uri.UriProvider;

public interface NavigationFilter {
    boolean shouldOverrideRequest(WebViewHost webViewHost, UriProvider uriProvider);

    boolean shouldOverrideUrl(WebViewHost webViewHost, String url);
}
