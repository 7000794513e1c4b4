/*
 * Models a picture-ad response as Gson maps it. The "response" object becomes a PicAdDetail that
 * holds display settings and a list of PicAdImage entries read from "sub_entry". Each entry
 * describes one image and the link it points to. Every field, width and height included, is held
 * as a String, so callers must parse any numbers themselves.
 */
package com.dornevik.wxd.business.shop.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;

@Keep
public class PicAdResponse extends BaseResponse {

    @SerializedName("response")
    public PicAdDetail response;

    public static class PicAdImage {
        @SerializedName("type")
        public String type;

        @SerializedName("image_id")
        public String imageId;

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("image_thumb_url")
        public String imageThumbUrl;

        @SerializedName("image_width")
        public String imageWidth;

        @SerializedName("image_height")
        public String imageHeight;

        @SerializedName("link_id")
        public String linkId;

        @SerializedName("link_type")
        public String linkType;

        @SerializedName("link_title")
        public String linkTitle;

        @SerializedName("link_url")
        public String linkUrl;

        @SerializedName("alias")
        public String alias;
    }

    public static class PicAdDetail {

        @SerializedName("type")
        public String type;

        @SerializedName("size")
        public String size;

        @SerializedName("show_method")
        public String showMethod;

        @SerializedName("show_img_type")
        public String showImgType;

        /**
         * Starts as an empty list, so a response without the "sub_entry" key yields an empty list
         * rather than null; Gson replaces it when the key is present.
         */
        @SerializedName("sub_entry")
        public ArrayList<PicAdImage> subEntry = new ArrayList<PicAdImage>();
    }
}
