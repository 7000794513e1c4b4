/*
 * Gson-decoded child of GoodsCategoryItem that uses the same keys.
 */
package com.dornevik.wxd.business.goods.entity;

import com.google.gson.annotations.SerializedName;

public class GoodsSubCategoryItem {
    @SerializedName("cid")
    public long cid;
    @SerializedName("is_parent")
    public boolean isParent;
    @SerializedName("parent_cid")
    public long parentCid;
    @SerializedName("name")
    public String name;
    /**
     * Typed Object, so Gson fills it with untyped lists, maps, numbers or strings instead of typed
     * nodes.
     */
    @SerializedName("sub_categories")
    public Object subCategories;

}
