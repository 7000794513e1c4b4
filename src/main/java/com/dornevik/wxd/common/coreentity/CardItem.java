/*
 * A card with cover image, description, title and link. Gson fills it from JSON, and it also
 * crosses component boundaries as a Parcelable. writeToParcel and the Parcel constructor use the
 * same fixed order of four strings followed by the flag byte.
 */
package com.dornevik.wxd.common.coreentity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CardItem implements Parcelable {

    /**
     * The JSON key cover fills imageUrl, and the key desc fills price, so price holds whatever
     * text the description carries.
     */
    @SerializedName("cover")
    public String imageUrl;
    @SerializedName("desc")
    public String price;
    public String title;
    public String link;
    /**
     * It has no SerializedName, so Gson matches the key isSourceApp literally. It is also
     * parceled, as a trailing byte.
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

    /**
     * Reads in the order writeToParcel writes. The flag byte maps any non-zero value back to true.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.price);
        dest.writeString(this.title);
        dest.writeString(this.link);
        // true becomes 1 and false becomes 0, matching the != 0 check on the reading side.
        dest.writeByte(this.isSourceApp ? (byte) 1 : 0);
    }
}
