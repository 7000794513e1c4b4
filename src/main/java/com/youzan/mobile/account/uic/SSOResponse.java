package com.youzan.mobile.account.uic;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the SSO service: the payload under "data", or an error message.
 */
public class SSOResponse<T> {
    @SerializedName("data")
    public T data;
    @SerializedName("err_message")
    public String errMessage;
}
