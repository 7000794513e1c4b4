/*
 * Gson holder for two strings, k and v, and two ints, kid and vid, made Parcelable. The parcel
 * puts both ints (kid, then vid) before both strings (k, then v), which differs from declaration
 * order, so the constructor follows writeToParcel rather than the field list.
 */
package com.dornevik.wxd.goods.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PropertiesNameItem implements Parcelable {

    @SerializedName("k")
    public String k;
    @SerializedName("kid")
    public int kid;
    @SerializedName("v")
    public String v;
    @SerializedName("vid")
    public int vid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kid);
        dest.writeInt(this.vid);
        dest.writeString(this.k);
        dest.writeString(this.v);
    }

    public static final Creator<PropertiesNameItem> CREATOR = new Creator<PropertiesNameItem>() {
        @Override
        public PropertiesNameItem createFromParcel(Parcel in) {
            return new PropertiesNameItem(in);
        }

        @Override
        public PropertiesNameItem[] newArray(int size) {
            return new PropertiesNameItem[size];
        }
    };

    public PropertiesNameItem() {
    }

    /**
     * A reordering in writeToParcel must be mirrored here, or ints and strings are read from the
     * wrong slots.
     */
    protected PropertiesNameItem(Parcel in) {
        this.kid = in.readInt();
        this.vid = in.readInt();
        this.k = in.readString();
        this.v = in.readString();
    }
}
