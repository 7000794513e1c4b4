/*
 * Carries one property pair, the ints kid and vid and the strings k and v, that Gson fills from
 * JSON, and copies it through a Parcel. writeToParcel writes kid, vid, k, v in that order, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.dornevik.wxd.business.goodsmanagement.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PropertiesNameItem implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("kid")
    public int kid;
    @SerializedName("vid")
    public int vid;
    @SerializedName("k")
    public String k;
    @SerializedName("v")
    public String v;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(kid);
        parcel.writeInt(vid);
        parcel.writeString(k);
        parcel.writeString(v);
    }

    public static final Creator<PropertiesNameItem>
            CREATOR=new Creator<PropertiesNameItem>(){

        @Override
        public PropertiesNameItem createFromParcel(Parcel parcel) {
            return new PropertiesNameItem(parcel);
        }

        @Override
        public PropertiesNameItem[] newArray(int i) {
            return new PropertiesNameItem[i];
        }

    };

    public PropertiesNameItem(){

    }

    /**
     * Reads must match the write order kid, vid, k, v. The values are positional in the Parcel.
     */
    protected PropertiesNameItem(Parcel parcel){
        this.kid =  parcel.readInt();
        this.vid = parcel.readInt();
        this.k =  parcel.readString();
        this.v =  parcel.readString();
    }


}
