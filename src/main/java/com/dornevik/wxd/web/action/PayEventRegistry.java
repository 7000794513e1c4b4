/*
 * Routes "doAction" calls whose action is "appWXPay" to a WechatPayHandler registered through
 * setPayHandler. The handler sits in a static field shared by every instance, so registration must
 * happen before the page asks to pay. Any other action returns false.
 */
package com.dornevik.wxd.web.action;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dornevik.wxd.web.WechatPayHandler;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.tencent.smtt.sdk.WebView;
import com.youzan.app.core.util.JsonUtils;

import java.lang.ref.WeakReference;

public class PayEventRegistry implements ActionHandler {
    /**
     * Held weakly, so the registrant can be collected; after that get() returns null and pay
     * requests are skipped.
     */
    private static WeakReference<WechatPayHandler> payHandler = null;

    @Override
    public String getActionName() {
        return "doAction";
    }

    public static void setPayHandler(WechatPayHandler payHandler) {
        PayEventRegistry.payHandler = new WeakReference<>(payHandler);
    }

    @Override
    public boolean handleAction(WebPage webPage, String params) {
        JsonObject rawObject = JsonUtils.parseObject(params);
        boolean isAppWXPay = "appWXPay".equals(JsonUtils.getString(rawObject, "action", ""));
        if (!isAppWXPay) {
            return false;
        }
        String orderNo = JsonUtils.getString(rawObject, "order_no", "");
        String kdtId = JsonUtils.getString(rawObject, "kdt_id", "");
        // Paying needs an Activity context and a live handler; without either nothing runs, yet
        // true is still returned because the action was recognised.
        if(webPage.getContext() instanceof Activity){
            if(payHandler!= null && payHandler.get()!= null){
                payHandler.get().pay((Activity)webPage.getContext(), orderNo, kdtId, (WebView)webPage.getWebView());
            }
        }

        return true;
    }
}
