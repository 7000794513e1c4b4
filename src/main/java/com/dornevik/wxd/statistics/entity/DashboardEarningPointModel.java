/*
 * One dated income point with all, normal and fx income as floats, using the same JSON keys as the
 * overview.
 */
package com.dornevik.wxd.statistics.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DashboardEarningPointModel {

    public String date;

    @SerializedName("all_income")
    public float allIncome;

    @SerializedName("normal_income")
    public float normalIncome;

    @SerializedName("fx_income")
    public float fxIncome;
}
