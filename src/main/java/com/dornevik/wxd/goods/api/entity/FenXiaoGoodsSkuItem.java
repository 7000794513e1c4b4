/*
 * Holds one sku of a distribution goods item, with its prices, stock and property names. Gson
 * fills it from JSON keys, and it is parceled as an element of the goods item's skus list.
 * writeToParcel and the protected constructor walk the same fields in the same order, with CREATOR
 * joining them. The property list nests through PropertiesNameItem's own CREATOR.
 */
package com.dornevik.wxd.goods.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * description：商品规格item
 */
@Keep
public class FenXiaoGoodsSkuItem implements Parcelable {

    // 开店宝ID
    @SerializedName("kdt_id")
    public String kdtId;

    // 开店宝商品ID
    @SerializedName("kdt_goods_id")
    public String kdtGoodsId;

    // 开店宝规格ID
    @SerializedName("kdt_goods_sku_id")
    public String kdtGoodsSkuId;

    // 开店宝商品价格
    @SerializedName("price")
    public double price;

    // 建议零售价
    @SerializedName("suggest_retail_price")
    public double suggestRetailPrice;

    // 分销价
    @SerializedName("fx_price")
    public double fxPrice;

    // 源头商品分销价
    @SerializedName("origin_fx_price")
    public double originFxPrice;

    // 商品库存数量
    @SerializedName("stock_num")
    public long stockNum;

    // 商品已售数量
    @SerializedName("sold_num")
    public int soldNum;

    // 商品是否在售
    @SerializedName("is_sell")
    public boolean isSell;

    //最小零售价
    @SerializedName("min_retail_price")
    public double minRetailPrice;

    //最大零售价
    @SerializedName("max_retail_price")
    public double maxRetailPrice;

    //属性名集合
    @SerializedName("properties_name")
    public String propertiesName;

    // 商品组合id
    @SerializedName("properties_name_list")
    public List<PropertiesNameItem> propertiesNameList;

    // 是否有属性
    public boolean hasProperties = true;

    /**
     * Mapped from selling_price and parceled after hasProperties, as the next-to-last value.
     */
    @SerializedName("selling_price")
    public double sellingPrice;

    /**
     * Mapped from sku_profit; it is the last value written to and read from the parcel.
     */
    @SerializedName("sku_profit")
    public double skuProfit;

    /**
     * Gson's way in; hasProperties keeps its initializer value of true unless the incoming data
     * sets it.
     */
    public FenXiaoGoodsSkuItem() {
    }


    /**
     * Must read in exactly writeToParcel's order. A mismatch shifts every later value, for example
     * reading a double where the long stockNum was written.
     */
    protected FenXiaoGoodsSkuItem(Parcel in) {
        kdtId = in.readString();
        kdtGoodsId = in.readString();
        kdtGoodsSkuId = in.readString();
        price = in.readDouble();
        suggestRetailPrice = in.readDouble();
        fxPrice = in.readDouble();
        originFxPrice = in.readDouble();
        stockNum = in.readLong();
        soldNum = in.readInt();
        isSell = in.readByte() != 0;
        minRetailPrice = in.readDouble();
        maxRetailPrice = in.readDouble();
        propertiesName = in.readString();
        // A property list written as null by writeTypedList reads back as null, not as an empty
        // list.
        propertiesNameList = in.createTypedArrayList(PropertiesNameItem.CREATOR);
        hasProperties = in.readByte() != 0;
        sellingPrice = in.readDouble();
        skuProfit = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout shared with the constructor. isSell and
        // hasProperties go out as single bytes, 1 or 0.
        dest.writeString(kdtId);
        dest.writeString(kdtGoodsId);
        dest.writeString(kdtGoodsSkuId);
        dest.writeDouble(price);
        dest.writeDouble(suggestRetailPrice);
        dest.writeDouble(fxPrice);
        dest.writeDouble(originFxPrice);
        dest.writeLong(stockNum);
        dest.writeInt(soldNum);
        dest.writeByte(isSell ? (byte) 1 : (byte) 0);
        dest.writeDouble(minRetailPrice);
        dest.writeDouble(maxRetailPrice);
        dest.writeString(propertiesName);
        dest.writeTypedList(propertiesNameList);
        dest.writeByte(hasProperties ? (byte) 1 : (byte) 0);
        dest.writeDouble(sellingPrice);
        dest.writeDouble(skuProfit);
    }

    /**
     * Required by name for unparceling; FenXiaoGoodsItem's Parcel constructor reads its skus
     * through this field.
     */
    public static final Parcelable.Creator<FenXiaoGoodsSkuItem> CREATOR = new Parcelable.Creator<FenXiaoGoodsSkuItem>() {
        @Override
        public FenXiaoGoodsSkuItem createFromParcel(Parcel source) {
            return new FenXiaoGoodsSkuItem(source);
        }

        @Override
        public FenXiaoGoodsSkuItem[] newArray(int size) {
            return new FenXiaoGoodsSkuItem[size];
        }
    };
}
