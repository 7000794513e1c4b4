/*
 * One dated traffic point whose total_uv and total_pv counts are ints.
 */
package com.dornevik.wxd.statistics.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DashboardFlowPointModel {

    public String date;

    @SerializedName("total_uv")
    public int totalUV;

    @SerializedName("total_pv")
    public int totalPV;
}
