/*
 * Holds a WeChat user profile whose field names equal the JSON keys, so no SerializedName
 * annotations are needed. The profile is passed between components as a Parcelable. writeToParcel
 * and the protected constructor both handle eleven strings in one order: nickname, openid,
 * access_token, then sex through headimgurl, then errmsg. CREATOR uses that constructor.
 */
package com.dornevik.wxd.common.wechat.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class WXUserInfo implements Parcelable {

    public String nickname;
    public String openid;
    public String sex;
    public String language;
    public String city;
    public String province;
    public String country;
    public String unionid;
    public String headimgurl;
    /**
     * This value is written to and read from the Parcel, but it is left out of toString.
     */
    public String access_token;
    /**
     * errmsg is carried through the Parcel like the profile fields, and it is also absent from
     * toString.
     */
    public String errmsg;

    public static final Creator<WXUserInfo> CREATOR = new Creator<WXUserInfo>() {
        @Override
        public WXUserInfo createFromParcel(Parcel in) {
            return new WXUserInfo(in);
        }

        @Override
        public WXUserInfo[] newArray(int size) {
            return new WXUserInfo[size];
        }
    };

    public WXUserInfo() {
    }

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
        // Prints the nine profile fields only, leaving out access_token and errmsg.
        return "WXUserInfo{" + "nickname='" + nickname + '\'' +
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

    /**
     * access_token is written third, between openid and sex. The protected constructor must read
     * it at the same position.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(nickname);
        out.writeString(openid);
        out.writeString(access_token);
        out.writeString(sex);
        out.writeString(language);
        out.writeString(city);
        out.writeString(province);
        out.writeString(country);
        out.writeString(unionid);
        out.writeString(headimgurl);
        out.writeString(errmsg);
    }

    /**
     * Mirrors writeToParcel string for string, so all eleven fields come back in the order they
     * were written.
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
}
