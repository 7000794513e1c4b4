package com.dornevik.wxd.common.business.union;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of union.market.item.add: the item added to the shop.
 */
@Keep
public class UnionMarketResponse {

    @SerializedName("item")
    public UnionMarketItem item;

    public UnionMarketItem getUnionMarketItem() {
        return item;
    }
}
