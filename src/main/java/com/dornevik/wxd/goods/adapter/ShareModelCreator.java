package com.dornevik.wxd.goods.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ShareModel from the parcel written by ShareModel.writeToParcel.
 */
class ShareModelCreator implements Parcelable.Creator<ShareModel> {

    @Override
    public ShareModel createFromParcel(Parcel source) {
        return new ShareModel(source);
    }

    @Override
    public ShareModel[] newArray(int size) {
        return new ShareModel[size];
    }
}
