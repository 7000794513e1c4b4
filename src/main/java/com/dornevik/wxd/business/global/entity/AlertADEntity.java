/*
 * Holds a pop-up ad as Gson parses it from JSON, with snake_case keys mapped through
 * SerializedName, and can be passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the seven fields in the same order: four strings, two ints, then
 * one byte for isShow.
 */
package com.dornevik.wxd.business.global.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 弹框广告
 */
public class AlertADEntity implements Parcelable {

    @SerializedName("alert_code")
    public String alertCode;
    public String  title;
    public String  url;
    @SerializedName("image_url")
    public String  imageUrl;
    @SerializedName("image_width")
    public int     imageWidth;
    @SerializedName("image_height")
    public int     imageHeight;
    @SerializedName("is_show")
    public boolean isShow;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alertCode);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        // isShow is stored as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
    }

    public AlertADEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field.
     */
    protected AlertADEntity(Parcel in) {
        this.alertCode = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.isShow = in.readByte() != 0;
    }

    /**
     * Used by the platform to rebuild instances from a Parcel; newArray only allocates, so each
     * slot starts null.
     */
    public static final Creator<AlertADEntity> CREATOR = new Creator<AlertADEntity>() {
        @Override
        public AlertADEntity createFromParcel(Parcel source) {
            return new AlertADEntity(source);
        }

        @Override
        public AlertADEntity[] newArray(int size) {
            return new AlertADEntity[size];
        }
    };
}
