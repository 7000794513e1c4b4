/*
 * Gson model for the access-token reply. The JSON "data" object maps to AccessTokenData, and its
 * "access_token" value is read through getAccessToken. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.youzan.mobile.config.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public final class AccessTokenResponse extends BaseResponse {
    @SerializedName("data")
    private AccessTokenData data;

    public final AccessTokenData getData() {
        return this.data;
    }

    public final void setData(AccessTokenData accessTokenData) {
        this.data = accessTokenData;
    }

    public static final class AccessTokenData {
        @SerializedName("access_token")
        private String accessToken;

        public final String getAccessToken() {
            return this.accessToken;
        }
    }
}
