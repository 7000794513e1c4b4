/*
 * Gson-decoded market goods record. Most JSON keys have a goods_ prefix and map onto shorter field
 * names. landing has no annotation, so Gson binds it by its field name. toString puts every field
 * on one line.
 */
package com.dornevik.wxd.business.goods.entity;

import com.google.gson.annotations.SerializedName;

public class UnionMarketItem {
    @SerializedName("ad_id")
    public String adId;
    public String landing;
    @SerializedName("goods_id")
    public String goodsId;
    @SerializedName("goods_name")
    public String name;
    /**
     * price and commissionPrice are floats, so decimal amounts such as 0.1 are stored inexactly.
     * commissionWorth stays a string.
     */
    @SerializedName("goods_price")
    public float price;
    @SerializedName("goods_commission_worth")
    public String commissionWorth;
    @SerializedName("goods_commission_price")
    public float commissionPrice;
    @SerializedName("goods_image")
    public String imageUrl;
    @SerializedName("goods_landing")
    public String goodsLanding;
    @SerializedName("goods_sales_all")
    public String goodsSalesAll;

    @Override
    public String toString() {
        // String fields are shown in single quotes, except commissionWorth, which, like the two
        // floats, is shown without quotes; a null string field prints as null.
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
