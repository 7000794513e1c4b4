/*
 * One page of the goods list: the items array plus the paginator object, mapped from the items and
 * paginator JSON keys.
 */
package com.dornevik.wxd.shop.moveshop.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.shop.moveshop.entity.MoveShopGoodsModel;
import com.dornevik.wxd.shop.moveshop.entity.PageModel;

import java.util.List;

@Keep
public class MoveShopGoodsListResponse {

    @SerializedName("items")
    public List<MoveShopGoodsModel> items;

    @SerializedName("paginator")
    public PageModel page;

}
