/*
 * Handles "putData" calls whose datatype is "notice", reloading the page once when pageAction is
 * "reloadCurrentPage". Other datatypes return false; ShareDataAction registers the same action
 * name for "shareData".
 */
package com.dornevik.wxd.web.action;

import com.google.gson.JsonObject;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.util.JsonUtils;

/**
 * 刷新本页
 */
public class ReloadPageAction implements ActionHandler {
    @Override
    public String getActionName() {
        return "putData";
    }

    @Override
    public boolean handleAction(WebPage webPage, String params) {
        JsonObject rawParams = JsonUtils.parseObject(params);
        String datatype = JsonUtils.getString(rawParams, "datatype", "");
        boolean isHandled = false;
        if ("notice".equals(datatype)) {
            String pageAction = JsonUtils.getString(rawParams, "pageAction", "");
            if(pageAction.equals("reloadCurrentPage")){
                webPage.reloadOnce();
            }
            // Any notice counts as handled, including one with a missing or different pageAction
            // that triggers no reload.
            isHandled = true;
        }
        return isHandled;
    }
}
