/*
 * Holds one goods entry of a market listing as Gson parses it: the ad and goods ids, the landing
 * links, the name, the price, the commission, the image and the sales count. toString prints every
 * field.
 */
package com.dornevik.wxd.market.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UnionMarketItem {

    @SerializedName("ad_id")
    public String adId;

    @SerializedName("goods_landing")
    public String goodsLanding;

    /**
     * Has no SerializedName, so Gson reads it from the key "landing" as spelled.
     */
    public String landing;

    @SerializedName("goods_id")
    public String goodsId;

    @SerializedName("goods_name")
    public String name;

    /**
     * Parsed as a float, so a price such as 19.9 keeps only float precision, and a missing key
     * leaves 0.0.
     */
    @SerializedName("goods_price")
    public float price;

    /**
     * Kept as a String, while commissionPrice is a float read from a separate key.
     */
    @SerializedName("goods_commission_worth")
    public String commissionWorth;

    @SerializedName("goods_commission_price")
    public float commissionPrice;

    @SerializedName("goods_image")
    public String imageUrl;

    @SerializedName("goods_sales_all")
    public String goodsSalesAll;

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration, and prints
        // commissionWorth without quotes even though it is a String.
        return "UnionMarketItem{" +
                "adId='" + adId + '\'' +
                ", landing='" + landing + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", commissionWorth=" + commissionWorth +
                ", commissionPrice=" + commissionPrice +
                ", imageUrl='" + imageUrl + '\'' +
                ", goodsLanding='" + goodsLanding + '\'' +
                ", goodsSalesAll='" + goodsSalesAll + '\'' +
                '}';
    }
}
