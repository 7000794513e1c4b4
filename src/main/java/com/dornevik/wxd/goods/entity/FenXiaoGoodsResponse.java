package com.dornevik.wxd.goods.entity;

import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the seller's goods (wxd.items.get): the total count and the items of the page.
 */
public class FenXiaoGoodsResponse {

    /**
     * Total count on the server, which can exceed goodsItems.size() for one page.
     */
    @SerializedName("total_results")
    public int resultSize;

    @SerializedName("items")
    public List<FenXiaoGoodsItem> goodsItems;
}
