/*
 * Holds one page of QR trades parsed from the JSON keys total_results and qr_trades, and passes it
 * between components as a Parcelable. The int is written first and the list second, and they are
 * read back in that order. QrTrade is Serializable rather than Parcelable, so Parcel.writeList
 * stores each trade through Java serialization.
 */
package com.dornevik.wxd.common.wechat.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class QrOrderList implements Parcelable {
    @SerializedName("total_results")
    public int total;
    @SerializedName("qr_trades")
    public List<QrTrade> qrTradeList;

    public static final Creator<QrOrderList> CREATOR = new Creator<QrOrderList>() {
        @Override
        public QrOrderList createFromParcel(Parcel in) {
            return new QrOrderList(in);
        }

        @Override
        public QrOrderList[] newArray(int size) {
            return new QrOrderList[size];
        }
    };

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
        // A fresh list is created first because readList fills an existing list rather than
        // returning a new one.
        this.qrTradeList = new ArrayList<>();
        in.readList(this.qrTradeList, QrTrade.class.getClassLoader());
    }
}
