/*
 * Gson model for the picture-ad component fetch. The "response" object is one section describing
 * layout and display, and it holds a list of entries with image data and link data. Every value,
 * including sizes and dimensions, arrives as a String, so callers parse numbers themselves.
 */
package com.dornevik.wxd.shop.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;

@Keep
public class PicAdResponse extends BaseResponse {

    public static class AdSection {
        @SerializedName("type")
        public String type;
        @SerializedName("size")
        public String size;
        @SerializedName("show_method")
        public String showMethod;
        @SerializedName("show_img_type")
        public String showImgType;
        /**
         * Starts as an empty list, so a section without a sub_entry key can be iterated without a
         * null check.
         */
        @SerializedName("sub_entry")
        public ArrayList<AdItem> subEntries = new ArrayList<>();
    }

    /**
     * One picture entry: the image id and URLs, pixel dimensions as text, and the link fields that
     * say where tapping leads.
     */
    public static class AdItem {
        @SerializedName("type")
        public String type;
        @SerializedName("image_id")
        public String imageId;
        @SerializedName("image_url")
        public String imageUrl;//图片地址
        @SerializedName("image_thumb_url")
        public String imageThumbUrl;//(图片缩略图地址)
        @SerializedName("image_width")
        public String imageWidth;//(图片宽度)
        @SerializedName("image_height")
        public String imageHeight;//(图片高度)
        @SerializedName("link_id")
        public String linkId;
        @SerializedName("link_type")
        public String linkType;
        @SerializedName("link_title")
        public String linkTitle;//(链接名称)
        @SerializedName("link_url")
        public String linkUrl;//链接地址
        @SerializedName("alias")
        public String alias;
    }

    /**
     * Filled from the top-level "response" key; null when it is absent.
     */
    @SerializedName("response")
    public AdSection response;
}
