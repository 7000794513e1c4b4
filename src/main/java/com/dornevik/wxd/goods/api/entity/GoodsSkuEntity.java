/*
 * Gson holder for one SKU in a goods item's "skus" list: integer ids and quantities, with price,
 * timestamps, codes and property names kept as strings. It does not implement Parcelable.
 */
package com.dornevik.wxd.goods.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsSkuEntity {


    @SerializedName("modified")
    public String modified;
    @SerializedName("price")
    public String price;
    /**
     * An int here but a String in GoodsDetailItem, so comparing the two needs a conversion.
     */
    @SerializedName("num_iid")
    public int numIid;
    @SerializedName("sku_unique_code")
    public String skuUniqueCode;
    @SerializedName("outer_id")
    public String outerId;
    @SerializedName("quantity")
    public int quantity;
    @SerializedName("created")
    public String created;
    @SerializedName("properties_name")
    public String propertiesName;
    @SerializedName("sku_id")
    public int skuId;
    @SerializedName("with_hold_quantity")
    public int withHoldQuantity;
    @SerializedName("properties_name_json")
    public String propertiesNameJson;

}
