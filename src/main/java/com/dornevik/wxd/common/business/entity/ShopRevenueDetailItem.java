/*
 * Holds one revenue journal line as Gson fills it, mapping JSON keys such as water_no and in_out
 * to clearer field names. It is Serializable so it can travel inside ShopRevenueListEntity's
 * parceled list.
 */
package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 营收明细Item实体
 */
@Keep
public class ShopRevenueDetailItem implements Serializable {
    /**
     * String constants for inOut: DISBURSE is "0" and INCOME is "1".
     */
    public final static String DISBURSE = "0";
    public final static String INCOME = "1";

    public String tid;
    @SerializedName("water_no")
    public String journalNum;
    @SerializedName("in_out")
    public String inOut;
    @SerializedName("from_to")
    public String fromTo;
    public String balance;
    public String money;
    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("type_name")
    public String typeName;
    @SerializedName("has_order_detail")
    public boolean hasOrderDetail;
    @SerializedName("trade_no")
    public String tradeNo;
    @SerializedName("create_time")
    public String createdTime;
}
