/*
 * Represents one generated QR code, parsed from the JSON keys qr_url, qr_code and qr_id and
 * carried between components as a Parcelable. Writing and reading both use the order url, code,
 * id. CREATOR rebuilds instances through the protected Parcel constructor.
 */
package com.dornevik.wxd.common.wechat.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QrcodeItem implements Parcelable {
    @SerializedName("qr_url")
    public String qrUrl;// 二维码链接
    @SerializedName("qr_code")
    public String qrCode;
    @SerializedName("qr_id")
    public String qrId;//二维码对应的记录id

    public static final Creator<QrcodeItem> CREATOR = new Creator<QrcodeItem>() {
        @Override
        public QrcodeItem createFromParcel(Parcel in) {
            return new QrcodeItem(in);
        }

        @Override
        public QrcodeItem[] newArray(int size) {
            return new QrcodeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qrUrl);
        dest.writeString(this.qrCode);
        dest.writeString(this.qrId);
    }

    public QrcodeItem() {
    }

    /**
     * The strings are read in the same order writeToParcel wrote them. Adding a field means adding
     * it at the same position in both methods.
     */
    protected QrcodeItem(Parcel in) {
        this.qrUrl = in.readString();
        this.qrCode = in.readString();
        this.qrId = in.readString();
    }
}
