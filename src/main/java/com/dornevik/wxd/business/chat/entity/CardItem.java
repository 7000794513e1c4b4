/*
 * Holds a chat card's cover image, description text, title and link. Gson fills it through the
 * "cover" and "desc" JSON keys, or the four-argument constructor sets it, and it travels between
 * Android components as a Parcelable. Parcel writes and reads must follow the same field order,
 * with isSourceApp packed as one trailing byte.
 */
package com.dornevik.wxd.business.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 卡片信息
 */
@Keep
public class CardItem implements Parcelable {
    @SerializedName("cover")
    public String imageUrl;//图片地址
    @SerializedName("desc")
    public String price;//价格
    public String title;//标题


    public String link;     //跳转链接
    /**
     * Not set by either public constructor, so it stays false unless assigned later; it is still
     * parceled.
     */
    public boolean isSourceApp;

    public CardItem() {
    }

    public CardItem(String imageUrl, String price, String title, String link) {
        this.imageUrl = imageUrl;
        this.price = price;
        this.title = title;
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(price);
        dest.writeString(title);
        dest.writeString(link);
        // Writes 1 for true and 0 for false; on reading, any nonzero byte restores true.
        dest.writeByte((byte) (isSourceApp ? 1 : 0));
    }

    protected CardItem(Parcel in) {
        this.imageUrl = in.readString();
        this.price = in.readString();
        this.title = in.readString();
        this.link = in.readString();
        this.isSourceApp = in.readByte() != 0;
    }

    public static final Creator<CardItem> CREATOR = new Creator<CardItem>() {
        @Override
        public CardItem createFromParcel(Parcel source) {
            return new CardItem(source);
        }

        @Override
        public CardItem[] newArray(int size) {
            return new CardItem[size];
        }
    };
}
