/*
 * Carries a script string and a URL between components as a Parcelable.
 */
package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShopLockEntity implements Parcelable {
    public ShopLockEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes script before url, and the Parcel constructor below reads in that same order, so both
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.script);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<ShopLockEntity> CREATOR = new Parcelable.Creator<ShopLockEntity>() {
        @Override
        public ShopLockEntity createFromParcel(Parcel source) {
            return new ShopLockEntity(source);
        }

        @Override
        public ShopLockEntity[] newArray(int size) {
            return new ShopLockEntity[size];
        }
    };

    protected ShopLockEntity(Parcel in) {
        this.script = in.readString();
        this.url = in.readString();
    }

    /**
     * These fields are declared after the constructors but are still initialized before the
     * constructor bodies run, and both are null on a default-constructed object.
     */
    public String script;
    public String url;
}
