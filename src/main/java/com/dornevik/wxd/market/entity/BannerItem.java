/*
 * Holds a banner's image and link URLs, filled by Gson from JSON and passed between Android
 * components as a Parcelable. Equality and hashing look only at the image URL.
 */
package com.dornevik.wxd.market.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BannerItem implements Parcelable {

    /**
     * Rebuilds items through the private Parcel constructor, and sizes arrays for Android's bulk
     * reads.
     */
    public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel source) {
            return new BannerItem(source);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("link_url")
    public String linkUrl;

    public BannerItem() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, image first and then link; changing
     * one order without the other swaps the two URLs.
     */
    private BannerItem(Parcel src) {
        imageUrl = src.readString();
        linkUrl = src.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        BannerItem that = (BannerItem) o;
        // Only the image URL is compared, so two banners with the same image but different links
        // count as equal.
        return imageUrl.equals(that.imageUrl);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal items always share a hash.
        return imageUrl.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
    }
}
