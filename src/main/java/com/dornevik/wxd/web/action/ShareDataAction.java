/*
 * Handles "putData" calls whose datatype is "shareData". It maps the payload's imgs_url, title,
 * link and desc onto share_img, share_title, share_url and share_desc in a new JSON object, then
 * stores that object on the page under "putData:shareData". Other datatypes return false.
 */
package com.dornevik.wxd.web.action;

import com.google.gson.JsonObject;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.util.JsonUtils;

/**
 * 设置分享信息
 */
public class ShareDataAction implements ActionHandler {

    @Override
    public String getActionName() {
        return "putData";
    }

    @Override
    public boolean handleAction(WebPage webPage, String params) {
        JsonObject rawParams = JsonUtils.parseObject(params);
        String datatype = JsonUtils.getString(rawParams, "datatype", "");
        boolean isHandled = false;
        if ("shareData".equals(datatype)) {
            String shareImg = "";
            String[] imgsUrl = JsonUtils.getStringArray(rawParams, "imgs_url");
            // Only the first image is kept; a missing or empty array leaves share_img as "".
            // Example: ["a.png","b.png"] gives share_img "a.png".
            if(imgsUrl != null && imgsUrl.length > 0) {
                shareImg = imgsUrl[0];
            }
            String shareTitle = JsonUtils.getString(rawParams, "title", "");
            String shareUrl = JsonUtils.getString(rawParams, "link", "");
            String shareDesc = JsonUtils.getString(rawParams, "desc", "");
            JsonObject shareData = new JsonObject();
            shareData.addProperty("share_img", shareImg);
            shareData.addProperty("share_title", shareTitle);
            shareData.addProperty("share_url", shareUrl);
            shareData.addProperty("share_desc", shareDesc);
            // The value is stored as JSON text, so anything reading this key must parse it again.
            webPage.putParams("putData:shareData", shareData.toString());
            isHandled = true;
        }
        return isHandled;
    }
}
