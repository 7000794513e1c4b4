/*
 * Wraps a banner list from JSON with a total count; writeToParcel and the Parcel constructor both
 * handle total first, then the list through OperateBannerItem.CREATOR.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OperateBannerEntity implements Parcelable {

    public int total;

    @SerializedName("list")
    public List<OperateBannerItem> operateBannerList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeTypedList(this.operateBannerList);
    }

    public OperateBannerEntity() {
    }

    public OperateBannerEntity(Parcel in) {
        this.total = in.readInt();
        this.operateBannerList = in.createTypedArrayList(OperateBannerItem.CREATOR);
    }

    public static final Parcelable.Creator<OperateBannerEntity> CREATOR = new Parcelable.Creator<OperateBannerEntity>() {
        @Override
        public OperateBannerEntity createFromParcel(Parcel source) {
            return new OperateBannerEntity(source);
        }

        @Override
        public OperateBannerEntity[] newArray(int size) {
            return new OperateBannerEntity[size];
        }
    };
}
