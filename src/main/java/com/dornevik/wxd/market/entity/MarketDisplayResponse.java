/*
 * Gson target for the market display payload: a list of web tags, a native flag, a supplier search
 * tag and a total count.
 */
package com.dornevik.wxd.market.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class MarketDisplayResponse {

    @SerializedName("webtag_list")
    public ArrayList<WebTagItem> webtagList;

    @SerializedName("is_native")
    public boolean isNative;

    @SerializedName("wxd_suppliers_search")
    public WebTagItem wxdSuppliersSearch;

    /**
     * Declared as a String, so a JSON number arrives as its text.
     */
    @SerializedName("total_results")
    public String totalResults;
}
