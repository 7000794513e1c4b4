package com.dornevik.wxd.shop.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a NoticeItem from the parcel written by NoticeItem.writeToParcel.
 */
class NoticeItemCreator implements Parcelable.Creator<NoticeItem> {

    @Override
    public NoticeItem createFromParcel(Parcel source) {
        return new NoticeItem(source);
    }

    @Override
    public NoticeItem[] newArray(int size) {
        return new NoticeItem[size];
    }
}
