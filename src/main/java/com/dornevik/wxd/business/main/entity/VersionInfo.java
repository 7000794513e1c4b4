/*
 * Holds the result of an update check and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the eight fields in the same order with
 * matching types. Each boolean travels as one byte, 1 or 0, and any nonzero byte is read back as
 * true.
 */
package com.dornevik.wxd.business.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本信息
 */
public class VersionInfo implements Parcelable {
    public boolean hasUpdate;
    public boolean forceUpdate;
    public String versionName;
    public String versionCode;
    public String releaseNotes;
    public long fileSize;
    public String downloadUrl;
    public boolean hasNewFeature;

    public VersionInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in VersionInfo(Parcel). Adding, removing
        // or moving a field in only one of the two shifts every later read.
        dest.writeByte(this.hasUpdate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.versionName);
        dest.writeString(this.versionCode);
        dest.writeString(this.releaseNotes);
        dest.writeLong(this.fileSize);
        dest.writeString(this.downloadUrl);
        dest.writeByte(this.hasNewFeature ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. For example, the second byte is
     * always forceUpdate and the final byte is hasNewFeature.
     */
    protected VersionInfo(Parcel in) {
        this.hasUpdate = in.readByte() != 0;
        this.forceUpdate = in.readByte() != 0;
        this.versionName = in.readString();
        this.versionCode = in.readString();
        this.releaseNotes = in.readString();
        this.fileSize = in.readLong();
        this.downloadUrl = in.readString();
        this.hasNewFeature = in.readByte() != 0;
    }

    /**
     * The framework uses this creator to rebuild instances and arrays from a Parcel. It delegates
     * to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable
            .Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
