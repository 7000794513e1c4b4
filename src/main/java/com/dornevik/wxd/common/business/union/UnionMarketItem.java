package com.dornevik.wxd.common.business.union;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A union goods item added to the seller's shop.
 */
@Keep
public class UnionMarketItem extends UnionItem {

    @SerializedName("ad_id")
    public String adId;

    @SerializedName("goods_id")
    public String goodsId;
}
