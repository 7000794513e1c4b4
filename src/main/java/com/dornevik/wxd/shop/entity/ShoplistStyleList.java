package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Homepage style list plus total_results. The list is written before total, and read back in that
 * order.
 */
@Keep
public class ShoplistStyleList implements Parcelable {
    public static final Creator<ShoplistStyleList> CREATOR = new Creator<ShoplistStyleList>() {
        @Override
        public ShoplistStyleList createFromParcel(Parcel in) {
            return new ShoplistStyleList(in);
        }

        @Override
        public ShoplistStyleList[] newArray(int size) {
            return new ShoplistStyleList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList can only write elements the Parcel supports. ShowStyleItem is not Parcelable,
        // so a non-empty list here cannot be written.
        dest.writeList(this.showStyleItemList);
        dest.writeInt(this.total);
    }

    public ShoplistStyleList() {
    }

    protected ShoplistStyleList(Parcel in) {
        this.showStyleItemList = new ArrayList<>();
        // The list must exist before readList fills it. The loader passed is List's, not
        // ShowStyleItem's.
        in.readList(this.showStyleItemList, List.class.getClassLoader());
        this.total = in.readInt();
    }

    @SerializedName("homepage_tags")
    public List<ShowStyleItem> showStyleItemList;

    @SerializedName("total_results")
    public int total;
}
