package com.dornevik.wxd.utils.browser.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a UserInfoItem from a parcel.
 */
public class UserInfoCreator implements Parcelable.Creator<UserInfoItem> {
    @Override
    public UserInfoItem createFromParcel(Parcel source) {
        return new UserInfoItem(source);
    }

    @Override
    public UserInfoItem[] newArray(int size) {
        return new UserInfoItem[size];
    }
}
