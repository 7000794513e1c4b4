/*
 * Gson-bound order summary for the order chat card; every value, including the amount paid and the
 * item count, arrives as a string under a snake_case key.
 */
package com.dornevik.wxd.chat.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderChatItem {
    @SerializedName("real_pay")
    public String realPay;
    @SerializedName("goods_num")
    public String goodsNum;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("customer_name")
    public String customerName;
    @SerializedName("order_url")
    public String orderUrl;
}
