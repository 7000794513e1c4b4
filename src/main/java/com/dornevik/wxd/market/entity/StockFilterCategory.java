/*
 * One node of a category tree read from JSON, with its child nodes and a selection flag.
 */
package com.dornevik.wxd.market.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class StockFilterCategory {

    public String cid;

    public String name;

    @SerializedName("parent_cid")
    public String parentCid;

    @SerializedName("is_parent")
    public boolean isParent;

    /**
     * Has no SerializedName, so Gson fills it only from a key spelled subCategoryList.
     */
    public List<StockFilterCategory> subCategoryList;

    /**
     * Starts false unless the JSON carries an isSelected key.
     */
    public boolean isSelected = false;
}
