/*
 * Holds one payment request parsed by Gson from JSON keys such as prepayid, noncestr and sign, and
 * carries it between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor handle the eight strings in one shared order that starts with appId, not the order
 * of declaration. CREATOR rebuilds instances through that constructor. Equality and hashing depend
 * only on appId, partnerId and prepayId.
 */
package com.dornevik.wxd.common.wechat.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PayItem implements Parcelable {

    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("appid")
    public String appId;
    @SerializedName("partnerid")
    public String partnerId;
    @SerializedName("timestamp")
    public String timeStamp;
    @SerializedName("noncestr")
    public String nonceStr;
    /**
     * The JSON key is package, a Java keyword, so the value lands in a field with a different
     * name.
     */
    @SerializedName("package")
    public String packageValue;
    @SerializedName("sign")
    public String sign;
    @SerializedName("order_result_url")
    public String orderResultUrl;

    /**
     * Gson can use this no-argument constructor when it creates instances from JSON.
     */
    public PayItem(){

    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. If one side changes
     * without the other, values shift into the wrong fields.
     */
    private PayItem(Parcel in) {
        appId = in.readString();
        partnerId = in.readString();
        prepayId = in.readString();
        timeStamp = in.readString();
        nonceStr = in.readString();
        packageValue = in.readString();
        sign = in.readString();
        orderResultUrl = in.readString();
    }

    public static final Creator<PayItem> CREATOR = new Creator<PayItem>() {
        @Override
        public PayItem createFromParcel(Parcel in) {
            return new PayItem(in);
        }

        @Override
        public PayItem[] newArray(int size) {
            return new PayItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(appId);
        out.writeString(partnerId);
        out.writeString(prepayId);
        out.writeString(timeStamp);
        out.writeString(nonceStr);
        out.writeString(packageValue);
        out.writeString(sign);
        out.writeString(orderResultUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PayItem payItem = (PayItem) o;

        // appId, partnerId and prepayId must be non-null, because equals is called on them
        // directly. The other five fields play no part in equality.
        if (!appId.equals(payItem.appId)) return false;
        if (!partnerId.equals(payItem.partnerId)) return false;
        return prepayId.equals(payItem.prepayId);

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals so that equal items hash equally. The result is (31
        // * (31 * h(appId) + h(partnerId))) + h(prepayId).
        int result = appId.hashCode();
        result = 31 * result + partnerId.hashCode();
        result = 31 * result + prepayId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Every field is printed, sign included.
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
}
