package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * Access token handed out before any user has signed in.
 */
public class TokenModel {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("expires_in")
    public long expiresIn;
    @SerializedName("scope")
    public String scope;
}
