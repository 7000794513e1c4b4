/*
 * Carries an order summary (order number, product count, supplier name, price, link) as a
 * Parcelable. All five are strings, so no number parsing or formatting happens here. The
 * five-argument constructor and the Parcel constructor are the only ways shown to build one. The
 * parcel layout is the five strings in the order writeToParcel writes them.
 */
package com.dornevik.wxd.common.coreentity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ChatOrderDetailItem implements Parcelable {
    public String orderNum;
    public String productCount;
    public String supplierName;
    public String price;
    public String link;

    /**
     * Stores the arguments as given, with nulls included. Parceling preserves nulls because
     * writeString accepts them.
     */
    public ChatOrderDetailItem(String orderNum, String productCount, String supplierName,
                               String price, String link) {
        this.orderNum = orderNum;
        this.productCount = productCount;
        this.supplierName = supplierName;
        this.price = price;
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNum);
        dest.writeString(this.productCount);
        dest.writeString(this.supplierName);
        dest.writeString(this.price);
        dest.writeString(this.link);
    }

    /**
     * Must read in the same order as writeToParcel. Swapping two lines here would swap those
     * fields' values silently, since all five are strings.
     */
    protected ChatOrderDetailItem(Parcel in) {
        this.orderNum = in.readString();
        this.productCount = in.readString();
        this.supplierName = in.readString();
        this.price = in.readString();
        this.link = in.readString();
    }

    public static final Creator<ChatOrderDetailItem> CREATOR = new Creator<ChatOrderDetailItem>() {
        @Override
        public ChatOrderDetailItem createFromParcel(Parcel source) {
            return new ChatOrderDetailItem(source);
        }

        @Override
        public ChatOrderDetailItem[] newArray(int size) {
            return new ChatOrderDetailItem[size];
        }
    };
}
