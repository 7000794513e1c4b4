/*
 * Carries the supplier record returned by SupplierApi's supplier lookup.
 */
package com.dornevik.wxd.market.api.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.market.api.entity.SupplierItem;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 供应商响应
 */

public class SupplierItemResponse extends BaseResponse {
    /**
     * Gson fills this from the JSON key "response" and leaves it null when that key is absent.
     */
    @SerializedName("response")
    public SupplierItem response;
}
