/*
 * Handles the gotoWebview action sent by web pages. It parses the JSON params and acts only when
 * page is newsDetail, then opening the /message/card/detail route with a WebConfig built for the
 * given url. handleAction returns true in that case and false for any other page value.
 */
package com.dornevik.wxd.message.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.utils.JsonUtils;

public class GotoWebviewHandler implements ActionHandler {
    @Override
    public String getActionName() {
        return "gotoWebview";
    }

    @Override
    public boolean handleAction(WebPage page, String params) {
        // Stays false unless the page type is recognised, which tells the caller the action was
        // not handled.
        boolean ok = false;

        JsonObject paramsJson = JsonUtils.parse(params);
        // Missing keys default to empty strings, so a missing page value falls through to the
        // false return.
        String type = JsonUtils.getString(paramsJson, "page", "");
        if ("newsDetail".equals(type)) {
            String url = JsonUtils.getString(paramsJson, "url", "");
            openCardDetail(page.getContext(), url);
            ok = true;
        }

        return ok;
    }

    private void openCardDetail(Context context, String url) {
        WebConfig webConfig = WebConfig.forUrl(url);
        Bundle bundle = WebRouter.putWebConfig(new Bundle(), webConfig);

        Postcard card = ARouter.getInstance().build("/message/card/detail");
        // With CLEAR_TOP, if that screen is already in the task, the activities above it are
        // closed and it is brought forward.
        card.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        card.with(bundle).navigation(context);
    }
}
