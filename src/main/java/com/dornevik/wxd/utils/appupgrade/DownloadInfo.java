/*
 * Holds the download URL and file key of an app update and makes them Parcelable so they can
 * travel in an Intent extra. writeToParcel and the Parcel constructor must write and read fileKey,
 * then url, in the same order.
 */
package com.dornevik.wxd.utils.appupgrade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用升级信息
 */
public class DownloadInfo implements Parcelable {
    private String fileKey;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileKey);
        dest.writeString(this.url);
    }

    public DownloadInfo() {
    }

    protected DownloadInfo(Parcel in) {
        this.fileKey = in.readString();
        this.url = in.readString();
    }

    public static final Creator<DownloadInfo> CREATOR = new DownloadInfoCreator();
}
