/*
 * One page of market items together with the server's total count; Gson fills both and plain
 * getters expose them.
 */
package com.dornevik.wxd.market.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnionMarketPage {

    /**
     * A missing key leaves this at 0, and a missing items key leaves the list null rather than
     * empty.
     */
    @SerializedName("total_results")
    public int totalResults;

    @SerializedName("items")
    public List<UnionMarketItem> items;

    public int getTotalResults() {
        return totalResults;
    }

    public List<UnionMarketItem> getItems() {
        return items;
    }
}
