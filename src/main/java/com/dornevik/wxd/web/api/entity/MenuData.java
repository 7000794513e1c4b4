/*
 * Parcelable holder for the menu buttons a web page adds, filled by Gson from the menus key.
 */
package com.dornevik.wxd.web.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Web页面动态添加按钮数据类。
 */
public class MenuData implements Parcelable {

    @SerializedName("menus")
    private MenuItem[] items;

    public MenuItem[] getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed array with no flags; the Parcel constructor must read it back with
        // createTypedArray at the same position.
        dest.writeTypedArray(this.items, 0);
    }

    public MenuData() {
    }

    protected MenuData(Parcel in) {
        // A null array written by writeToParcel comes back as null.
        this.items = in.createTypedArray(MenuItem.CREATOR);
    }

    public static final Parcelable.Creator<MenuData> CREATOR = new Parcelable.Creator<MenuData>() {
        @Override
        public MenuData createFromParcel(Parcel source) {
            return new MenuData(source);
        }

        @Override
        public MenuData[] newArray(int size) {
            return new MenuData[size];
        }
    };
}
