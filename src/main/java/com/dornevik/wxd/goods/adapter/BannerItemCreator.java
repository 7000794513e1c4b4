package com.dornevik.wxd.goods.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BannerItem from the parcel written by BannerItem.writeToParcel.
 */
class BannerItemCreator implements Parcelable.Creator<BannerItem> {

    @Override
    public BannerItem createFromParcel(Parcel source) {
        return new BannerItem(source);
    }

    @Override
    public BannerItem[] newArray(int size) {
        return new BannerItem[size];
    }
}
