/*
 * Holds one goods entry, filled by Gson from camelCase JSON keys and passed between Android
 * components as a Parcelable. Gson fills the public fields directly. writeToParcel flattens the
 * primitive and String fields into a fixed sequence, and the protected Parcel constructor, reached
 * through CREATOR, reads that same sequence back. The three nested objects are not part of that
 * sequence, so a copy rebuilt from a parcel has profit, profitRate and tweetsInfo null. A field
 * added to the parcel must be written and read at the same position in both methods.
 */
package com.dornevik.wxd.goods.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 新分销市场商品
 */
@Keep
public class FenXiaoNewGoodsItem implements Parcelable {

    @SerializedName("hasTweets")
    public boolean hasTweets;
    @SerializedName("allowedAdd")
    public boolean allowedAdd;
    @SerializedName("profit")
    public Profit profit;
    @SerializedName("fxPrice")
    public String fxPrice;
    @SerializedName("source")
    public String source;
    @SerializedName("title")
    public String title;
    @SerializedName("createdAt")
    public int createdAt;
    @SerializedName("kdtGoodsId")
    public int kdtGoodsId;
    @SerializedName("maxProfit")
    public int maxProfit;
    @SerializedName("profitRate")
    public ProfitRate profitRate;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("stockNum")
    public int stockNum;
    @SerializedName("isAdded")
    public boolean isAdded;
    @SerializedName("alias")
    public String alias;
    @SerializedName("soldNumD30")
    public int soldNumD30;
    @SerializedName("isFollower")
    public boolean isFollower;
    @SerializedName("tweetsInfo")
    public TweetsInfo tweetsInfo;
    @SerializedName("isSeller")
    public boolean isSeller;
    @SerializedName("kdtId")
    public int kdtId;
    @SerializedName("isAllRecommend")
    public boolean isAllRecommend;
    @SerializedName("soldStatus")
    public int soldStatus;
    @SerializedName("isFreeDelivery")
    public boolean isFreeDelivery;
    @SerializedName("isDisplay")
    public int isDisplay;
    @SerializedName("goodsType")
    public int goodsType;
    @SerializedName("minRetailPrice")
    public String minRetailPrice;
    @SerializedName("fxCount")
    public int fxCount;
    @SerializedName("maxRetailPrice")
    public String maxRetailPrice;
    @SerializedName("sellerGoodsAlias")
    public String sellerGoodsAlias;

    /**
     * Nested "profit" object; only its "max" key is kept, renamed to maxValue, and Gson drops any
     * other keys it carries.
     */
    public static class Profit {
        @SerializedName("max")
        public String maxValue;
    }

    /**
     * Has no fields, so Gson accepts the "profitRate" object but keeps none of its contents.
     */
    public static class ProfitRate {
    }

    /**
     * Like ProfitRate, the "tweetsInfo" object parses to an instance with nothing in it.
     */
    public static class TweetsInfo {
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single instances and arrays
     * from a parcel.
     */
    public static final Creator<FenXiaoNewGoodsItem> CREATOR = new Creator<FenXiaoNewGoodsItem>() {
        @Override
        public FenXiaoNewGoodsItem createFromParcel(Parcel in) {
            return new FenXiaoNewGoodsItem(in);
        }

        @Override
        public FenXiaoNewGoodsItem[] newArray(int size) {
            return new FenXiaoNewGoodsItem[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. A parcel stores no field names,
     * so reading one value out of turn shifts every later value into the wrong field. Booleans
     * come back from single bytes, where any non-zero byte means true.
     */
    protected FenXiaoNewGoodsItem(Parcel in) {
        hasTweets = in.readByte() != 0;
        allowedAdd = in.readByte() != 0;
        fxPrice = in.readString();
        source = in.readString();
        title = in.readString();
        createdAt = in.readInt();
        kdtGoodsId = in.readInt();
        maxProfit = in.readInt();
        imageUrl = in.readString();
        stockNum = in.readInt();
        isAdded = in.readByte() != 0;
        alias = in.readString();
        soldNumD30 = in.readInt();
        isFollower = in.readByte() != 0;
        isSeller = in.readByte() != 0;
        kdtId = in.readInt();
        isAllRecommend = in.readByte() != 0;
        soldStatus = in.readInt();
        isFreeDelivery = in.readByte() != 0;
        isDisplay = in.readInt();
        goodsType = in.readInt();
        minRetailPrice = in.readString();
        fxCount = in.readInt();
        maxRetailPrice = in.readString();
        sellerGoodsAlias = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false, matching the != 0 test on
        // read.
        dest.writeByte((byte) (hasTweets ? 1 : 0));
        dest.writeByte((byte) (allowedAdd ? 1 : 0));
        dest.writeString(fxPrice);
        dest.writeString(source);
        dest.writeString(title);
        dest.writeInt(createdAt);
        dest.writeInt(kdtGoodsId);
        dest.writeInt(maxProfit);
        dest.writeString(imageUrl);
        dest.writeInt(stockNum);
        dest.writeByte((byte) (isAdded ? 1 : 0));
        dest.writeString(alias);
        dest.writeInt(soldNumD30);
        dest.writeByte((byte) (isFollower ? 1 : 0));
        dest.writeByte((byte) (isSeller ? 1 : 0));
        dest.writeInt(kdtId);
        dest.writeByte((byte) (isAllRecommend ? 1 : 0));
        dest.writeInt(soldStatus);
        dest.writeByte((byte) (isFreeDelivery ? 1 : 0));
        dest.writeInt(isDisplay);
        dest.writeInt(goodsType);
        dest.writeString(minRetailPrice);
        dest.writeInt(fxCount);
        dest.writeString(maxRetailPrice);
        dest.writeString(sellerGoodsAlias);
    }
}
