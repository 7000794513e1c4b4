/*
 * Holds the user's profile fields for the web bridge. newInstance fills them from the user and
 * shop sessions. The Gson names match the JSON keys, so the object can be serialized to JSON and
 * also written to a Parcel.
 */
package com.dornevik.wxd.utils.browser.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;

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
     * Fills the fields from the current user and shop session; gender is always "0".
     */
    public static UserInfoItem newInstance(){
        UserInfoItem userItem = new UserInfoItem();
        userItem.gender = "0";
        userItem.user_id = UserSession.getUserId();
        // user_name is set from the shop name, not from a user name.
        userItem.user_name = ShopSession.getInstance().getShopName();
        userItem.telephone = UserSession.getMobile();
        userItem.nick_name = ShopSession.getInstance().getNickname();
        userItem.avatar = ShopSession.getInstance().getAvatar();
        return userItem;
    }

    @Override
    public String toString() {
        // Prints every field, including telephone, so the result contains personal data.
        return "UserInfoItem{" +
                "gender='" + gender + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", telephone='" + telephone + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    /**
     * 以下是Parcelable接口方法和属性
     */
    public static final Creator<UserInfoItem> CREATOR = new UserInfoCreator();

    /**
     * Used by newInstance; it leaves every field null.
     */
    public UserInfoItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the six strings in a fixed order that the Parcel constructor reads back in the
        // same order; changing one requires changing the other.
        dest.writeString(gender);
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(telephone);
        dest.writeString(nick_name);
        dest.writeString(avatar);
    }

    protected UserInfoItem(Parcel parcel) {
        // A null string written to the Parcel is read back as null, so a null field stays null.
        gender = parcel.readString();
        user_id = parcel.readString();
        user_name = parcel.readString();
        telephone = parcel.readString();
        nick_name = parcel.readString();
        avatar = parcel.readString();
    }
}
