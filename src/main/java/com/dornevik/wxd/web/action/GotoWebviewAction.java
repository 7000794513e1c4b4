/*
 * Handles the "gotoWebview" action name, which GotoAdAction also uses, but only for page "web". It
 * reads url, the search-button flag and pageAction from the JSON params and opens the url, hiding
 * refresh when isSpecialPage matches. It returns true only in that case.
 */
package com.dornevik.wxd.web.action;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.util.JsonUtils;

public class GotoWebviewAction implements ActionHandler {


    @Override
    public String getActionName() {
        return "gotoWebview";
    }

    @Override
    public boolean handleAction(WebPage webPage, String params) {
        JsonObject rawParams = JsonUtils.parseObject(params);
        String page = JsonUtils.getString(rawParams, "page", "");
        String url = JsonUtils.getString(rawParams, "url", "");
        boolean isShowSearchBtn = JsonUtils.getBoolean(rawParams, "isShowSearchBtn", false);
        // Read even when page is not "web"; the "" default means isSpecialPage can call equals
        // without a missing-key check.
        String pageAction = JsonUtils.getString(rawParams, "pageAction", "");
        boolean handleResult = false;
        if ("web".equals(page)) {
            WebRouter.openWebConfig(webPage.getContext(), WebConfig.forUrl(url)
                    .setHideRefresh(isSpecialPage(pageAction, url))
                    .setShowSearchBtn(isShowSearchBtn));
            handleResult = true;
        }
        return  handleResult;
    }

    // refresh is hidden when the page asks for it or for the help center page
    private boolean isSpecialPage(String pageAction, String url) {
        // Example: pageAction "isHideRefresh" with any url gives true; pageAction "" with a url
        // under the help center prefix gives true; pageAction "" with any other url gives false.
        return  pageAction.equals("isHideRefresh") || url.startsWith("https://help.shop.example/online/wxd/index");
    }
}
