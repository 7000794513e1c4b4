/*
 * One list style option with a type id, a name, thumb, medium and full image URLs, and whether it
 * is the current selection. ShoplistStyleList parcels it as JSON text.
 */
package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShowStyleItem {
    @SerializedName("type_id")
    public int typeId;

    @SerializedName("name")
    public String name;

    @SerializedName("thumb_url")
    public String thumbUrl;

    @SerializedName("medium_url")
    public String mediumUrl;

    @SerializedName("img_url")
    public String imageUrl;

    @SerializedName("is_current")
    public boolean isCurrentSelected;
}
