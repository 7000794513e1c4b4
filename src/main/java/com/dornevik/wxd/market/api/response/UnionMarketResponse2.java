/*
 * Carries the ShareInfo payload returned by SupplierApi's add-item call.
 */
package com.dornevik.wxd.market.api.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.market.api.entity.ShareInfo;
import com.youzan.mobile.remote.response.BaseResponse;

public class UnionMarketResponse2 extends BaseResponse {
    /**
     * Gson fills this from the JSON key "response".
     */
    @SerializedName("response")
    public ShareInfo response;
}
