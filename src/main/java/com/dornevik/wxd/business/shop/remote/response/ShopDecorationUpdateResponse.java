/*
 * Typed response for a shop decoration update; Gson maps the JSON "response" object into
 * UpdateResult, whose is_success flag reports whether the update succeeded.
 */
package com.dornevik.wxd.business.shop.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class ShopDecorationUpdateResponse extends BaseResponse {

    @SerializedName("response")
    public UpdateResult response;

    public class UpdateResult {
        @SerializedName("is_success")
        public boolean isSuccess;
    }
}
