/*
 * Wraps the list of shop cover images found under the "homepage_images" key. The list is parcelled
 * as a typed list of DecorationCoverItem, so each element is written by its own writeToParcel and
 * rebuilt through DecorationCoverItem.CREATOR.
 */
package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ShopCoverImageList implements Parcelable {
    public static final Creator<ShopCoverImageList> CREATOR = new Creator<ShopCoverImageList>() {
        @Override
        public ShopCoverImageList createFromParcel(Parcel in) {
            return new ShopCoverImageList(in);
        }

        @Override
        public ShopCoverImageList[] newArray(int size) {
            return new ShopCoverImageList[size];
        }
    };

    @SerializedName("homepage_images")
    public List<DecorationCoverItem> coverImageList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.coverImageList);
    }

    public ShopCoverImageList() {
    }

    protected ShopCoverImageList(Parcel in) {
        // This must use the element CREATOR that matches writeTypedList in writeToParcel, and a
        // null list written there comes back null here.
        this.coverImageList = in.createTypedArrayList(DecorationCoverItem.CREATOR);
    }
}
