/*
 * Sub-order data, with snake_case keys mapped by Gson onto camelCase fields. Every value,
 * including amounts and counts, stays a String, and isOwnProduct is the only logic.
 */
package com.dornevik.wxd.order.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderModel {
    public String payment;
    public String price;
    public String num;
    public String title;
    @SerializedName("pic_thumb_path")
    public String picThumbPath;
    @SerializedName("pic_path")
    public String picPath;
    @SerializedName("seller_nick")
    public String sellerNick;
    @SerializedName("total_fee")
    public String totalFee;
    @SerializedName("discount_fee")
    public String discountFee;
    @SerializedName("outer_item_id")
    public String outerItemId;
    @SerializedName("outer_sku_id")
    public String outerSkuId;
    @SerializedName("sku_id")
    public String skuId;
    @SerializedName("num_iid")
    public String numIid;
    @SerializedName("sku_properties_name")
    public String skuPropertiesName;
    @SerializedName("item_type")
    public String itemType;
    @SerializedName("is_send")
    public String isSend;

    /**
     * Returns false only for item types "10" and "30"; any other value, including null, counts as
     * an own product.
     */
    public boolean isOwnProduct() {
        return !("10".equals(itemType)
                || "30".equals(itemType));
    }
}
