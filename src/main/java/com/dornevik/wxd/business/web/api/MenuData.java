/*
 * Holds the menu entries parsed from the JSON "menus" field and carries them between components as
 * a Parcelable, writing the MenuItem array as a typed array and rebuilding it with
 * MenuItem.CREATOR.
 */
package com.dornevik.wxd.business.web.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MenuData implements Parcelable {

    @SerializedName("menus")
    private MenuItem[] menuItems;

    public MenuItem[] getMenuItems() {
        return menuItems;
    }

    public static final Creator<MenuData> CREATOR = new Creator<MenuData>() {
        @Override
        public MenuData createFromParcel(Parcel source) {
            return new MenuData(source);
        }

        @Override
        public MenuData[] newArray(int size) {
            return new MenuData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // The array is the only thing parcelled, and the constructor below reads it back in the
        // same typed form; a null array comes back as null.
        dest.writeTypedArray(this.menuItems, 0);
    }

    public MenuData() {
    }

    protected MenuData(Parcel in) {
        menuItems = in.createTypedArray(MenuItem.CREATOR);
    }

}
