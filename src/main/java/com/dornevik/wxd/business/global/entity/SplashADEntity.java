/*
 * Holds a splash-screen ad read from JSON by Gson, with snake_case keys mapped through
 * SerializedName, and is Parcelable so it can travel in intents or bundles. @Keep stops shrinking
 * tools from removing or renaming the class. The parcel order differs from AlertADEntity: isShow
 * is written second, right after title, and keepTime is written last.
 */
package com.dornevik.wxd.business.global.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep public class SplashADEntity implements Parcelable {

    public String  title;
    @SerializedName("is_show")
    public boolean isShow;
    public String  url;
    @SerializedName("image_url")
    public String  imageUrl;
    @SerializedName("image_width")
    public int     imageWidth;
    @SerializedName("image_height")
    public int     imageHeight;
    @SerializedName("keep_time")
    public int     keepTime;

    public SplashADEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // The boolean goes in as a single byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        // The Parcel constructor reads in exactly this order, so adding or moving a field means
        // changing both methods together.
        dest.writeInt(this.keepTime);
    }

    protected SplashADEntity(Parcel in) {
        this.title = in.readString();
        this.isShow = in.readByte() != 0;
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.keepTime = in.readInt();
    }

    /**
     * createFromParcel delegates to the protected constructor; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<SplashADEntity> CREATOR = new Creator<SplashADEntity>() {
        @Override
        public SplashADEntity createFromParcel(Parcel source) {
            return new SplashADEntity(source);
        }

        @Override
        public SplashADEntity[] newArray(int size) {
            return new SplashADEntity[size];
        }
    };
}
