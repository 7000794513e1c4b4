/*
 * Gson-bound product summary that fills the goods chat card; @SerializedName maps the snake_case
 * JSON keys and @Keep preserves the fields under code shrinking.
 */
package com.dornevik.wxd.chat.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsChatItem {

    public String title;
    @SerializedName("fenxiao_detail_url")
    public String fenxiaoDetailUrl;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("fx_price")
    public String fxPrice;
    public String alias;
    @SerializedName("kdt_id")
    public String kdtId;


}
