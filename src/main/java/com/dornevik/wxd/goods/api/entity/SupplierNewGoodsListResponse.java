/*
 * Gson envelope that pairs the FenXiaoNewGoodsItem entries of one response with a paginator object
 * whose totalCount gives the overall number of results.
 */
package com.dornevik.wxd.goods.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新分销市场商品列表
 */
@Keep
public class SupplierNewGoodsListResponse {

    @SerializedName("items")
    public List<FenXiaoNewGoodsItem> goodsList;
    @SerializedName("paginator")
    public Paginator paginator;


    public class Paginator {
        @SerializedName("totalCount")
        public int totalCount;
    }

}
