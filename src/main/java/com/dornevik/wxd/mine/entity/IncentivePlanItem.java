/*
 * One incentive plan in the sold-awards list, mapped by Gson. Status and dates are kept as strings
 * exactly as received, so callers compare or parse them as text.
 */
package com.dornevik.wxd.mine.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 激励计划
 */
@Keep
public class IncentivePlanItem {

    @SerializedName("title")
    public String title;

    @SerializedName("status")
    public String status;

    // 详情页地址
    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("start_date")
    public String startDate;

    @SerializedName("end_date")
    public String endDate;

    @SerializedName("content")
    public String content;

}
