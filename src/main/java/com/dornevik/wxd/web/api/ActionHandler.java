package com.dornevik.wxd.web.api;

/**
 * 消息处理者
 */

public interface ActionHandler {
    /**
     * @return 本Action的名字
     */
    String getActionName();

    /**
     * @param webPage 页面
     * @param json    消息
     * @return 是否处理成功
     */
    boolean handleAction(WebPage webPage, String json);
}
