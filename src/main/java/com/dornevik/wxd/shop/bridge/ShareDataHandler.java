/*
 * Handles the web page's "putData" action when datatype is "commonShareInfo", turning the JSON
 * fields into a share. Inside a ShopInfoActivity the fields go straight to its shareAction. Any
 * other host gets a share screen from startShareActivity, which builds a ShareModel2 and picks
 * GoodsShareActivity for type "goods" or ShareActivity otherwise. Missing fields default to empty
 * strings or false, and any other datatype returns false.
 */
package com.dornevik.wxd.shop.bridge;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.GoodsShareActivity;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.shop.ui.ShopInfoActivity;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.util.JsonUtils;

public class ShareDataHandler implements ActionHandler {
    @Override
    public String getActionName() {
        return "putData";
    }

    @Override
    public boolean handleAction(final WebPage webPage, String params) {
        boolean handleResult = false;
        JsonObject paramsJson = JsonUtils.parseObject(params);
        String dataType = JsonUtils.getString(paramsJson, "datatype", "");
        if ("commonShareInfo".equals(dataType)) {
            if (webPage.getContext() instanceof ShopInfoActivity) {
                String title = JsonUtils.getString(paramsJson, "title", "");
                String desc = JsonUtils.getString(paramsJson, "desc", "");
                String link = JsonUtils.getString(paramsJson, "link", "");
                String price = JsonUtils.getString(paramsJson, "price", "");
                String img_url = JsonUtils.getString(paramsJson, "img_url", "");
                // The image address can arrive under img_url or imgUrl; img_url wins when it is
                // non-empty, otherwise imgUrl is used even if it is also empty.
                String imgUrl = JsonUtils.getString(paramsJson, "imgUrl", "");
                if (img_url.length() <= 0) {
                    img_url = imgUrl;
                }
                ShopInfoActivity activity = (ShopInfoActivity) webPage.getContext();
                activity.shareAction(desc, img_url, link, title, price);
            } else {
                // Only this path reads type, imgs_url and the extra goods fields; the activity
                // path above ignores them.
                startShareActivity(webPage.getContext(), paramsJson);
            }
            handleResult = true;
        }
        return handleResult;
    }

    /**
     * Static, so it needs only a context able to start activities and an already parsed JSON
     * object, not a WebPage.
     */
    public static void startShareActivity(Context context, JsonObject paramsJson) {
        String type = JsonUtils.getString(paramsJson, "type", "");
        String title = JsonUtils.getString(paramsJson, "title", "");
        String link = JsonUtils.getString(paramsJson, "link", "");
        String desc = JsonUtils.getString(paramsJson, "desc", "");
        boolean upSuccess = JsonUtils.getBoolean(paramsJson,"up_success",false);
        String profit = JsonUtils.getString(paramsJson,"profit","");
        boolean isDoubleEleven = JsonUtils.getBoolean(paramsJson,"is_double_eleven",false);
        String[] imgsUrl = JsonUtils.getStringArray(paramsJson, "imgs_url");
        String imgUrl;
        // The first entry of imgs_url takes priority, e.g. ["a","b"] gives "a"; img_url is the
        // fallback when the array is absent or empty.
        if (imgsUrl != null && imgsUrl.length > 0) {
            imgUrl = imgsUrl[0];
        } else {
            imgUrl = JsonUtils.getString(paramsJson, "img_url", "");
        }
        // The goods branch also puts up_success, profit and is_double_eleven into the model; both
        // branches strip the access token from the link and send the model under "share_model"
        // with share_type 1.
        if ("goods".equals(type)) {
            ShareModel2 shareModel = ShareModel2.obtain()
                    .setTitle(title)
                    .setPicUrl(imgUrl)
                    .setDetailUrl(UrlParams.removeAccessToken(link))
                    .setText(desc)
                    .setShareType("share_app")
                    .setUpSuccess(upSuccess)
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
                    .setTitle(title)
                    .setPicUrl(imgUrl)
                    .setDetailUrl(UrlParams.removeAccessToken(link))
                    .setText(desc)
                    .setShareType("share_app")
                    .setShareImageUrl(true)
                    .setAddCustomLogoExceptCopy(false);
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("share_model", shareModel);
            intent.putExtra("share_type", 1);
            context.startActivity(intent);
        }
    }
}
