/*
 * Gson model for the notice reply: a code, a message and a data block whose is_show, title and url
 * drive the banner above the followed list.
 */
package com.dornevik.wxd.message.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FollowSupplierNotice {
    @SerializedName("data")
    public NoticeData data;
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;

    public static class NoticeData {
        /**
         * FollowManageFragment shows the banner only when this equals 1.
         */
        @SerializedName("is_show")
        public int isShow;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
    }
}
