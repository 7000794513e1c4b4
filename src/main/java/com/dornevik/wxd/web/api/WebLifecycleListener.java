package com.dornevik.wxd.web.api;

import com.dornevik.wxd.web.api.entity.WebConfig;

/**
 * Lifecycle events of the hosted web page, delivered through WebFragmentHost.setWebEventListener.
 */
public interface WebLifecycleListener {
    /**
     * {@link WebFragmentHost}准备好了，该Listener可以使用
     *
     * @param host web的host对象
     * @param webConfig
     */
    void onWebReady(WebPage host, WebConfig webConfig);

    /**
     * 接受到web传递的title
     *
     * @param title
     */
    void onWebTitleGet(String title);

    /**
     * 页面重新可见
     *
     */
    void onWebResume(WebPage webPage);
    /**
     * webFragment不可见
     *
     */
    void onWebPause(WebPage webPage);
}
