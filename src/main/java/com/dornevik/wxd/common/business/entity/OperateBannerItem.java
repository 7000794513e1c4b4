/*
 * Describes one banner with an id, image and link URLs and image width and height, parceled with
 * id moved last; equals compares only id, and two null ids count as equal.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OperateBannerItem implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("link_url")
    public String linkUrl;

    @SerializedName("image_width")
    public int imageWidth;

    @SerializedName("image_height")
    public int imageHeight;


    public OperateBannerItem() {
    }

    /**
     * Reads imageUrl first and id last, the order writeToParcel uses, not the declaration order.
     */
    protected OperateBannerItem(Parcel in) {
        this.imageUrl = in.readString();
        this.linkUrl = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.id = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OperateBannerItem that = (OperateBannerItem) o;

        // Null-safe id check: a null id equals only a null that.id; otherwise String.equals
        // decides.
        return !(id != null ? !id.equals(that.id) : that.id != null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.linkUrl);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeString(this.id);
    }

    /**
     * Static CREATOR the framework uses to rebuild banners through the Parcel constructor.
     */
    public static final Creator<OperateBannerItem> CREATOR = new Creator<OperateBannerItem>() {
        @Override
        public OperateBannerItem createFromParcel(Parcel source) {
            return new OperateBannerItem(source);
        }

        @Override
        public OperateBannerItem[] newArray(int size) {
            return new OperateBannerItem[size];
        }
    };
}
