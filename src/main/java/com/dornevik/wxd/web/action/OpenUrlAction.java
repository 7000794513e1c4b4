/*
 * Handles the "webview" bridge action by opening the url from the params through
 * WebRouter.openUrl, returning true only when a non-empty url was found.
 */
package com.dornevik.wxd.web.action;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.util.JsonUtils;

/**
 * 打开网页
 */
public class OpenUrlAction implements ActionHandler {

    @Override
    public String getActionName() {
        return "webview";
    }

    @Override
    public boolean handleAction(WebPage webPage, String params) {
        boolean isSuccess = false;
        JsonObject rawParams = JsonUtils.parseObject(params);
        String url = JsonUtils.getString(rawParams, "url", "");
        // A missing key yields the "" default, so both {} and {"url":""} return false and open
        // nothing.
        if (url != null && !url.isEmpty()) {
            WebRouter.openUrl(webPage.getContext(), url);
            isSuccess = true;
        }
        return isSuccess;
    }
}
