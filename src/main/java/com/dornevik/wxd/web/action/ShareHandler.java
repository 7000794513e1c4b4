/*
 * Opens a share screen from a share bridge message. handleAction reads title, link, description
 * and image from the JSON, then builds a ShareModel2. It starts GoodsShareActivity when type is
 * goods, and ShareActivity for any other type, including a missing one. Both paths strip the
 * access token from the link and pass share_type 1.
 */
package com.dornevik.wxd.web.action;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.GoodsShareActivity;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.json.JsonUtils;

public class ShareHandler implements ActionHandler {
    @Override
    public String getActionName() {
        return "doAction";
    }

    @Override
    public boolean handleAction(WebPage webPage, String json) {
        boolean result = false;
        JsonObject jsonObject = JsonUtils.parse(json);
        if ("share".equals(JsonUtils.getString(jsonObject, "action", ""))) {
            // type only selects the target screen; it is not stored in the model.
            final String type = JsonUtils.getString(jsonObject, "type", "");
            String title = JsonUtils.getString(jsonObject, "title", "");
            String link = JsonUtils.getString(jsonObject, "link", "");
            String desc = JsonUtils.getString(jsonObject, "desc", "");
            // These three fields are read for every message but only reach the model on the goods
            // path.
            boolean isUpSuccess = JsonUtils.getBoolean(jsonObject, "up_success", false);
            String profit = JsonUtils.getString(jsonObject, "profit", "");
            boolean isDoubleEleven = JsonUtils.getBoolean(jsonObject, "is_double_eleven", false);
            String[] imgs = JsonUtils.getStringArray(jsonObject, "imgs_url");
            String imgUrl = "";
            // The first entry of imgs_url wins; img_url is the fallback only when that array is
            // absent or empty. For example imgs_url [a, b] with img_url c gives a, while imgs_url
            // [] gives c.
            if (imgs != null && imgs.length > 0) {
                imgUrl = imgs[0];
            } else {
                imgUrl = JsonUtils.getString(jsonObject, "img_url", "");
            }

            final Context context = webPage.getContext();
            if ("goods".equals(type)) {
                // Unlike the other branch, the goods model also carries up_success, profit and
                // is_double_eleven.
                ShareModel2 shareModel = ShareModel2.obtain()
                        .setTitle(title).setPicUrl(imgUrl).setDetailUrl(UrlParams.removeAccessToken(link))
                        .setText(desc).setShareType("share_app")
                        .setUpSuccess(isUpSuccess)
                        .setProfit(profit)
                        .setDoubleEleven(isDoubleEleven)
                        .setShareImageUrl(true)
                        .setAddCustomLogoExceptCopy(false);
                Intent intent = new Intent(context, GoodsShareActivity.class);
                intent.putExtra("share_model", shareModel);
                intent.putExtra("share_type", 1);
                context.startActivity(intent);
            } else {
                ShareModel2 shareModel = ShareModel2.obtain()
                        .setTitle(title).setPicUrl(imgUrl).setDetailUrl(UrlParams.removeAccessToken(link))
                        .setText(desc).setShareType("share_app")
                        .setShareImageUrl(true)
                        .setAddCustomLogoExceptCopy(false);
                Intent intent = new Intent(context, ShareActivity.class);
                intent.putExtra("share_model", shareModel);
                intent.putExtra("share_type", 1);
                context.startActivity(intent);
            }
            // Success is reported once the activity is started, whatever the type.
            result = true;
        }
        return result;
    }
}
