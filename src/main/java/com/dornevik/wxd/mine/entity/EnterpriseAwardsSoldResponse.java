/*
 * Gson target for the sold-awards page: a list of incentive plan items and a total count. When a
 * key is missing, these default to an empty list and 0 rather than null.
 */
package com.dornevik.wxd.mine.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 激励计划返回信息
 */
@Keep
public class EnterpriseAwardsSoldResponse implements Serializable {

    @SerializedName("sold_awards")
    public ArrayList<IncentivePlanItem> soldAwards = new ArrayList<>();

    @SerializedName("total_results")
    public int totalResults = 0;
}
