/*
 * One feature entry with cover image URLs in three sizes, a feature URL and an id, and the
 * "tag_id" key lands in styleId. It implements Serializable rather than Parcelable.
 */
package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ShopFeatureItem implements Serializable {
    @SerializedName("cover_medium_url")
    public String coverMediumUrl;

    @SerializedName("cover_thumb_url")
    public String coverThumbUrl;

    @SerializedName("cover_img_url")
    public String coverImageUrl;

    @SerializedName("feature_url")
    public String featureUrl;

    @SerializedName("feature_id")
    public String featureId;

    @SerializedName("tag_id")
    public String styleId;
}
