/*
 * Holds the seven summary values that getDashboard can request, each as a string under its JSON
 * key, and writes them to and reads them from a Parcel in one fixed order.
 */
package com.dornevik.wxd.statistics.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DashboardModel implements Parcelable {

    @SerializedName("all_income")
    public String allIncome;

    @SerializedName("fx_income")
    public String fxIncome;

    @SerializedName("normal_income")
    public String normalIncome;

    @SerializedName("fx_profit")
    public String fxProfit;

    @SerializedName("today_uv")
    public String todayUV;

    @SerializedName("seven_wxd_order")
    public String sevenWxdOrder;

    /**
     * The seven SerializedName keys match the field list in the javadoc of
     * DashboardApi.getDashboard one for one.
     */
    @SerializedName("seven_income")
    public String sevenIncome;

    public DashboardModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is allIncome, fxIncome, normalIncome, fxProfit, todayUV, sevenWxdOrder,
        // sevenIncome; the Parcel constructor must read in this same order.
        parcel.writeString(allIncome);
        parcel.writeString(fxIncome);
        parcel.writeString(normalIncome);
        parcel.writeString(fxProfit);
        parcel.writeString(todayUV);
        parcel.writeString(sevenWxdOrder);
        parcel.writeString(sevenIncome);
    }

    /**
     * Mirrors writeToParcel field by field; a field added to one must be added at the same place
     * in the other.
     */
    protected DashboardModel(Parcel parcel) {
        allIncome = parcel.readString();
        fxIncome = parcel.readString();
        normalIncome = parcel.readString();
        fxProfit = parcel.readString();
        todayUV = parcel.readString();
        sevenWxdOrder = parcel.readString();
        sevenIncome = parcel.readString();
    }

    public static final Creator<DashboardModel> CREATOR = new Creator<DashboardModel>() {
        @Override
        public DashboardModel createFromParcel(Parcel parcel) {
            return new DashboardModel(parcel);
        }

        @Override
        public DashboardModel[] newArray(int i) {
            return new DashboardModel[i];
        }
    };
}
