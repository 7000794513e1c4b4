/*
 * Extends BaseResponse and maps the JSON response object to a TradeModel stored in the trade
 * field.
 */
package com.dornevik.wxd.order.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.order.api.entity.TradeModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class TradeDetailResponse extends BaseResponse {

    @SerializedName("response")
    public TradeModel trade;

}
