/*
 * Handles the "gotoWebview" bridge action for ad pages only. It parses the JSON params and, when
 * "page" is "ad", opens the given url with the search-button flag applied and returns true; any
 * other page value returns false.
 */
package com.dornevik.wxd.web.action;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.util.JsonUtils;

/**
 * 打开网页
 */
public class GotoAdAction implements ActionHandler {
    @Override
    public String getActionName() {
        return "gotoWebview";
    }

    @Override
    public boolean handleAction(WebPage webPage, String params) {
        JsonObject rawParams = JsonUtils.parseObject(params);
        String page = JsonUtils.getString(rawParams, "page", "");
        boolean isSuccess = false;
        // just support ad
        if ("ad".equals(page)) {
            // Missing keys fall back to their defaults, so a payload with page "ad" but no url
            // still opens with an empty url.
            String url = JsonUtils.getString(rawParams, "url", "");
            boolean isShowSearchBtn = JsonUtils.getBoolean(rawParams, "isShowSearchBtn", false);
            WebRouter.openWebConfig(webPage.getContext(), WebConfig.forUrl(url).setShowSearchBtn(
                    isShowSearchBtn));
            isSuccess = true;
        }
        return isSuccess;
    }
}
