/*
 * Gson-mapped record for one picture of a multi-picture share. @Keep stops shrinking from removing
 * the class, and each @SerializedName ties a field to its JSON key.
 */
package com.dornevik.wxd.common.share.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WxTimeLineMultiplePicShareItem {
    @SerializedName("id")
    public String id;

    @SerializedName("combine")
    public String combine;
    @SerializedName("url")
    public String url;
    @SerializedName("medium")
    public String medium;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("created")
    public String created;


}
