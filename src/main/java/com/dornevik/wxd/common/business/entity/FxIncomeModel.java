/*
 * Holds income totals as Strings, three mapped from snake_case JSON keys and two matched by field
 * name, and parcels all five in declaration order.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FxIncomeModel implements Parcelable {

    @SerializedName("total_income")
    public String totalIncome;

    @SerializedName("all_income")
    public String allIncome;

    @SerializedName("unsettled_income")
    public String unsettledIncome;

    public String available;
    public String freeze;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.totalIncome);
        dest.writeString(this.allIncome);
        dest.writeString(this.unsettledIncome);
        dest.writeString(this.available);
        dest.writeString(this.freeze);
    }

    public FxIncomeModel() {
    }

    /**
     * Reads the five Strings in write order; because every field has the same type, a swapped pair
     * would exchange values without any error.
     */
    protected FxIncomeModel(Parcel in) {
        this.totalIncome = in.readString();
        this.allIncome = in.readString();
        this.unsettledIncome = in.readString();
        this.available = in.readString();
        this.freeze = in.readString();
    }

    public static final Parcelable.Creator<FxIncomeModel> CREATOR = new Parcelable.Creator<FxIncomeModel>() {
        @Override
        public FxIncomeModel createFromParcel(Parcel source) {
            return new FxIncomeModel(source);
        }

        @Override
        public FxIncomeModel[] newArray(int size) {
            return new FxIncomeModel[size];
        }
    };
}
