package com.dornevik.wxd.business.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of ShopCertificationItem.
 */
class CertificationItemCreator implements Parcelable.Creator<ShopCertificationItem> {
    @Override
    public ShopCertificationItem createFromParcel(Parcel source) {
        return new ShopCertificationItem(source);
    }

    @Override
    public ShopCertificationItem[] newArray(int size) {
        return new ShopCertificationItem[size];
    }
}
