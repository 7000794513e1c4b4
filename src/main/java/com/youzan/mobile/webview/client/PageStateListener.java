package com.youzan.mobile.webview.client;

/**
 * Basic page controls shared by hosts and fragments.
 */
public interface PageStateListener {
    boolean isLoading();

    void reload();

    void setTitle(String title);

    void stop();
}
