/*
 * Claims bridge messages whose action is concernSupplier and does nothing else with them, so such
 * a message counts as handled.
 */
package com.dornevik.wxd.web.action;

import com.google.gson.JsonObject;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.json.JsonUtils;

public class ConcernSupplierHandler implements ActionHandler {

    @Override
    public String getActionName() {
        return "doAction";
    }

    @Override
    public boolean handleAction(WebPage webPage, String json) {
        boolean result = false;
        JsonObject jsonObject = JsonUtils.parse(json);
        // Any other action, or a missing one that defaults to empty, leaves the result false.
        if ("concernSupplier".equals(JsonUtils.getString(jsonObject, "action", ""))) {
            result = true;
        }
        return result;
    }
}
