/*
 * Holds the qr_url, qr_code and qr_id strings parsed from JSON and parcels them as three strings
 * in that fixed order.
 */
package com.dornevik.wxd.business.wechat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QrcodeItem implements Parcelable {

    @SerializedName("qr_url")
    public String qrUrl;
    @SerializedName("qr_code")
    public String qrCode;
    @SerializedName("qr_id")
    public String qrId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads the strings back in this same order, url, code, id; swapping
        // either side would put values in the wrong fields with no error, since all three are
        // strings. A null string comes back as null.
        dest.writeString(this.qrUrl);
        dest.writeString(this.qrCode);
        dest.writeString(this.qrId);
    }

    public QrcodeItem() {
    }

    protected QrcodeItem(Parcel in) {
        this.qrUrl = in.readString();
        this.qrCode = in.readString();
        this.qrId = in.readString();
    }

    public static final Parcelable.Creator<QrcodeItem> CREATOR = new Parcelable.Creator<QrcodeItem>() {
        @Override
        public QrcodeItem createFromParcel(Parcel source) {
            return new QrcodeItem(source);
        }

        @Override
        public QrcodeItem[] newArray(int size) {
            return new QrcodeItem[size];
        }
    };
}
