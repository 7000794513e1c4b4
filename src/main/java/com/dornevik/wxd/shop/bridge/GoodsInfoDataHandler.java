/*
 * Handles the web page's "putData" action when its JSON datatype is "goodsInfo": it reads goods_id
 * and, if the page is hosted in a ShopInfoActivity, asks that activity to retrieve the goods
 * pictures.
 */
package com.dornevik.wxd.shop.bridge;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dornevik.wxd.shop.ui.ShopInfoActivity;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.util.JsonUtils;

public class GoodsInfoDataHandler implements ActionHandler {
    @Override
    public String getActionName() {
        return "putData";
    }

    @Override
    public boolean handleAction(final WebPage webPage, String params) {
        boolean handleResult = false;
        JsonObject paramsJson = JsonUtils.parseObject(params);
        String dataType = JsonUtils.getString(paramsJson, "datatype", "");
        if ("goodsInfo".equals(dataType)) {
            Context context = webPage.getContext();
            String goodsId = JsonUtils.getString(paramsJson, "goods_id", "");

            // Other hosts are skipped, yet the action still counts as handled, so the result
            // depends only on datatype.
            if (context instanceof ShopInfoActivity) {
                ((ShopInfoActivity)context).retrieveGoodsPics(goodsId);
            }

            handleResult=true;
        }
        return handleResult;
    }
}
