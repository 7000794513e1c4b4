/*
 * Callback contract for chrome events of a WebViewHost: console messages, load progress, page
 * icon, title and file chooser requests. onShowFileChooser receives an Android ValueCallback for
 * the chosen Uri array and returns a boolean.
 */
package com.youzan.mobile.webview.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.youzan.mobile.uri.Linkable;

public interface WebChromeClient2 {
    void onConsoleMessage(String message, String source);

    void onProgressChanged(WebViewHost webViewHost, int progress);

    void onReceivedIcon(WebViewHost webViewHost, Bitmap bitmap);

    void onReceivedTitle(WebViewHost webViewHost, String title);

    boolean onShowFileChooser(WebViewHost webViewHost, ValueCallback<Uri[]> valueCallback, Linkable linkable);
}
