/*
 * Turns a deliverGoods bridge message into navigation to the send-goods screen, passing the order
 * number and the comma-separated oids string through unchanged.
 */
package com.dornevik.wxd.web.action;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.json.JsonUtils;

public class DeliverGoodsHandler implements ActionHandler {
    @Override
    public String getActionName() {
        return "doAction";
    }

    @Override
    public boolean handleAction(WebPage webPage, String json) {
        boolean result = false;
        JsonObject jsonObject = JsonUtils.parse(json);
        /**
         * {
         *   "action" : "deliverGoods",
         *   "order_number" : "0000000000000000",
         *   "oids" : "1,2,3,4"
         * }
         */
        if ("deliverGoods".equals(JsonUtils.getString(jsonObject, "action", ""))) {
            // Missing fields default to empty strings, so the target screen still receives both
            // extras.
            String orderNumber = JsonUtils.getString(jsonObject, "order_number", "");
            String id = JsonUtils.getString(jsonObject, "oids", "");
            // Starting with request code 1 routes the screen's result back to the hosting
            // activity's onActivityResult under that code; the page context must be an Activity
            // for this cast to hold.
            ARouter.getInstance().build("/order/sendgoods")
                    .withString("order_number", orderNumber)
                    .withString("oids", id)
                    .navigation((Activity) webPage.getContext(), 1);
            result = true;
        }
        return result;
    }
}
