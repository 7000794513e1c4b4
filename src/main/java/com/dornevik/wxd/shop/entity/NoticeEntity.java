/*
 * A notice with a title, a link and a show flag, mapped from JSON keys and passed between
 * components as a Parcelable. getUrl builds the link to open from the stored url plus the session
 * access token and leaves the field itself as received.
 */
package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.webrouter.UrlParams;

@Keep
public class NoticeEntity implements Parcelable {
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
    @SerializedName("is_show")
    public boolean isShow;

    /**
     * Each call passes url, the name "access_token" and UserSession.getAccessToken() to
     * UrlParams.appendParam and returns its result, so the token is read again on every call.
     */
    public String getUrl() {
        return UrlParams.appendParam(url, "access_token", UserSession.getAccessToken());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        // The flag is written as an int, 1 or 0, and the Parcel constructor treats only 1 as true.
        dest.writeInt(this.isShow ? 1 : 0);
    }

    public NoticeEntity() {
    }

    protected NoticeEntity(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.isShow = in.readInt() == 1;
    }

    public static final Creator<NoticeEntity> CREATOR = new Creator<NoticeEntity>() {
        @Override
        public NoticeEntity createFromParcel(Parcel source) {
            return new NoticeEntity(source);
        }

        @Override
        public NoticeEntity[] newArray(int size) {
            return new NoticeEntity[size];
        }
    };
}
