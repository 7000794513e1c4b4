/*
 * Holds a WeChat user profile in eleven public string fields, including openid, unionid,
 * access_token and errmsg, and moves between components as a Parcelable. writeToParcel and the
 * Parcel constructor handle all eleven in one order, nickname through errmsg, and CREATOR builds
 * instances through that constructor. toString prints nine of the fields, leaving out access_token
 * and errmsg.
 */
package com.dornevik.wxd.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * @desc 微信用户实体
 */
@Keep
public class WXUserInfo implements Parcelable {

    public WXUserInfo() {
    }

    public String nickname;
    public String openid;
    public String access_token;
    public String sex;
    public String language;
    public String city;
    public String province;
    public String country;
    public String unionid;
    public String headimgurl;
    public String errmsg;

    private void readFromParcel(Parcel in) {
        nickname = in.readString();
        openid = in.readString();
        sex = in.readString();
        language = in.readString();
        city = in.readString();
        province = in.readString();
        country = in.readString();
        unionid = in.readString();
        headimgurl = in.readString();
    }

    @Override
    public String toString() {
        return "WXUserInfo{" +
                "nickname='" + nickname + '\'' +
                ", openid='" + openid + '\'' +
                ", sex='" + sex + '\'' +
                ", language='" + language + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", country='" + country + '\'' +
                ", unionid='" + unionid + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract for the protected constructor below: nickname, openid,
        // access_token, sex, language, city, province, country, unionid, headimgurl, errmsg.
        dest.writeString(nickname);
        dest.writeString(openid);
        dest.writeString(access_token);
        dest.writeString(sex);
        dest.writeString(language);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(country);
        dest.writeString(unionid);
        dest.writeString(headimgurl);
        dest.writeString(errmsg);
    }

    /**
     * Mirrors writeToParcel field for field. Changing either list without the other mixes values
     * between fields.
     */
    protected WXUserInfo(Parcel in) {
        this.nickname = in.readString();
        this.openid = in.readString();
        this.access_token = in.readString();
        this.sex = in.readString();
        this.language = in.readString();
        this.city = in.readString();
        this.province = in.readString();
        this.country = in.readString();
        this.unionid = in.readString();
        this.headimgurl = in.readString();
        this.errmsg = in.readString();
    }

    /**
     * Android uses this to rebuild a WXUserInfo from a Parcel or to size an array of them.
     */
    public static final Parcelable.Creator<WXUserInfo> CREATOR = new Parcelable
            .Creator<WXUserInfo>() {
        @Override
        public WXUserInfo createFromParcel(Parcel source) {
            return new WXUserInfo(source);
        }

        @Override
        public WXUserInfo[] newArray(int size) {
            return new WXUserInfo[size];
        }
    };
}
