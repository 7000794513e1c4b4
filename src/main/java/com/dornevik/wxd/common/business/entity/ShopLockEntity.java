/*
 * Holds a script string and a URL for the shop-lock state, and can be passed between Android
 * components as a Parcelable. writeToParcel writes script before url, and the Parcel constructor
 * must read them in that same order.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 店铺锁店实体
 */
@Keep
public class ShopLockEntity implements Parcelable {
    public String script;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    public ShopLockEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.script);
        dest.writeString(this.url);
    }

    /**
     * Because both fields are strings, swapping these two reads would not fail; it would silently
     * exchange script and url. Null strings come back as null.
     */
    protected ShopLockEntity(Parcel in) {
        this.script = in.readString();
        this.url = in.readString();
    }

    public static final Creator<ShopLockEntity> CREATOR = new Creator<ShopLockEntity>() {
        @Override
        public ShopLockEntity createFromParcel(Parcel source) {
            return new ShopLockEntity(source);
        }

        @Override
        public ShopLockEntity[] newArray(int size) {
            return new ShopLockEntity[size];
        }
    };
}
