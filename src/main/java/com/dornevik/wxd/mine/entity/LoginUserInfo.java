/*
 * Logged-in user profile, filled by Gson and moved between components as a Parcelable. admin_id,
 * nick_name and weixin_id are mapped through explicit keys, and the other fields are matched by
 * name. All nine fields are strings, written and read in the same order from account through
 * avatar.
 */
package com.dornevik.wxd.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
@Keep
public class LoginUserInfo implements Parcelable {
    public String account;

    @SerializedName("admin_id")
    public String adminId;

    @SerializedName("nick_name")
    public String nickName;

    public String gender;

    public String qq;

    @SerializedName("weixin_id")
    public String weixinId;

    public String mobile;

    public String words;
    public String avatar;

    public LoginUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.adminId);
        dest.writeString(this.nickName);
        dest.writeString(this.gender);
        dest.writeString(this.qq);
        dest.writeString(this.weixinId);
        dest.writeString(this.mobile);
        dest.writeString(this.words);
        dest.writeString(this.avatar);
    }

    /**
     * Must read in the same order writeToParcel writes. A field added to one method but not the
     * other shifts every later value into the wrong field.
     */
    protected LoginUserInfo(Parcel in) {
        this.account = in.readString();
        this.adminId = in.readString();
        this.nickName = in.readString();
        this.gender = in.readString();
        this.qq = in.readString();
        this.weixinId = in.readString();
        this.mobile = in.readString();
        this.words = in.readString();
        this.avatar = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one user and newArray to size arrays when
     * unparcelling.
     */
    public static final Creator<LoginUserInfo> CREATOR = new Creator<LoginUserInfo>() {
        @Override
        public LoginUserInfo createFromParcel(Parcel source) {
            return new LoginUserInfo(source);
        }

        @Override
        public LoginUserInfo[] newArray(int size) {
            return new LoginUserInfo[size];
        }
    };
}
