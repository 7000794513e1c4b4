/*
 * Gson maps the named JSON keys onto these three public string fields.
 */
package com.dornevik.wxd.market.api.entity;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {
    @SerializedName("alias")
    public String alias;

    @SerializedName("num_iid")
    public String numIid;

    @SerializedName("share_url")
    public String shareUrl;
}
