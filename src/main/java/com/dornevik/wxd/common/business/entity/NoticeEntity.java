/*
 * Holds a notice's title, url and show flag from JSON; getUrl adds the session access_token to the
 * url, while the raw url is what gets parceled.
 */
package com.dornevik.wxd.common.business.entity;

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
     * Builds the result on each call, so it uses whatever token UserSession returns at that
     * moment; the url field itself stays unchanged.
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
        // The flag travels as an int, 1 or 0, and reads back true only for 1.
        dest.writeInt(this.isShow ? 1 : 0);
    }

    public NoticeEntity() {
    }

    protected NoticeEntity(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.isShow = in.readInt() == 1;
    }

    public static final Parcelable.Creator<NoticeEntity> CREATOR = new Parcelable.Creator<NoticeEntity>() {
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
