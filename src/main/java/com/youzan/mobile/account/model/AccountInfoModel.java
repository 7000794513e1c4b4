package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * Profile of the signed-in admin account.
 */
public class AccountInfoModel {
    @SerializedName("admin_id")
    public long adminId;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("country_code")
    public String countryCode;
}
