/*
 * One page of goods sales rows plus a has_next flag, read from JSON and passed through a Parcel.
 * The rows go through writeList and readList as OrderSalesModel items.
 */
package com.dornevik.wxd.statistics.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品销售排行
 */
public class DashboardOrderListResponse implements Parcelable {

    @SerializedName("has_next")
    public boolean hasNext;

    @SerializedName("sales")
    public List<OrderSalesModel> orderSales;

    public DashboardOrderListResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Stores the flag as byte 1 or 0.
        parcel.writeByte(this.hasNext ? (byte) 1 : (byte) 0);
        parcel.writeList(this.orderSales);
    }

    protected DashboardOrderListResponse(Parcel in) {
        this.hasNext = in.readByte() != 0;
        // A new list is created because readList appends into its argument rather than returning
        // one.
        this.orderSales = new ArrayList<>();
        in.readList(orderSales, List.class.getClassLoader());
    }

    public static final Creator<DashboardOrderListResponse> CREATOR
            = new Creator<DashboardOrderListResponse>() {
        @Override
        public DashboardOrderListResponse createFromParcel(Parcel source) {
            return new DashboardOrderListResponse(source);
        }

        @Override
        public DashboardOrderListResponse[] newArray(int size) {
            return new DashboardOrderListResponse[size];
        }
    };
}
