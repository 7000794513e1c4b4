/*
 * Single method taking a WebViewHost and returning whether the back action was handled.
 */
package com.youzan.mobile.webview.client;

public interface BackPressHandler {
    boolean handleBack(WebViewHost webViewHost);
}
