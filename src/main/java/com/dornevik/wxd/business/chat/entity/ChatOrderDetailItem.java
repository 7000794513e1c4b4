/*
 * Holds an order message's number, product count, supplier name, price and link as strings and
 * moves them through a Parcel. The only declared constructor reads from a Parcel, so Java code
 * builds instances through CREATOR.
 */
package com.dornevik.wxd.business.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天订单消息
 */
public class ChatOrderDetailItem implements Parcelable {

    public String orderNum;  //订单号
    public String productCount;//商品的数量
    public String supplierName;//供货商姓名
    public String price;
    public String link;//跳转连接

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must equal the read order in the Parcel constructor; moving one line
        // shifts every later string into the wrong field.
        dest.writeString(this.orderNum);
        dest.writeString(this.productCount);
        dest.writeString(this.supplierName);
        dest.writeString(this.price);
        dest.writeString(this.link);
    }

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
