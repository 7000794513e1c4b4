/*
 * Answers every "getData" call, ignoring its params, by pushing a fresh UserInfoItem to the page.
 * It does so with a javascript: URL that fires the bridge's "userInfoReady" event, and it always
 * reports the call handled.
 */
package com.dornevik.wxd.web.action;

import com.google.gson.Gson;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.utils.browser.api.UserInfoItem;
import com.dornevik.wxd.web.api.WebPage;

public class UserInfoAction implements ActionHandler {

    @Override
    public String getActionName() {
        return "getData";
    }

    @Override
    public boolean handleAction(WebPage webPage, String params) {
        notifyUserInfoReady(webPage);
        return true;
    }

    private void notifyUserInfoReady(WebPage webPage) {
        // Produces javascript:window.YouzanJSBridge.trigger('userInfoReady', {...}); where the
        // second argument is the Gson serialization of the item.
        String fmt = "%s:%s('%s', %s);";
        String functionName = "userInfoReady";
        String script = String.format(fmt, "javascript", "window.YouzanJSBridge.trigger",
                functionName, new Gson().toJson(UserInfoItem.newInstance()));
        if(webPage!= null){
            webPage.loadUrl(script);
        }

    }
}
