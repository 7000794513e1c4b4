/*
 * Maps the short_url JSON field onto shortUrl; @Keep stops code shrinking from renaming or
 * removing it.
 */
package com.dornevik.wxd.common.network.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShortUrlResponse {

    @SerializedName("short_url")
    public String shortUrl;
}
