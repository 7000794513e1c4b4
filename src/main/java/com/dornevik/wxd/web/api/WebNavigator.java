/*
 * Reload, back and url-loading operations shared by WebPage and WebFragmentHost.
 */
package com.dornevik.wxd.web.api;

public interface WebNavigator {

    void reload();

    boolean canGoBack();

    void goBack();

    void loadUrl(String url);
}
