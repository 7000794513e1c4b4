/*
 * Holds a web tag's title and URL from JSON plus a uniqueId, and can travel as a Parcelable.
 * Identity rests only on uniqueId: equals and hashCode ignore the title and url.
 */
package com.dornevik.wxd.market.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WebTagItem implements Parcelable {

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    /**
     * Has no SerializedName, so Gson fills it only from a key named uniqueId; otherwise it stays
     * 0, and all such tags compare equal.
     */
    public int uniqueId;

    public WebTagItem() {
    }

    /**
     * Reads the two strings and then the int, in the order writeToParcel writes them.
     */
    protected WebTagItem(Parcel src) {
        title = src.readString();
        url = src.readString();
        uniqueId = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(uniqueId);
    }

    public static final Parcelable.Creator<WebTagItem> CREATOR = new Parcelable.Creator<WebTagItem>() {
        @Override
        public WebTagItem createFromParcel(Parcel source) {
            return new WebTagItem(source);
        }

        @Override
        public WebTagItem[] newArray(int size) {
            return new WebTagItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WebTagItem item = (WebTagItem) o;

        // Tags with the same id are equal even when their titles and URLs differ; for example, two
        // tags that both have id 3 match.
        return uniqueId == item.uniqueId;
    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps the hash consistent with equals.
        return uniqueId;
    }
}
