package com.dornevik.wxd.goods.remote.response;

import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Reply of kdt.fenxiao.seller.item.get: {"response": {"item": {...}}}.
 */
public class GoodsResponse extends BaseResponse {

    @SerializedName("response")
    public ItemResponse response;

    public static class ItemResponse {
        @SerializedName("item")
        public FenXiaoGoodsItem item;
    }
}
