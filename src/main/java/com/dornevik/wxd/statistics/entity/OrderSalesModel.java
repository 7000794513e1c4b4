package com.dornevik.wxd.statistics.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One goods sales row. Serializable so that DashboardOrderListResponse can write its rows with
 * writeList.
 */
@Keep
public class OrderSalesModel implements Serializable {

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
