/*
 * Paging data parsed by Gson: the current page number and the total item count.
 */
package com.dornevik.wxd.business.moveshop.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PageModel {

    @SerializedName("page")
    public int page;

    @SerializedName("total_count")
    public int totalCount;

}
