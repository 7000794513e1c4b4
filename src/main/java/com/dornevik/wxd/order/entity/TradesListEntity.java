/*
 * Gson model of one page of trades: the list, the total result count and whether another page
 * follows.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TradesListEntity {


    @SerializedName("total_results")public int totalResults;
    @SerializedName("has_next")public boolean hasNext;
    public List<TradesItem> trades;

}
