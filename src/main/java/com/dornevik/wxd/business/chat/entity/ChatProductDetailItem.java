/*
 * Holds a product message's image URL, product name, cost price and link. It is built from four
 * strings or restored from a Parcel. All fields are strings written and read in one fixed order,
 * so a null field comes back as null after the round trip.
 */
package com.dornevik.wxd.business.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下单消息
 */
public class ChatProductDetailItem implements Parcelable {
    public String imageUrl;  //商品图片
    public String productName;//商品名称
    public String costing;//商品的成本价
    public String link;//跳转连接

    /**
     * Takes the values in field order and stores them unchecked, so nulls are accepted.
     */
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
     * Reached through CREATOR; it must read the four strings in the same sequence writeToParcel
     * used.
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
