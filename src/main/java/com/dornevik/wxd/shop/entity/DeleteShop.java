/*
 * Result of a shop delete request: whether deletion is allowed and whether it succeeded, mapped
 * from "could_delete" and "is_success". Each boolean is parcelled as one byte, 1 for true and 0
 * for false.
 */
package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeleteShop implements Parcelable {
    public DeleteShop() {
    }

    /**
     * Reads the two bytes in the order they were written, and any nonzero byte counts as true, so
     * a written 1 comes back true and a 0 comes back false.
     */
    protected DeleteShop(Parcel in) {
        couldDelete = in.readByte() != 0;
        isSuccess = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (couldDelete ? 1 : 0));
        dest.writeByte((byte) (isSuccess ? 1 : 0));
    }

    public static final Parcelable.Creator<DeleteShop> CREATOR = new Parcelable.Creator<DeleteShop>() {
        @Override
        public DeleteShop createFromParcel(Parcel source) {
            return new DeleteShop(source);
        }

        @Override
        public DeleteShop[] newArray(int size) {
            return new DeleteShop[size];
        }
    };

    @SerializedName("could_delete")
    public boolean  couldDelete;

    @SerializedName("is_success")
    public boolean isSuccess;
}
