/*
 * Holds the income overview for one interval: total, normal and fx income as strings, plus the
 * point list kept as a raw string. Fields are read from JSON by their SerializedName keys, and the
 * object can be written to and rebuilt from a Parcel.
 */
package com.dornevik.wxd.statistics.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DashboardEarningModel implements Parcelable {

    @SerializedName("all_income")
    public String allIncome;

    @SerializedName("normal_income")
    public String normalIncome;

    @SerializedName("fx_income")
    public String fxIncome;

    /**
     * Stays a String; nothing here turns it into DashboardEarningPointModel items.
     */
    @SerializedName("point_list")
    public String earningPointModelList;

    public DashboardEarningModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one order without the other shifts
     * every value.
     */
    protected DashboardEarningModel(Parcel in) {
        allIncome = in.readString();
        normalIncome = in.readString();
        fxIncome = in.readString();
        earningPointModelList = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(allIncome);
        parcel.writeString(normalIncome);
        parcel.writeString(fxIncome);
        parcel.writeString(earningPointModelList);
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<DashboardEarningModel> CREATOR = new Creator<DashboardEarningModel>() {
        @Override
        public DashboardEarningModel createFromParcel(Parcel parcel) {
            return new DashboardEarningModel(parcel);
        }

        @Override
        public DashboardEarningModel[] newArray(int i) {
            return new DashboardEarningModel[i];
        }
    };
}
