/*
 * Gson-mapped goods item from the list endpoint. Each field binds to the JSON key named in its
 * SerializedName, and Keep stops shrinking from renaming the fields.
 */
package com.dornevik.wxd.shop.moveshop.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 宝贝模型类
 */

@Keep
public class MoveShopGoodsModel {

    @SerializedName("price")
    public int price;

    @SerializedName("id")
    public long id;

    @SerializedName("images")
    public String[] images;

    @SerializedName("description")
    public String description;

    @SerializedName("title")
    public String title;
}
