/*
 * Adds URL loading, page opening with a Bundle, a WebViewCallbackAdapter callback and placement
 * into a FragmentManager container to PageStateListener.
 */
package com.youzan.mobile.webview.client;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public interface WebPageFragment extends PageStateListener {
    void loadUrl(String url);

    void openPage(String url, Bundle args);

    void setCallback(WebViewCallbackAdapter webViewCallbackAdapter);

    void showFragment(FragmentManager fragmentManager, int containerId);
}
