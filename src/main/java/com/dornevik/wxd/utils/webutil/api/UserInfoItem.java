/*
 * Carries the logged-in user's profile, built from SessionManager, with Gson names matching the
 * JSON keys and Parcelable support for passing it between components. writeToParcel and the Parcel
 * constructor share one field order: gender, user_id, user_name, telephone, nick_name, avatar. A
 * field added to one must be added to the other at the same position.
 */
package com.dornevik.wxd.utils.webutil.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.base.SessionManager;

public class UserInfoItem implements Parcelable {
    @SerializedName("gender")
    private String gender;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("user_name")
    private String user_name;

    @SerializedName("telephone")
    private String telephone;

    @SerializedName("nick_name")
    private String nick_name;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Snapshot of the current session: user_id and telephone both take the account value,
     * user_name takes the shop name, and gender is always the string "0". Later session changes do
     * not update it.
     */
    public static UserInfoItem newInstance() {
        UserInfoItem userInfoItem = new UserInfoItem();
        userInfoItem.gender = "0";
        userInfoItem.user_id = SessionManager.getAccount();
        userInfoItem.user_name = SessionManager.getShopName();
        userInfoItem.telephone = SessionManager.getAccount();
        userInfoItem.nick_name = SessionManager.getAccountNickName();
        userInfoItem.avatar = SessionManager.getAccountAvatar();

        return userInfoItem;
    }

    @Override
    public String toString() {
        // Output includes the telephone and account values in plain text.
        return "UserInfoItem{" +
                "gender='" + gender + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", telephone='" + telephone + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gender);
        dest.writeString(this.user_id);
        dest.writeString(this.user_name);
        dest.writeString(this.telephone);
        dest.writeString(this.nick_name);
        dest.writeString(this.avatar);
    }

    public UserInfoItem() {
    }

    protected UserInfoItem(Parcel in) {
        this.gender = in.readString();
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.telephone = in.readString();
        this.nick_name = in.readString();
        this.avatar = in.readString();
    }

    public static final Parcelable.Creator<UserInfoItem> CREATOR = new UserInfoItemCreator();
}
