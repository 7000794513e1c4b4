/*
 * Holds one page of revenue journal items plus a has_next flag for paging, parsed by Gson and
 * passable as a Parcelable. The list goes through Parcel.writeList, which writes each item by its
 * runtime type, so the Serializable ShopRevenueDetailItem entries are stored as serialized
 * objects.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 营收明细实体
 */
@Keep
public class ShopRevenueListEntity implements Parcelable{
    @SerializedName("has_next")
    public boolean hasNext;
    @SerializedName("inout_list")
    public List<ShopRevenueDetailItem> revenueList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as a byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.hasNext ? (byte) 1 : (byte) 0);
        dest.writeList(this.revenueList);
    }

    public ShopRevenueListEntity() {
    }

    protected ShopRevenueListEntity(Parcel in) {
        this.hasNext = in.readByte() != 0;
        // A fresh list is always created before reading, so a revenueList that was null when
        // written comes back as an empty list, not as null.
        this.revenueList = new ArrayList<ShopRevenueDetailItem>();
        in.readList(this.revenueList, ShopRevenueDetailItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShopRevenueListEntity> CREATOR = new Parcelable.Creator<ShopRevenueListEntity>() {
        @Override
        public ShopRevenueListEntity createFromParcel(Parcel source) {
            return new ShopRevenueListEntity(source);
        }

        @Override
        public ShopRevenueListEntity[] newArray(int size) {
            return new ShopRevenueListEntity[size];
        }
    };
}
