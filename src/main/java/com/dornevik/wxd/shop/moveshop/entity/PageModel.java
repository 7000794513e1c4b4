/*
 * Pagination block of the goods list, holding the total item count and the current page.
 */
package com.dornevik.wxd.shop.moveshop.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PageModel {

    @SerializedName("total_count")
    public int totalCount;

    @SerializedName("page")
    public int page;
}
