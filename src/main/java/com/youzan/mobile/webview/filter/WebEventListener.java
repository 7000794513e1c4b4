/*
 * Single callback that receives the WebViewHost whenever a page event is reported.
 */
package com.youzan.mobile.webview.filter;

import com.youzan.mobile.webview.client.WebViewHost;

public interface WebEventListener {
    void onPageEvent(WebViewHost webViewHost);
}
