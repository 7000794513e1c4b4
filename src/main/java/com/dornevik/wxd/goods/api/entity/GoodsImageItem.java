/*
 * Plain Gson holder for one image: an id, a creation time and URL strings named url, medium,
 * thumbnail and combine.
 */
package com.dornevik.wxd.goods.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsImageItem {

    @SerializedName("combine")
    public String combine;
    @SerializedName("created")
    public String created;
    @SerializedName("id")
    public String id;
    @SerializedName("medium")
    public String medium;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("url")
    public String url;

}
