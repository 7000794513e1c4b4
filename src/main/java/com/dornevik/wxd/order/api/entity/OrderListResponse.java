/*
 * One page of trades: Gson fills hasNext, totalResults and tradeList from the has_next,
 * total_results and trades keys, and @Keep preserves them.
 */
package com.dornevik.wxd.order.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OrderListResponse {
    @SerializedName("has_next")
    public boolean hasNext;
    @SerializedName("total_results")
    public int totalResults;
    @SerializedName("trades")
    public List<TradeModel> tradeList;
}
