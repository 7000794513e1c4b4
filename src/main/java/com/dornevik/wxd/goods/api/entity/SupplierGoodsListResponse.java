/*
 * Gson envelope for a supplier goods list: the "items" array as FenXiaoGoodsItem entries and the
 * overall count from "total_results".
 */
package com.dornevik.wxd.goods.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SupplierGoodsListResponse {

    @SerializedName("total_results")
    public int resultSize;
    @SerializedName("items")
    public List<FenXiaoGoodsItem> goodsList;

}
