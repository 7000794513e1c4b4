/*
 * Holds nine string values of a prepay item: certificate type, app id, nonce, package, partner id,
 * prepay id, timestamp, signature and order result URL. It is passed between components as a
 * Parcelable. Every field is a string, so parcelling is nine writeString calls mirrored by nine
 * readString calls in the same order.
 */
package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WXPrePayItem implements Parcelable {
    public String certificate_type;

    public String appid;

    public String noncestr;

    /**
     * "package" is a Java keyword, so the field is named mpackage and the annotation maps it back
     * to the JSON key.
     */
    @SerializedName("package")
    public String mpackage;

    public String partnerid;

    public String prepayid;

    public String timestamp;

    public String sign;

    public String order_result_url;

    public WXPrePayItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any reordering here must be matched in the Parcel constructor, because the strings carry no
     * names and would land in the wrong fields without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.certificate_type);
        dest.writeString(this.appid);
        dest.writeString(this.noncestr);
        dest.writeString(this.mpackage);
        dest.writeString(this.partnerid);
        dest.writeString(this.prepayid);
        dest.writeString(this.timestamp);
        dest.writeString(this.sign);
        dest.writeString(this.order_result_url);
    }

    protected WXPrePayItem(Parcel in) {
        this.certificate_type = in.readString();
        this.appid = in.readString();
        this.noncestr = in.readString();
        this.mpackage = in.readString();
        this.partnerid = in.readString();
        this.prepayid = in.readString();
        this.timestamp = in.readString();
        this.sign = in.readString();
        this.order_result_url = in.readString();
    }

    public static final Parcelable.Creator<WXPrePayItem> CREATOR =
            new Parcelable.Creator<WXPrePayItem>() {
                @Override
                public WXPrePayItem createFromParcel(Parcel source) {
                    return new WXPrePayItem(source);
                }

                @Override
                public WXPrePayItem[] newArray(int size) {
                    return new WXPrePayItem[size];
                }
            };
}
