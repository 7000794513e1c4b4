/*
 * Carries the promotion details of a distribution goods item: name, on/off flag, begin and end
 * times as strings, two prices as doubles and a detail URL. Gson parses it from snake_case keys,
 * and it moves between components as a Parcelable whose write and read methods share one field
 * order.
 */
package com.dornevik.wxd.goods.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FenxiaoGoodsActivityItem implements Parcelable {

    @SerializedName("activity_name")
    public String activityName;
    @SerializedName("is_activity")
    public boolean isActivity;
    @SerializedName("begin_time")
    public String beginTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("fx_price")
    public double fxPrice;
    @SerializedName("retail_price")
    public double retailPrice;
    @SerializedName("detail_url")
    public String detailUrl;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here (name, flag, begin and end times, the two prices, URL) is the
        // order the Parcel constructor reads, so both must change together.
        dest.writeString(activityName);
        dest.writeByte(isActivity ? (byte) 1 : (byte) 0);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeDouble(fxPrice);
        dest.writeDouble(retailPrice);
        dest.writeString(detailUrl);
    }

    public static final Creator<FenxiaoGoodsActivityItem> CREATOR = new Creator<FenxiaoGoodsActivityItem>() {
        @Override
        public FenxiaoGoodsActivityItem createFromParcel(Parcel in) {
            return new FenxiaoGoodsActivityItem(in);
        }

        @Override
        public FenxiaoGoodsActivityItem[] newArray(int size) {
            return new FenxiaoGoodsActivityItem[size];
        }
    };

    /**
     * Leaves every field at its default (null, false, 0.0) for Gson or calling code to fill.
     */
    public FenxiaoGoodsActivityItem() {

    }

    /**
     * Mirrors writeToParcel step by step; isActivity is true for any non-zero byte.
     */
    protected FenxiaoGoodsActivityItem(Parcel in) {
        activityName = in.readString();
        isActivity = in.readByte() != 0;
        beginTime = in.readString();
        endTime = in.readString();
        fxPrice = in.readDouble();
        retailPrice = in.readDouble();
        detailUrl = in.readString();
    }

}
