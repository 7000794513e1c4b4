/*
 * Holds one goods SKU's pricing and stock data as Gson fills it from its JSON keys, and lets it
 * pass between Android components as a Parcelable. Prices are floats, while the stock and sold
 * counts are kept as strings. writeToParcel and the Parcel constructor list all sixteen fields in
 * the same order and with the same types, so a field added to one must be added at the same
 * position in the other.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Sku implements Parcelable {
    @SerializedName("kdt_id") private String kdtId;
    @SerializedName("kdt_goods_id") private String kdtGoodsId;// 商品ID
    @SerializedName("kdt_goods_sku_id") private String kdtGoodsSkuId;// 规格ID
    private float price;// 零售价（元）
    @SerializedName("fx_price") private float fxPrice;// 代销进货价（元）
    @SerializedName("stock_num") private String stockNum; // 库存量
    @SerializedName("sold_num") private String soldNum; // 已卖出库存量
    @SerializedName("suggest_retail_price") private float suggestRetailPrice; //建议零售价（元）
    @SerializedName("is_sell") private boolean isSell; //规格是否售卖
    @SerializedName("min_retail_price") private float minRetailPrice; // 最低零售价（元）
    @SerializedName("max_retail_price") private float maxRetailPrice; // 最高零售价（元）
    @SerializedName("properties_name") private String propertiesName; // 商品规格属性名
    @SerializedName("properties_name_json") private String propertiesNameJson;// 商品规格属性值Json
    /**
     * Starts as true when the object is built through the no-arg constructor. Unlike the fields
     * around it, it has no SerializedName, so Gson fills it only from a key spelled hasProperties.
     */
    private boolean hasProperties = true;// 是否有Properties
    @SerializedName("sku_profit")
    private float skuProfit;//利润
    @SerializedName("selling_price")
    private float sellingPrice;//售价

    public Sku() {}

    @Override
    public String toString() {
        // Prints every field except suggestRetailPrice and isSell, and also appends the shared
        // CREATOR object's default string.
        return "Sku{"
                + "kdtId='"
                + kdtId
                + '\''
                + ", kdtGoodsId='"
                + kdtGoodsId
                + '\''
                + ", kdtGoodsSkuId='"
                + kdtGoodsSkuId
                + '\''
                + ", price="
                + price
                + ", fxPrice="
                + fxPrice
                + ", stockNum='"
                + stockNum
                + '\''
                + ", soldNum='"
                + soldNum
                + '\''
                + ", minRetailPrice="
                + minRetailPrice
                + ", maxRetailPrice="
                + maxRetailPrice
                + ", propertiesName='"
                + propertiesName
                + '\''
                + ", propertiesNameJson='"
                + propertiesNameJson
                + '\''
                + ", hasProperties="
                + hasProperties
                + ", skuProfit="
                + skuProfit
                + ", sellingPrice="
                + sellingPrice
                + ", CREATOR="
                + CREATOR
                + '}';
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kdtId);
        dest.writeString(this.kdtGoodsId);
        dest.writeString(this.kdtGoodsSkuId);
        dest.writeFloat(this.price);
        dest.writeFloat(this.fxPrice);
        dest.writeString(this.stockNum);
        dest.writeString(this.soldNum);
        dest.writeFloat(this.suggestRetailPrice);
        // Booleans are packed as one byte, 1 or 0, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte(this.isSell ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.minRetailPrice);
        dest.writeFloat(this.maxRetailPrice);
        dest.writeString(this.propertiesName);
        dest.writeString(this.propertiesNameJson);
        dest.writeByte(hasProperties ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.skuProfit);
        dest.writeFloat(this.sellingPrice);
    }

    /**
     * Each read must match the type and position of its write; if stockNum were read as a float,
     * for example, every later field would shift and receive the wrong data.
     */
    protected Sku(Parcel in) {
        this.kdtId = in.readString();
        this.kdtGoodsId = in.readString();
        this.kdtGoodsSkuId = in.readString();
        this.price = in.readFloat();
        this.fxPrice = in.readFloat();
        this.stockNum = in.readString();
        this.soldNum = in.readString();
        this.suggestRetailPrice = in.readFloat();
        this.isSell = in.readByte() != 0;
        this.minRetailPrice = in.readFloat();
        this.maxRetailPrice = in.readFloat();
        this.propertiesName = in.readString();
        this.propertiesNameJson = in.readString();
        this.hasProperties = in.readByte() != 0;
        this.skuProfit = in.readFloat();
        this.sellingPrice = in.readFloat();
    }

    public static final Parcelable.Creator<Sku> CREATOR = new Parcelable.Creator<Sku>() {
        @Override public Sku createFromParcel(Parcel source) {
            return new Sku(source);
        }

        @Override public Sku[] newArray(int size) {
            return new Sku[size];
        }
    };
}
