/*
 * Callback contract for page-load events of a WebViewHost: page start with a favicon, page finish,
 * and errors with code, description and failing URL. It also repeats NavigationFilter's two
 * override decisions.
 */
package com.youzan.mobile.webview.client;

import android.graphics.Bitmap;

import com.youzan.mobile.uri.UriProvider;

public interface WebViewClient2 {
    void onPageFinished(WebViewHost webViewHost, String url);

    void onPageStarted(WebViewHost webViewHost, String url, Bitmap favicon);

    void onReceivedError(WebViewHost webViewHost, int errorCode, String description, String failingUrl);

    boolean shouldOverrideRequest(WebViewHost webViewHost, UriProvider uriProvider);

    boolean shouldOverrideUrl(WebViewHost webViewHost, String url);
}
