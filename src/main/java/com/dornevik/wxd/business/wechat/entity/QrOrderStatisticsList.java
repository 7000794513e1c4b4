/*
 * Carries the entries parsed from the JSON qr_price field across a Parcel as one list, which is
 * the only field written and the only one the Parcel constructor reads back.
 */
package com.dornevik.wxd.business.wechat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QrOrderStatisticsList implements Parcelable {

    @SerializedName("qr_price")
    public List<QrTradeStatistics> qrTradeStatisticsList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.qrTradeStatisticsList);
    }

    public QrOrderStatisticsList() {
    }

    protected QrOrderStatisticsList(Parcel in) {
        // The target list is created here, so the field is never null after unparcelling; a null
        // or empty list on the writing side comes back as an empty list.
        this.qrTradeStatisticsList = new ArrayList<QrTradeStatistics>();
        // Elements are rebuilt with the QrTradeStatistics class loader, which must be able to resolve
        // QrTradeStatistics for unparcelling.
        in.readList(this.qrTradeStatisticsList, QrTradeStatistics.class.getClassLoader());
    }

    public static final Creator<QrOrderStatisticsList> CREATOR = new Creator<QrOrderStatisticsList>() {
        public QrOrderStatisticsList createFromParcel(Parcel source) {
            return new QrOrderStatisticsList(source);
        }

        public QrOrderStatisticsList[] newArray(int size) {
            return new QrOrderStatisticsList[size];
        }
    };
}
