/*
 * Parcelable, Gson-mapped set of payment request parameters: app and partner ids, prepay id,
 * timestamp, nonce, package value, signature and a result page URL. Two items count as equal when
 * appId, partnerId and prepayId match, and hashCode mixes the same three so it agrees with equals.
 * The Parcel constructor is private, so parcels become objects only through CREATOR, which reads
 * fields in the order writeToParcel wrote them.
 */
package com.dornevik.wxd.business.market.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayItem implements Parcelable {
    @SerializedName("appid")
    public String appId;
    @SerializedName("partnerid")
    public String partnerId;
    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("timestamp")
    public String timeStamp;
    @SerializedName("noncestr")
    public String nonceStr;
    /**
     * The wire key is package, a Java keyword that cannot name a field, hence the different field
     * name.
     */
    @SerializedName("package")
    public String packageValue;
    @SerializedName("sign")
    public String sign;
    @SerializedName("order_result_url")
    public String orderResultUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PayItem that = (PayItem) o;

        // Calls equals on this object's fields directly, so appId, partnerId and prepayId must be
        // non-null before items are compared or hashed.
        if (!appId.equals(that.appId)) return false;
        if (!partnerId.equals(that.partnerId)) return false;
        return prepayId.equals(that.prepayId);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combine: with hash codes a, b and c the result is 31*(31*a + b) +
        // c, with int overflow wrapping around.
        int result = appId.hashCode();
        result = 31 * result + partnerId.hashCode();
        result = 31 * result + prepayId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "PayItem{" +
                "appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", sign='" + sign + '\'' +
                ", orderResultUrl='" + orderResultUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.partnerId);
        dest.writeString(this.prepayId);
        dest.writeString(this.timeStamp);
        dest.writeString(this.nonceStr);
        dest.writeString(this.packageValue);
        dest.writeString(this.sign);
        dest.writeString(this.orderResultUrl);
    }

    public PayItem() {
    }

    private PayItem(Parcel in) {
        this.appId = in.readString();
        this.partnerId = in.readString();
        this.prepayId = in.readString();
        this.timeStamp = in.readString();
        this.nonceStr = in.readString();
        this.packageValue = in.readString();
        this.sign = in.readString();
        this.orderResultUrl = in.readString();
    }

    public static final Parcelable.Creator<PayItem> CREATOR = new Parcelable.Creator<PayItem>() {
        @Override
        public PayItem createFromParcel(Parcel source) {
            return new PayItem(source);
        }

        @Override
        public PayItem[] newArray(int size) {
            return new PayItem[size];
        }
    };
}
