/*
 * Handles the gotoWebview web action for goods detail pages. It reads page from the JSON payload,
 * and for "goodsDetail" it copies url, average_profit, alias and seller_goods_alias into an intent
 * for DistributionGoodsWebActivity, then starts that activity from the page's context. The
 * from_scheme value is added only when that context is a ProxyActivity. Any other page value
 * returns false.
 */
package com.dornevik.wxd.market.navigation;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.proxy.ProxyActivity;
import com.dornevik.wxd.market.ui.DistributionGoodsWebActivity;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.util.JsonUtils;

/**
 * 导航类接口
 */

public class GotoWebviewHandler implements ActionHandler {

    @Override
    public String getActionName() {
        return "gotoWebview";
    }

    @Override
    public boolean handleAction(WebPage webPage, String currentUrl) {
        boolean result = false;
        JsonObject objCur = JsonUtils.parseObject(currentUrl);
        // Each missing key falls back to an empty string.
        String page = JsonUtils.getString(objCur, "page", "");
        if ("goodsDetail".equals(page)) {
            String url = JsonUtils.getString(objCur, "url", "");
            String average = JsonUtils.getString(objCur, "average_profit", "");
            // The JSON key alias becomes the goods_alias extra, and seller_goods_alias becomes the
            // seller_alias extra.
            String goods_alias = JsonUtils.getString(objCur, "alias", "");
            String seller_alias = JsonUtils.getString(objCur, "seller_goods_alias", "");
            String from_scheme = JsonUtils.getString(objCur, "from_scheme", "");

            // from_scheme is only passed on when launched from a ProxyActivity
            Context context = webPage.getContext();
            // Both branches build the same intent and differ only in from_scheme: a ProxyActivity
            // context sends five extras, and any other context sends four.
            if (context instanceof ProxyActivity) {
                Intent intent = new Intent(webPage.getContext(), DistributionGoodsWebActivity.class);
                intent.putExtra("detail_url", url);
                intent.putExtra("average_profit", average);
                intent.putExtra("goods_alias", goods_alias);
                intent.putExtra("seller_alias", seller_alias);
                intent.putExtra("from_scheme", from_scheme);
                // Starts from the page's context as given, without adding any intent flags.
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, DistributionGoodsWebActivity.class);
                intent.putExtra("detail_url", url);
                intent.putExtra("average_profit", average);
                intent.putExtra("goods_alias", goods_alias);
                intent.putExtra("seller_alias", seller_alias);
                context.startActivity(intent);
            }
            // Set only after the detail activity has been started, which marks the action as
            // handled.
            result = true;
        }
        return result;
    }
}
