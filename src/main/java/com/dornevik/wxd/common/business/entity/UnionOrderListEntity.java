/*
 * Holds one page of union orders from a JSON response: the total_results count alongside the
 * orders list.
 */
package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UnionOrderListEntity {
    @SerializedName("total_results") public int totalResult;
    @SerializedName("orders") public List<UnionOrderModel> orderList;
}
