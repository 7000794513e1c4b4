package com.dornevik.wxd.web.api;

/**
 * Notified each time the url loaded by a WebPage changes.
 */
public interface WebLoadListener {
    /**
     * WebPage加载的url发生变化监听
     *
     * @param webPage
     * @param url
     */
    void onUrlChanged(WebPage webPage, String url);
}
