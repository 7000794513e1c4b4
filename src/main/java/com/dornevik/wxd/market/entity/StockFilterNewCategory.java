/*
 * Pairs a category value with its display text from JSON, plus a selection flag that starts false.
 */
package com.dornevik.wxd.market.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class StockFilterNewCategory {

    @SerializedName("category")
    public String category;

    @SerializedName("display")
    public String display;

    public boolean isSelected = false;
}
