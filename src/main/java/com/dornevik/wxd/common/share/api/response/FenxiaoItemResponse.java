/*
 * Maps the nested reply of getFenxiaoItem, where response.items is a single object rather than a
 * list and carries kdt_id and origin_kdt_id as strings.
 */
package com.dornevik.wxd.common.share.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class FenxiaoItemResponse extends BaseResponse {

    @SerializedName("response")
    public ItemContainer response;

    public static class ItemContainer {
        @SerializedName("items")
        public ItemInfo items;
    }

    public static class ItemInfo {
        @SerializedName("kdt_id")
        public String kdtId;
        @SerializedName("origin_kdt_id")
        public String originKdtId;
    }
}
