/*
 * Gson-decoded node of a goods category tree: each JSON key binds to a field through
 * @SerializedName, and child nodes arrive as a typed list of GoodsSubCategoryItem.
 */
package com.dornevik.wxd.business.goods.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsCategoryItem {
    @SerializedName("cid")
    public long cid;
    @SerializedName("is_parent")
    public boolean isParent;
    @SerializedName("parent_cid")
    public long parentCid;
    @SerializedName("name")
    public String name;
    @SerializedName("sub_categories")
    public List<GoodsSubCategoryItem> subCategories;

}
