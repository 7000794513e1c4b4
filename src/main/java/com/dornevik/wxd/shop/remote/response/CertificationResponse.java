/*
 * Gson model for the certification submit reply: the JSON "response" object maps onto the inner
 * model, which holds an integer err code, a message and an integer result.
 */
package com.dornevik.wxd.shop.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CertificationResponse extends BaseResponse {

    @Keep
    public class CertificationModel {
        @SerializedName("err")
        public int err;

        @SerializedName("msg")
        public String msg;

        @SerializedName("result")
        public int result;
    }

    /**
     * Stays null when the reply has no response object.
     */
    @SerializedName("response")
    public CertificationModel response;
}
