/*
 * Holds one banner entry, an image URL and a link URL that Gson fills from the JSON keys image_url
 * and link_url. It travels between Android components as a Parcel, with both strings written and
 * read back in the same order.
 */
package com.dornevik.wxd.goods.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BannerItem implements Parcelable {
    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("link_url")
    private String linkUrl;

    public BannerItem() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BannerItem that = (BannerItem) o;

        // Equality and the hash below depend on imageUrl alone, so two items with the same image
        // but different links count as equal.
        return imageUrl.equals(that.imageUrl);

    }

    @Override
    public int hashCode() {
        return imageUrl.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
    }

    public static final Parcelable.Creator<BannerItem> CREATOR = new BannerItemCreator();

    BannerItem(Parcel source) {
        imageUrl = source.readString();
        linkUrl = source.readString();
    }

}
