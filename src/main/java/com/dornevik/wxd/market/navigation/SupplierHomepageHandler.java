/*
 * Handles a gotoWebview action whose page is supplierHomepage by opening TrendSupplierActivity
 * with the payload's url; any other page returns false.
 */
package com.dornevik.wxd.market.navigation;

import com.google.gson.JsonObject;
import com.dornevik.wxd.market.ui.TrendSupplierActivity;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.util.JsonUtils;

/**
 * 供应商主页处理类
 */

public class SupplierHomepageHandler implements ActionHandler {
    @Override
    public String getActionName() {
        // Shares the action name gotoWebview with GotoWebviewHandler. The two check different page
        // values, goodsDetail and supplierHomepage, so the payload decides which one acts.
        return "gotoWebview";
    }

    @Override
    public boolean handleAction(WebPage webPage, String currentUrl) {
        boolean result = false;
        JsonObject objCur = JsonUtils.parseObject(currentUrl);
        String page = JsonUtils.getString(objCur, "page", "");
        if ("supplierHomepage".equals(page)) {
            String url = JsonUtils.getString(objCur, "url", "");
            // When the url key is absent, this passes an empty string rather than null.
            TrendSupplierActivity.start(webPage.getContext(), url);
            result = true;
        }
        return result;
    }
}
