/*
 * Gson holder for one entry of a multi-card message. Only cover is renamed, to imageUrl. time
 * stays unparsed text.
 */
package com.dornevik.wxd.common.coreentity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MultiCardItem {
    @SerializedName("title")
    public String title;
    @SerializedName("cover")
    public String imageUrl;
    @SerializedName("link")
    public String link;
    @SerializedName("desc")
    public String desc;
    @SerializedName("time")
    public String time;

}
