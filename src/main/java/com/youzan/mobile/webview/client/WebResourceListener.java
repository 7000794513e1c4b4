/*
 * Notified with the page URL when a favicon bitmap arrives and when a resource finishes loading.
 */
package com.youzan.mobile.webview.client;

import android.graphics.Bitmap;

public interface WebResourceListener {
    void onFaviconReceived(WebViewHost webViewHost, String url, Bitmap bitmap);

    void onResourceLoaded(WebViewHost webViewHost, String url);
}
