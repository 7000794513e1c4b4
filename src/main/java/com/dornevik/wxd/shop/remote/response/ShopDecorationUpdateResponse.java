/*
 * Gson model for the component update reply, whose "response" object carries a single is_success
 * flag that AbsShopTemplateFragment turns into its success or failure toast.
 */
package com.dornevik.wxd.shop.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class ShopDecorationUpdateResponse extends BaseResponse {
    public class UpdateResult {
        /**
         * Defaults to false when is_success is absent.
         */
        @SerializedName("is_success")
        public boolean success;
    }

    @SerializedName("response")
    public UpdateResult response;
}
