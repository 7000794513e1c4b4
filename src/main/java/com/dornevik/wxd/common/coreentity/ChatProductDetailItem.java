/*
 * Carries a product summary (image URL, product name, cost text and link) as a Parcelable. All
 * four fields are strings. Apart from the parcel path, instances are built only through the
 * four-argument constructor. The parcel layout is those four strings in declaration order.
 */
package com.dornevik.wxd.common.coreentity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ChatProductDetailItem implements Parcelable {
    public String imageUrl;
    public String productName;
    public String costing;
    public String link;

    public ChatProductDetailItem(String imageUrl, String productName, String costing, String link) {
        this.imageUrl = imageUrl;
        this.productName = productName;
        this.costing = costing;
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.productName);
        dest.writeString(this.costing);
        dest.writeString(this.link);
    }

    /**
     * Reads the strings back in writeToParcel's order. Because every field has the same type, a
     * misordering would not fail and would only move values between fields.
     */
    protected ChatProductDetailItem(Parcel in) {
        this.imageUrl = in.readString();
        this.productName = in.readString();
        this.costing = in.readString();
        this.link = in.readString();
    }

    public static final Creator<ChatProductDetailItem> CREATOR = new Creator<ChatProductDetailItem>() {
        @Override
        public ChatProductDetailItem createFromParcel(Parcel source) {
            return new ChatProductDetailItem(source);
        }

        @Override
        public ChatProductDetailItem[] newArray(int size) {
            return new ChatProductDetailItem[size];
        }
    };
}
