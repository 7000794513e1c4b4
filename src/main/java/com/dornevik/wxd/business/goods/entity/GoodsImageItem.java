/*
 * Carries one image record decoded by Gson. Every field, including id and created, is a String, so
 * any numeric or date meaning has to be parsed by the caller.
 */
package com.dornevik.wxd.business.goods.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsImageItem {
    @SerializedName("url")
    public String url;
    @SerializedName("combine")
    public String combine;
    @SerializedName("created")
    public String created;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("id")
    public String id;
    @SerializedName("medium")
    public String medium;
}
