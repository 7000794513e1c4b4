/*
 * One page of income detail rows plus a has_next flag, parsed from JSON and Parcelable. The flag
 * travels as one byte and the rows through writeList.
 */
package com.dornevik.wxd.statistics.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入明细
 */
@Keep
public class DashboardIncomeListResponse implements Parcelable {

    @SerializedName("has_next")
    public boolean hasNext;

    @SerializedName("detail")
    public List<IncomeModel> incomeModelList;

    public DashboardIncomeListResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
        parcel.writeByte(this.hasNext ? (byte) 1 : (byte) 0);
        parcel.writeList(this.incomeModelList);
    }

    protected DashboardIncomeListResponse(Parcel in) {
        this.hasNext = in.readByte() != 0;
        // readList adds into the list it is given, so an empty one is made first.
        this.incomeModelList = new ArrayList<>();
        in.readList(incomeModelList, List.class.getClassLoader());
    }

    public static final Creator<DashboardIncomeListResponse> CREATOR
            = new Creator<DashboardIncomeListResponse>() {
        @Override
        public DashboardIncomeListResponse createFromParcel(Parcel source) {
            return new DashboardIncomeListResponse(source);
        }

        @Override
        public DashboardIncomeListResponse[] newArray(int size) {
            return new DashboardIncomeListResponse[size];
        }
    };
}
