/*
 * Handles the web bridge action gotoWebview. When the JSON params name the page orderDetail, it
 * builds the detail URL from order_no and UserSession.getKdtId(), then routes to /order/detail
 * with that URL wrapped in a WebConfig. Any other page returns false, leaving the action
 * unhandled.
 */
package com.dornevik.wxd.order.jsbridge;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.util.JsonUtils;

public class OrderDetailJsHandler implements ActionHandler {

    @Override
    public String getActionName() {
        return "gotoWebview";
    }

    @Override
    public boolean handleAction(WebPage webPage, String params) {
        JsonObject jsonObj = JsonUtils.parseObject(params);
        // A missing page defaults to the empty string, which never matches orderDetail, so the
        // action is declined.
        String page = JsonUtils.getString(jsonObj, "page", "");
        if ("orderDetail".equals(page)) {
            Context context = webPage.getContext();
            // A missing order_no puts an empty tid into the URL rather than raising an error.
            String tid = JsonUtils.getString(jsonObj, "order_no", "");
            String url = context.getString(
                    R.string.order_detail_web_url,
                    tid,
                    UserSession.getKdtId());
            ARouter.getInstance().build("/order/detail")
                    .withParcelable("web_fragment_config", WebConfig.forUrl(url))
                    .navigation(context);
            // Returning true tells the bridge the action was consumed.
            return true;
        }
        return false;
    }
}
