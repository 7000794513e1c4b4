/*
 * Gson-mapped supplier profile with name, logo, intro, contact, follower and distribution counts,
 * and a follow flag. Keys missing from the JSON leave the ints at 0 and isFans false.
 */
package com.dornevik.wxd.market.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Marks the class for code shrinking to keep, since Gson fills it by reflection.
 */
@Keep
public class SupplierItem {
    /**
     * 供应商名字
     */
    @SerializedName("team_name")
    public String teamName;

    /**
     * 头像链接
     */
    @SerializedName("logo")
    public String logo;

    /**
     * 供应商简介
     */
    @SerializedName("homepage")
    public String homepage;

    /**
     * 供应商联系方式
     */
    @SerializedName("homepage_contact")
    public String homepageContact;

    /**
     * 分销商粉丝数量
     */
    @SerializedName("follower_num")
    public int followerNum;

    /**
     * 分销的供应商数量
     */
    @SerializedName("fx_team_num")
    public int fxTeamNum;

    /**
     * 是否关注
     */
    @SerializedName("is_fans")
    public boolean isFans;
}
