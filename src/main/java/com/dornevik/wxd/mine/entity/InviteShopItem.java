/*
 * One invited shop in the members list: team name, logo, homepage, owner and mobile, all kept as
 * strings mapped by Gson.
 */
package com.dornevik.wxd.mine.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 邀请成员店铺
 */
@Keep
public class InviteShopItem {

    @SerializedName("team_name")
    public String teamName;

    @SerializedName("team_logo")
    public String teamLogo;

    @SerializedName("team_homepage")
    public String teamHomepage;

    @SerializedName("team_owner")
    public String teamOwner;

    @SerializedName("mobile")
    public String mobile;

}
