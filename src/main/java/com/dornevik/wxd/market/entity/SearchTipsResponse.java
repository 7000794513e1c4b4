/*
 * Gson target for the search tip strings under the JSON key "tips".
 */
package com.dornevik.wxd.market.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SearchTipsResponse {

    @SerializedName("tips")
    public List<String> tips;
}
