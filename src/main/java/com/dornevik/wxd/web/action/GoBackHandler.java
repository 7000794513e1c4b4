/*
 * Closes the hosting screen when a web page sends a back action.
 */
package com.dornevik.wxd.web.action;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.json.JsonUtils;

public class GoBackHandler implements ActionHandler {

    @Override
    public String getActionName() {
        return "doAction";
    }

    @Override
    public boolean handleAction(WebPage webPage, String json) {
        boolean result = false;
        JsonObject jsonObject = JsonUtils.parse(json);
        // A null parse result is checked first, so unparseable input simply leaves the result
        // false.
        if (jsonObject != null && "back".equals(JsonUtils.getString(jsonObject, "action", ""))) {
            Context context = webPage.getContext();
            // A non-Activity context is left open, yet the message still counts as handled.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            result = true;
        }
        return result;
    }
}
