package com.dornevik.wxd.utils.appupgrade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of DownloadInfo.
 */
class DownloadInfoCreator implements Parcelable.Creator<DownloadInfo> {
    @Override
    public DownloadInfo createFromParcel(Parcel source) {
        return new DownloadInfo(source);
    }

    @Override
    public DownloadInfo[] newArray(int size) {
        return new DownloadInfo[size];
    }
}
