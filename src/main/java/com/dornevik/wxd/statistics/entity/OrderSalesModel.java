package com.dornevik.wxd.statistics.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderSalesModel {

    @SerializedName("goods_id")
    public String goodsId;

    @SerializedName("goods_name")
    public String goodsName;

    public String sales;

    /**
     * The adapter builds its image URL from image, not thumbImage.
     */
    public String image;

    @SerializedName("thumb_image")
    public String thumbImage;

    public String alias;
}
