/*
 * Handles the gotoNative web action. It parses the action's string as JSON, and only when its page
 * field is "union" does it route to /union/goods/tab through ARouter.
 */
package com.dornevik.wxd.market.navigation;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.util.JsonUtils;

/**
 * 导航类接口
 */

public class GotoNativeHandler implements ActionHandler {

    @Override
    public String getActionName() {
        return "gotoNative";
    }

    @Override
    public boolean handleAction(WebPage webPage, String currentUrl) {
        boolean result = false;
        // The currentUrl argument is treated as a JSON payload rather than a URL, and a null parse
        // result leaves the action unhandled.
        JsonObject objCur = JsonUtils.parseObject(currentUrl);
        if (objCur != null && "union".equals(JsonUtils.getString(objCur, "page", null))) { // 分销商品
            ARouter.getInstance().build
                    ("/union/goods/tab").navigation(webPage.getContext());
            result = true;
        }
        // Returns false for any page other than "union", which tells the caller that this handler
        // did not act.
        return result;
    }
}
