/*
 * Holds one goods entry parsed by Gson from the @SerializedName keys. price is an integer that the
 * adapter divides by 100 for display.
 */
package com.dornevik.wxd.business.moveshop.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MoveShopGoodsModel {

    @SerializedName("id")
    public long id;

    @SerializedName("description")
    public String description;

    @SerializedName("title")
    public String title;

    @SerializedName("images")
    public String[] images;

    @SerializedName("price")
    public int price;

}
