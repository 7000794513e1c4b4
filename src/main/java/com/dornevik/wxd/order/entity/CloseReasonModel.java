/*
 * Holds a close reason id and its text parsed from JSON, and lets the pair travel between Android
 * components inside a Parcel.
 */
package com.dornevik.wxd.order.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloseReasonModel implements Parcelable {

    @SerializedName("id")
    public int id;
    @SerializedName("close_reason")
    public String reason;

    /**
     * Reads in the same order writeToParcel writes, int then string; changing one order without
     * the other mixes up id and reason.
     */
    protected CloseReasonModel(Parcel in) {
        id = in.readInt();
        reason = in.readString();
    }

    public static final Creator<CloseReasonModel> CREATOR = new Creator<CloseReasonModel>() {
        @Override
        public CloseReasonModel createFromParcel(Parcel in) {
            return new CloseReasonModel(in);
        }

        @Override
        public CloseReasonModel[] newArray(int size) {
            return new CloseReasonModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(reason);
    }
}
