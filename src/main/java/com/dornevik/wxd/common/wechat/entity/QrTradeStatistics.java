/*
 * Holds one entry of the QR trade statistics, a date and the total amount for it, parsed from JSON
 * and passed as a Parcelable. The date is matched by its own field name, and the amount comes from
 * the key price. Writing and reading both handle date first and totalAmount second. getFormatDate
 * gives the display form of the date through DateUtils.formatMonth.
 */
package com.dornevik.wxd.common.wechat.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.utils.DateUtils;

@Keep
public class QrTradeStatistics implements Parcelable {

    public String date;
    /**
     * The amount stays the string received in JSON, and nothing here parses it.
     */
    @SerializedName("price")
    public String totalAmount;

    public String getFormatDate(){
        return DateUtils.formatMonth(date);
    }

    public QrTradeStatistics() {
    }

    /**
     * The read order must match writeToParcel, date and then totalAmount. Swapping either side
     * would exchange the two values.
     */
    protected QrTradeStatistics(Parcel in) {
        this.date = in.readString();
        this.totalAmount = in.readString();
    }

    public static final Creator<QrTradeStatistics> CREATOR = new Creator<QrTradeStatistics>() {
        @Override
        public QrTradeStatistics createFromParcel(Parcel in) {
            return new QrTradeStatistics(in);
        }

        @Override
        public QrTradeStatistics[] newArray(int size) {
            return new QrTradeStatistics[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.totalAmount);
    }
}
