package com.dornevik.wxd.web.api;

import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's info handed to a page by the getData bridge call (userInfoReady).
 */
public class UserInfoItem {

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
    public static UserInfoItem newInstance() {
        UserInfoItem userItem = new UserInfoItem();
        userItem.gender = "0";
        userItem.user_id = UserSession.getUserId();
        userItem.user_name = ShopSession.getInstance().getShopName();
        userItem.telephone = UserSession.getMobile();
        userItem.nick_name = ShopSession.getInstance().getNickname();
        userItem.avatar = ShopSession.getInstance().getAvatar();
        return userItem;
    }
}
