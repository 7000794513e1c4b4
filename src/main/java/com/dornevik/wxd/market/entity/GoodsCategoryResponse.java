/*
 * Gson target that reads a list of StockFilterCategory entries from the JSON key "categories".
 */
package com.dornevik.wxd.market.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GoodsCategoryResponse {

    @SerializedName("categories")
    public List<StockFilterCategory> categories;
}
