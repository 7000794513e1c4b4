/*
 * Models a shop notice parsed from JSON (title, url, is_show) that can also be passed through a
 * Parcel. The Parcel constructor reads title, url and the show flag in the same order that
 * writeToParcel writes them, with the boolean carried as one byte. CREATOR builds instances
 * through NoticeItemCreator. getUrlWithToken appends the session access token as a query
 * parameter.
 */
package com.dornevik.wxd.shop.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.StringUtils;

/**
 * 店铺公告.
 */
public class NoticeItem implements Parcelable {

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("is_show")
    private boolean show;

    NoticeItem(Parcel in) {
        title = in.readString();
        url = in.readString();
        show = in.readByte() != 0;
    }

    public NoticeItem() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public String getUrlWithToken(){
        return appendParam(url, "access_token", UserSession.getAccessToken());
    }

    public boolean isShow() {
        return show;
    }

    private String appendParam(String url, String key, String value){
         // Picks the separator by whether a query string already exists, e.g. "a/b" becomes
         // "a/b?access_token=T" and "a/b?x=1" becomes "a/b?x=1&access_token=T". An empty url
         // yields null, and the value is inserted without URL encoding.
         return StringUtils.isEmpty(url) ? null : url.contains("?") ? String.format("%s&%s=%s", url, key, value) : String.format("%s?%s=%s", url, key, value);
    }

    @Override
    public String toString() {
        return "NoticeItem{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", isShow=" + show +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeByte((byte) (show ? 1 : 0));
    }

    public static final Parcelable.Creator<NoticeItem> CREATOR = new NoticeItemCreator();
}
