/*
 * Handles "setRightMenu" by converting the params' "data" object into MenuData and handing it to
 * the hosting WxdWebActivity through onWebMenuGet. It returns true only once a menu was delivered.
 */
package com.dornevik.wxd.web.action;

import com.google.gson.JsonObject;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.MenuData;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.youzan.app.core.util.JsonUtils;

/**
 * 设置右侧button
 */
public class SetRightMenuAction implements ActionHandler {

    @Override
    public String getActionName() {
        return "setRightMenu";
    }

    @Override
    public boolean handleAction(WebPage webPage, String params) {
        boolean handed = false;
        JsonObject rawParams = JsonUtils.parseObject(params);
        // Unparseable params (null) and params without "data" return false.
        if (rawParams != null && rawParams.has("data")) {
            // Gson's getAsJsonObject throws if "data" holds a primitive or an array.
            JsonObject menuObject = rawParams.get("data").getAsJsonObject();
            MenuData menuData = JsonUtils.fromJson(menuObject, MenuData.class);
            if (menuData != null) {
                // Requires the page's context to be a WxdWebActivity; any other context makes this
                // cast throw ClassCastException.
                WxdWebActivity webActivity = (WxdWebActivity) webPage.getContext();
                webActivity.onWebMenuGet(menuData);
                handed = true;
            }
        }
        return handed;
    }
}
