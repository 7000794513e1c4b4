package com.youzan.mobile.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's response envelope: code and msg, and error_response when the call failed (with
 * the sub code and data the login checks read).
 */
public class BaseResponse {

    @SerializedName("code")
    public int statusCode;

    @SerializedName("msg")
    public String message;

    @SerializedName("error_response")
    public ErrorResponse errorResponse;

    @Keep
    public static final class ErrorResponse {

        @SerializedName("code")
        public int code;

        @SerializedName("msg")
        public String msg;

        @SerializedName("sub_code")
        public int subCode;

        @SerializedName("sub_data")
        public String subData;
    }
}
