/*
 * Handles the web bridge action putData; for the supplierInfo datatype it passes supplier_kdt_id
 * to the hosting OrderGoodsDetailActivity and reports the action as handled.
 */
package com.dornevik.wxd.order.jsbridge;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dornevik.wxd.order.ui.OrderGoodsDetailActivity;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.util.JsonUtils;

public class PutDataJsHandler implements ActionHandler {

    @Override
    public String getActionName() {
        return "putData";
    }

    @Override
    public boolean handleAction(WebPage webPage, String params) {
        JsonObject jsonObj = JsonUtils.parseObject(params);
        String datatype = JsonUtils.getString(jsonObj, "datatype", "");
        if ("supplierInfo".equals(datatype)) {
            Context context = webPage.getContext();
            String supplierId = JsonUtils.getString(jsonObj, "supplier_kdt_id", "");
            // The cast is guarded by instanceof, so under any other host the id is dropped, yet
            // the action still returns true.
            if (context instanceof OrderGoodsDetailActivity) {
                ((OrderGoodsDetailActivity) context).setSupplierInfo(supplierId);
            }
            return true;
        }
        return false;
    }
}
