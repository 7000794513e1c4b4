/*
 * Gson-decoded element of GoodsDetailItem.messages; required and multiple arrive as strings, not
 * booleans.
 */
package com.dornevik.wxd.business.goods.entity;

import com.google.gson.annotations.SerializedName;

public class GoodsMessageItem {

    @SerializedName("name")
    public String name;
    @SerializedName("required")
    public String required;
    @SerializedName("type")
    public String type;
    @SerializedName("multiple")
    public String multiple;
}
