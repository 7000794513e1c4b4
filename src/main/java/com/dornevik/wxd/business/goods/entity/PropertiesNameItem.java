/*
 * Holds the four Gson-decoded fields kid, k, vid and v, and passes them between Android components
 * as a Parcelable through writeToParcel and a Parcel constructor that CREATOR calls.
 */
package com.dornevik.wxd.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PropertiesNameItem implements Parcelable {
    @SerializedName("kid")
    public int kid;
    @SerializedName("k")
    public String k;
    @SerializedName("vid")
    public int vid;
    @SerializedName("v")
    public String v;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is kid, vid, k, v, with the ints before the strings. This differs from
        // the declaration order, and the Parcel constructor must read in exactly this order.
        dest.writeInt(this.kid);
        dest.writeInt(this.vid);
        dest.writeString(this.k);
        dest.writeString(this.v);
    }

    public PropertiesNameItem() {
    }

    /**
     * Reads the two ints and then the two strings, matching writeToParcel position for position.
     */
    protected PropertiesNameItem(Parcel in) {
        this.kid = in.readInt();
        this.vid = in.readInt();
        this.k = in.readString();
        this.v = in.readString();
    }

    /**
     * Android finds this static CREATOR by name; newArray only allocates an array with every slot
     * null.
     */
    public static final Parcelable.Creator<PropertiesNameItem> CREATOR = new Parcelable.Creator<PropertiesNameItem>() {
        @Override
        public PropertiesNameItem createFromParcel(Parcel source) {
            return new PropertiesNameItem(source);
        }

        @Override
        public PropertiesNameItem[] newArray(int size) {
            return new PropertiesNameItem[size];
        }
    };
}
