/*
 * Gson holder for one entry of a goods item's "messages" list; every value, including required and
 * multiple, is kept as a String.
 */
package com.dornevik.wxd.goods.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsMessageItem {

    @SerializedName("multiple")
    public String multiple;
    @SerializedName("name")
    public String name;
    @SerializedName("required")
    public String required;
    @SerializedName("type")
    public String type;
}
