package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One order of the union commission list.
 */
@Keep
public class UnionOrderModel {

    /**
     * "<tid>-<index>": the trade id comes before the first "-".
     */
    @SerializedName("order_index")
    public String orderIndex;

    @SerializedName("goods_name")
    public String goodsName;

    @SerializedName("goods_image")
    public String goodsImage;

    @SerializedName("price")
    public String price;

    @SerializedName("earning")
    public String earning;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("status_text")
    public String statusText;

    public String getOrderIndex() {
        return orderIndex;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getPrice() {
        return price;
    }

    public String getEarning() {
        return earning;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatusText() {
        return statusText;
    }
}
