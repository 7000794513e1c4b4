/*
 * Models one shareable goods entry that Gson fills from snake_case JSON keys, and exposes part of
 * its data through getters. It moves between Android components through a Parcel: writeToParcel
 * writes fifteen values and readFromParcel reads them back in the same sequence. That order is the
 * only link between the two methods, so adding, removing or reordering a field means changing both
 * together. The isOnProgress flag is set at runtime and is neither parcelled nor printed by
 * toString.
 */
package com.dornevik.wxd.goods.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareModel implements Parcelable {
    @SerializedName("goods_id")
    private String goodsId;
    private String name;
    private String price;
    @SerializedName("commission_worth")
    private String commissionWorth;
    @SerializedName("commission_price")
    private float commissionPrice;
    private String image;
    private String landing;//商品H5链接
    @SerializedName("sales_all")
    private int salesAll;//销售量
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("block_id")
    private String blockId;
    @SerializedName("block_uuid")
    private String blockUuid;
    @SerializedName("image_width")
    private String imageWidth;
    @SerializedName("image_height")
    private String imageHeight;
    @SerializedName("image_thumb")
    private String imageThumb;

    /**
     * This flag is not written to the parcel, so a copy rebuilt from a Parcel always starts with
     * false.
     */
    private boolean isOnProgress;

    public ShareModel() {
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public float getCommissionPrice() {
        return commissionPrice;
    }

    /**
     * Returns the image field, which Gson maps from the JSON key image; imageThumb is a separate
     * field with no getter here.
     */
    public String getImageUrl() {
        return image;
    }

    public String getLanding() {
        return landing;
    }

    /**
     * Returns salesAll, which is filled from the JSON key sales_all.
     */
    public int getSaleNum() {
        return salesAll;
    }

    /**
     * Width and height stay strings as received, so callers must parse them before doing any size
     * arithmetic.
     */
    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public void setOnProgress(boolean isOnProgress) {
        this.isOnProgress = isOnProgress;
    }

    public boolean getOnProgress() {
        return isOnProgress;
    }

    /**
     * Calls the no-argument constructor first, then fills every field from the parcel in the order
     * writeToParcel produced them.
     */
    public ShareModel(Parcel parcel) {
        this();
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {
        goodsId = parcel.readString();
        name = parcel.readString();
        price = parcel.readString();
        commissionWorth = parcel.readString();
        // commissionPrice is a float and salesAll below is an int, so these reads must match the
        // typed writes at the same positions or every later string shifts.
        commissionPrice = parcel.readFloat();
        image = parcel.readString();
        landing = parcel.readString();
        salesAll = parcel.readInt();
        categoryId = parcel.readString();
        categoryName = parcel.readString();
        blockId = parcel.readString();
        blockUuid = parcel.readString();
        imageWidth = parcel.readString();
        imageHeight = parcel.readString();
        imageThumb = parcel.readString();
    }

    public static final Parcelable.Creator<ShareModel> CREATOR = new ShareModelCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(commissionWorth);
        dest.writeFloat(commissionPrice);
        dest.writeString(image);
        dest.writeString(landing);
        dest.writeInt(salesAll);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(blockId);
        dest.writeString(blockUuid);
        dest.writeString(imageWidth);
        dest.writeString(imageHeight);
        dest.writeString(imageThumb);
    }

    @Override
    public String toString() {
        return "ShareModel{" +
                "goodsId='" + goodsId + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", commissionWorth='" + commissionWorth + '\'' +
                ", commissionPrice=" + commissionPrice +
                ", image='" + image + '\'' +
                ", landing='" + landing + '\'' +
                ", salesAll=" + salesAll +
                ", categoryId='" + categoryId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", blockId='" + blockId + '\'' +
                ", blockUuid='" + blockUuid + '\'' +
                ", imageWidth='" + imageWidth + '\'' +
                ", imageHeight='" + imageHeight + '\'' +
                ", imageThumb='" + imageThumb + '\'' +
                ", CREATOR=" + CREATOR +
                '}';
    }
}
