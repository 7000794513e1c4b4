/*
 * Holds the data for a web tip page (an is_show flag, the page URL and a script string), which
 * Gson fills from matching JSON keys.
 */
package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Tip页面数据
 */
@Keep
public class WebTipModel {
    @SerializedName("is_show")
    public boolean isShow;
    @SerializedName("url")
    public String url;
    @SerializedName("script")
    public String script;
}
