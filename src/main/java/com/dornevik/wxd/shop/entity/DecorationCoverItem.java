/*
 * Holds one cover image, its numeric id and its URL, filled from the "img_id" and "img_url" keys
 * and passed between Android components as a Parcelable. writeToParcel writes the id and then the
 * URL, and the Parcel constructor reads them back in that same order through readFromParcel.
 * ShopCoverImageList parcels its list of these through CREATOR.
 */
package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DecorationCoverItem implements Parcelable {
    @SerializedName("img_id")
    public int imageId;
    @SerializedName("img_url")
    public String imageUrl;

    public static final Parcelable.Creator<DecorationCoverItem> CREATOR = new Parcelable.Creator<DecorationCoverItem>() {
        @Override
        public DecorationCoverItem createFromParcel(Parcel source) {
            return new DecorationCoverItem(source);
        }

        @Override
        public DecorationCoverItem[] newArray(int size) {
            return new DecorationCoverItem[size];
        }
    };

    public DecorationCoverItem() {
    }

    @Override
    public String toString() {
        return "DecorationCoverItem{" +
                "imageId=" + imageId +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

    /**
     * CREATOR calls this constructor, and the reads in readFromParcel must stay in step with
     * writeToParcel, or the URL would be read from the int slot.
     */
    public DecorationCoverItem(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.imageId = in.readInt();
        this.imageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.imageId);
        dest.writeString(this.imageUrl);
    }
}
