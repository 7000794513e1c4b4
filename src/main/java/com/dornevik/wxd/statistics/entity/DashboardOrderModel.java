/*
 * Holds the order overview for one interval: express, bill and order counts, payed_uv,
 * conversion_rate and pct as strings, plus the raw point list string. It is parsed from JSON and
 * can be written to a Parcel.
 */
package com.dornevik.wxd.statistics.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DashboardOrderModel implements Parcelable {

    @SerializedName("express_count")
    public String expressCount;

    @SerializedName("bill_count")
    public String billCount;

    @SerializedName("order_count")
    public String orderCount;

    @SerializedName("payed_uv")
    public String payedUv;

    @SerializedName("conversion_rate")
    public String conversionRate;

    /**
     * Has no SerializedName, so its JSON key is the field name itself.
     */
    public String pct;

    /**
     * Kept as a String; DashboardOrderPointModel is never built from it here.
     */
    @SerializedName("point_list")
    public String orderPointModelList;

    public DashboardOrderModel() {
    }

    protected DashboardOrderModel(Parcel in) {
        expressCount = in.readString();
        billCount = in.readString();
        orderCount = in.readString();
        payedUv = in.readString();
        // pct is read before conversionRate, unlike the field declarations but matching
        // writeToParcel; the two orders must stay the same.
        pct = in.readString();
        conversionRate = in.readString();
        orderPointModelList = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(expressCount);
        parcel.writeString(billCount);
        parcel.writeString(orderCount);
        parcel.writeString(payedUv);
        // Same order as the Parcel constructor: pct, then conversionRate, then the point list.
        parcel.writeString(pct);
        parcel.writeString(conversionRate);
        parcel.writeString(orderPointModelList);
    }

    public static final Creator<DashboardOrderModel> CREATOR = new Creator<DashboardOrderModel>() {
        @Override
        public DashboardOrderModel createFromParcel(Parcel parcel) {
            return new DashboardOrderModel(parcel);
        }

        @Override
        public DashboardOrderModel[] newArray(int i) {
            return new DashboardOrderModel[i];
        }
    };
}
