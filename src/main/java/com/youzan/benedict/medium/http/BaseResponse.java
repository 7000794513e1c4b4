/*
 * Gson-mapped result of a network request: a top-level code and msg, plus an optional nested
 * error_response object that carries its own code and msg.
 */
package com.youzan.benedict.medium.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 网络请求的结果
 *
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
    }
}
