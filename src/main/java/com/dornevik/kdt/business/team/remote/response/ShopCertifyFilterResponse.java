package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Reply of the pay adapter's list filter (e.g. the certification white list): "response" is true
 * when the shop is in the list.
 */
public class ShopCertifyFilterResponse extends BaseResponse {

    @SerializedName("response")
    public boolean response;

    public boolean isInList() {
        return response;
    }
}
