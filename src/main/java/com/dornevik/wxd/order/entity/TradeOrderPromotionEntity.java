/*
 * Gson model of one promotion applied to an order item, read from order_promotion_details; its
 * discount is a double, while the goods item's own money fields are strings.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TradeOrderPromotionEntity {

    /**
     * 促销类型
     */
    @SerializedName("promotion_type")
    public String promotionType;

    /**
     * 应用时间
     */
    @SerializedName("apply_at")
    public String applyAt;

    /**
     * 促销名
     */
    @SerializedName("promotion_name")
    public String promotionName;

    /**
     * 优惠金额
     */
    @SerializedName("discount_fee")
    public double discountFee;

}
