/*
 * Gson model for the current-shop reply: the CarmenResponse payload is a wrapper whose "shop" JSON
 * key maps to a ShopItem.
 */
package com.dornevik.wxd.guide.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.network.response.CarmenResponse;

public class GuideShopResponse extends CarmenResponse<GuideShopResponse.ShopWrapper> {
    public static class ShopWrapper {
        @SerializedName("shop")
        public ShopItem shop;
    }
}
