/*
 * Menu definition reply for the personal center and its professional-edition menus. It holds
 * total_results and a personal_page list of FormLabelItem groups, is filled by Gson, and is marked
 * Parcelable.
 */
package com.dornevik.wxd.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @desc 获取个人中心的OS、菜单列表
 */
@Keep
public class SettingsItemList implements Parcelable {
    @SerializedName("total_results")
    public int totalResult;

    @SerializedName("personal_page")
    public ArrayList<ArrayList<FormLabelItem>> labelItemList;

    protected SettingsItemList(Parcel in) {
        this.totalResult = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances through the protected Parcel constructor and to size
     * arrays of them.
     */
    public static final Creator<SettingsItemList> CREATOR = new Creator<SettingsItemList>() {
        @Override
        public SettingsItemList createFromParcel(Parcel source) {
            return new SettingsItemList(source);
        }

        @Override
        public SettingsItemList[] newArray(int size) {
            return new SettingsItemList[size];
        }
    };
}
