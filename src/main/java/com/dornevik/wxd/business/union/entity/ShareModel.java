/*
 * Holds one shareable goods item, with its name, price, commission, images, landing link, sales
 * count, and category and block ids. Gson fills it through the SerializedName keys, and it is
 * passed between components as a Parcelable. writeToParcel and readFromParcel must list the fields
 * in the same order and with the same types, because a Parcel is read back by position.
 * isOnProgress is not written to the parcel, so a copy rebuilt from one starts with false. Getters
 * expose only some of the fields.
 */
package com.dornevik.wxd.business.union.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareModel implements Parcelable {
    @SerializedName("goods_id")
    private String goodsId;
    private String name;
    private String price;
    @SerializedName("commission_worth")
    private String commissionWorth;//推广赚多少钱
    /**
     * Unlike the other money fields this one is a float, so it is written with writeFloat and read
     * back with readFloat.
     */
    @SerializedName("commission_price")
    private float commissionPrice;
    private String image;
    @SerializedName("image_thumb")
    private String imageThumb;
    private String landing;
    @SerializedName("sales_all")
    private int salesAll;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("block_id")
    private String blockId;
    @SerializedName("block_uuid")
    private String blockUuid;
    /**
     * Width and height are kept as the strings received, and the getters return them unparsed.
     */
    @SerializedName("image_width")
    private String imageWidth;
    @SerializedName("image_height")
    private String imageHeight;
    /**
     * Client-side flag toggled through setOnProgress; it is left out of writeToParcel, so it
     * resets to false whenever the object is rebuilt from a parcel.
     */
    private boolean isOnProgress;

    public ShareModel() {
    }

    /**
     * Runs the no-arg constructor and then readFromParcel, so the parcel must be positioned at
     * data that writeToParcel wrote.
     */
    public ShareModel(Parcel in) {
        this();
        readFromParcel(in);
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
     * Returns the full image, not imageThumb.
     */
    public String getImageUrl() {
        return image;
    }

    public String getLanding() {
        return landing;
    }

    public int getSaleNum() {
        return salesAll;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public boolean getOnProgress(){
        return isOnProgress;
    }

    public void setOnProgress(boolean isOnProgress){
        this.isOnProgress = isOnProgress;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Four strings come first, then
     * commissionPrice as a float, two strings, salesAll as an int, and six strings ending with
     * imageThumb. Changing one side without the other shifts every later value.
     */
    private void readFromParcel(Parcel in) {
        goodsId = in.readString();
        name = in.readString();
        price = in.readString();
        commissionWorth = in.readString();
        commissionPrice = in.readFloat();
        image = in.readString();
        landing = in.readString();
        salesAll = in.readInt();
        categoryId = in.readString();
        categoryName = in.readString();
        blockId = in.readString();
        blockUuid = in.readString();
        imageWidth = in.readString();
        imageHeight = in.readString();
        imageThumb = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, and the layout is 15 values in this fixed order.
     */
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

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and typed
     * arrays from a parcel.
     */
    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel in) {
            return new ShareModel(in);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    /**
     * Covers every parceled field but not isOnProgress.
     */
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
