/*
 * Wraps the list of per-date statistics that sits under the JSON key qr_price, so the whole list
 * can travel as one Parcelable. Writing and reading each handle only that list. The reading side
 * loads the elements with the class loader of QrTradeStatistics.
 */
package com.dornevik.wxd.common.wechat.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class QrOrderStatisticsList implements Parcelable {
    @SerializedName("qr_price")
    public List<QrTradeStatistics> qrTradeStatisticsList;

    public static final Creator<QrOrderStatisticsList> CREATOR = new Creator<QrOrderStatisticsList>() {
        @Override
        public QrOrderStatisticsList createFromParcel(Parcel in) {
            return new QrOrderStatisticsList(in);
        }

        @Override
        public QrOrderStatisticsList[] newArray(int size) {
            return new QrOrderStatisticsList[size];
        }
    };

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
        // readList appends into the list it is given, so the list must exist before the call. The
        // class loader lets the Parcel find the QrTradeStatistics creator.
        this.qrTradeStatisticsList = new ArrayList<>();
        in.readList(this.qrTradeStatisticsList, QrTradeStatistics.class.getClassLoader());
    }
}
