/*
 * Serializable holder for one account's profile fields, filled by Gson from snake_case JSON keys
 * such as nick_name and country_code. @Keep stops code shrinking from removing or renaming it,
 * since Gson finds fields by reflection. All fields are public strings and none is validated.
 */
package com.dornevik.wxd.account.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AccountItem implements Serializable {
    @SerializedName("account")
    public String account;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("gender")
    public String gender;
    @SerializedName("qq")
    public String qq;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("words")
    public String words;
    @SerializedName("avatar")
    public String avatar;

    /**
     * Every field is quoted, so a null field shows as account='null'.
     */
    @Override
    public String toString() {
        return "AccountItem{" +
                "account='" + account + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", qq='" + qq + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", mobile='" + mobile + '\'' +
                ", words='" + words + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
