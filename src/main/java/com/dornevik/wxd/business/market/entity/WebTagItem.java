/*
 * Parcelable tab entry with a title and URL from Gson, plus a uniqueId that has no @SerializedName
 * and so maps to a JSON key of the same name. Equality and hashing use only uniqueId, ignoring
 * title and url.
 */
package com.dornevik.wxd.business.market.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WebTagItem implements Parcelable {
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
    public int uniqueId;

    public WebTagItem() {
    }

    protected WebTagItem(Parcel in) {
        title = in.readString();
        url = in.readString();
        uniqueId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        // uniqueId is written last, matching the read order in the Parcel constructor.
        dest.writeInt(uniqueId);
    }

    public static final Creator<WebTagItem> CREATOR = new Creator<WebTagItem>() {
        @Override
        public WebTagItem createFromParcel(Parcel in) {
            return new WebTagItem(in);
        }

        @Override
        public WebTagItem[] newArray(int size) {
            return new WebTagItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebTagItem that = (WebTagItem) o;

        return uniqueId == that.uniqueId;

    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps hashCode consistent with equals, which also compares only
        // uniqueId.
        return uniqueId;
    }
}
