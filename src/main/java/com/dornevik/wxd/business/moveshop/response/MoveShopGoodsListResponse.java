/*
 * Response body for a goods list: Gson fills page from the paginator object and items from the
 * items array.
 */
package com.dornevik.wxd.business.moveshop.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.business.moveshop.entity.MoveShopGoodsModel;
import com.dornevik.wxd.business.moveshop.entity.PageModel;

import java.util.List;

@Keep
public class MoveShopGoodsListResponse {

    @SerializedName("paginator")
    public PageModel page;

    @SerializedName("items")
    public List<MoveShopGoodsModel> items;

}
