package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Reply of the pay adapter's certification status query. The "response" member holds the status
 * data, either as an object or as a JSON string.
 */
public class ShopCertifyStatusResponse extends BaseResponse {

    @SerializedName("response")
    public JsonElement response;

    /**
     * Null when the reply carries no status data.
     */
    public ShopCerifyStatusData parseShopCertifyStatusData() {
        if (response == null || response.isJsonNull()) {
            return null;
        }
        Gson gson = new Gson();
        if (response.isJsonPrimitive()) {
            return gson.fromJson(response.getAsString(), ShopCerifyStatusData.class);
        }
        return gson.fromJson(response, ShopCerifyStatusData.class);
    }
}
