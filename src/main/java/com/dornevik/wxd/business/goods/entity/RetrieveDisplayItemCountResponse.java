/*
 * Gson-decoded counts of goods that are on sale, sold out and off shelf, each a plain int.
 */
package com.dornevik.wxd.business.goods.entity;

import com.google.gson.annotations.SerializedName;

public class RetrieveDisplayItemCountResponse {

    @SerializedName("on_sale_num")
    public int onSaleNum;
    @SerializedName("sold_out_num")
    public int soldOutNum;
    @SerializedName("off_shelf_num")
    public int offShelfNum;
}
