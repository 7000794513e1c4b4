/*
 * Back check, back, reload and navigate-to-URL operations, shared by WebViewHost and
 * WebPageFragment.
 */
package com.youzan.mobile.webview.client;

public interface PageStateListener {
    boolean canGoBack();

    void goBack();

    void reload();

    void navigate(String url);
}
