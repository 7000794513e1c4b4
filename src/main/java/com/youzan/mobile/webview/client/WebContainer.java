/*
 * Gives access to a WebPageFragment and a WebViewHost through one object.
 */
package com.youzan.mobile.webview.client;

public interface WebContainer {
    WebPageFragment getFragment();

    WebViewHost getWebView();
}
