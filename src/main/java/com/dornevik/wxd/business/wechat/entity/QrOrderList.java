/*
 * Holds the qr_trades list and total_results count parsed from JSON, and parcels them as the count
 * followed by the list.
 */
package com.dornevik.wxd.business.wechat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QrOrderList implements Parcelable {

    @SerializedName("qr_trades")
    public List<QrTrade> qrTradeList;
    @SerializedName("total_results")
    public int total;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeList(this.qrTradeList);
    }

    public QrOrderList() {
    }

    protected QrOrderList(Parcel in) {
        this.total = in.readInt();
        // A fresh ArrayList is made before reading, so the rebuilt qrTradeList is never null even
        // when the sender's was; each element is rebuilt with QrTrade's class loader.
        this.qrTradeList = new ArrayList<QrTrade>();
        in.readList(this.qrTradeList, QrTrade.class.getClassLoader());
    }

    public static final Creator<QrOrderList> CREATOR = new Creator<QrOrderList>() {
        @Override
        public QrOrderList createFromParcel(Parcel source) {
            return new QrOrderList(source);
        }

        @Override
        public QrOrderList[] newArray(int size) {
            return new QrOrderList[size];
        }
    };
}
