/*
 * Gson-decoded stock variant of a goods record, used as an element of GoodsDetailItem.skus. Counts
 * are ints, while price and the timestamps stay strings.
 */
package com.dornevik.wxd.business.goods.entity;

import com.google.gson.annotations.SerializedName;

public class GoodsSkuItem {
    @SerializedName("sku_id")
    public int skuId;
    /**
     * numIid is an int here but a String on GoodsDetailItem, so matching a variant to its record
     * needs a conversion.
     */
    @SerializedName("num_iid")
    public int numIid;
    @SerializedName("sku_unique_code")
    public String skuUniqueCode;
    @SerializedName("properties_name")
    public String propertiesName;
    /**
     * Holds JSON text as a plain string; nothing here decodes it.
     */
    @SerializedName("properties_name_json")
    public String propertiesNameJson;
    @SerializedName("quantity")
    public int quantity;
    @SerializedName("price")
    public String price;
    @SerializedName("outer_id")
    public String outerId;
    @SerializedName("with_hold_quantity")
    public int withHoldQuantity;
    @SerializedName("created")
    public String created;
    @SerializedName("modified")
    public String modified;
}
