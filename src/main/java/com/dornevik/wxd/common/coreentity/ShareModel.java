/*
 * Describes one shareable goods item. Gson fills it from snake_case JSON keys through
 * @SerializedName, and Android passes it between components as a Parcelable. writeToParcel and
 * readFromParcel must list the same fields in the same order and with the same types, because a
 * Parcel is read back by position and has no keys. isOnProgress is not parcelled, so it comes back
 * false after a round trip. @Keep stops the shrinker from removing or renaming the fields that
 * Gson reads by reflection.
 */
package com.dornevik.wxd.common.coreentity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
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
  @SerializedName("image_width")
  private String imageWidth;
  @SerializedName("image_height")
  private String imageHeight;
  @SerializedName("image_thumb")
  private String imageThumb;
  /**
   * Progress flag that is neither parcelled nor included in toString, so it survives only on this
   * instance.
   */
  private boolean isOnProgress;

  /**
   * Parcelable requires this CREATOR; createFromParcel delegates to the Parcel constructor.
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

  public ShareModel() {
  }

  /**
   * Sets every parcelled field and leaves isOnProgress at its default, false.
   */
  public ShareModel(String goodsId, String name, String price, String commissionWorth,
      float commissionPrice, String image, String landing, int salesAll,
      String categoryId, String categoryName, String blockId, String blockUuid,
      String imageWidth, String imageHeight, String imageThumb) {
    this.goodsId = goodsId;
    this.name = name;
    this.price = price;
    this.commissionWorth = commissionWorth;
    this.commissionPrice = commissionPrice;
    this.image = image;
    this.landing = landing;
    this.salesAll = salesAll;
    this.categoryId = categoryId;
    this.categoryName = categoryName;
    this.blockId = blockId;
    this.blockUuid = blockUuid;
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    this.imageThumb = imageThumb;
  }

  /**
   * Chains to the empty constructor and then fills the fields in writeToParcel order.
   */
  public ShareModel(Parcel in) {
    this();
    readFromParcel(in);
  }

  public String getGoodsId() {
    return goodsId;
  }

  public void setGoodsId(String goodsId) {
    this.goodsId = goodsId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getCommissionWorth() {
    return commissionWorth;
  }

  public void setCommissionWorth(String commissionWorth) {
    this.commissionWorth = commissionWorth;
  }

  public float getCommissionPrice() {
    return commissionPrice;
  }

  public void setCommissionPrice(float commissionPrice) {
    this.commissionPrice = commissionPrice;
  }

  /**
   * Reads the image field; the class has no setter for it.
   */
  public String getImageUrl() {
    return image;
  }

  public String getLanding() {
    return landing;
  }

  public void setLanding(String landing) {
    this.landing = landing;
  }

  /**
   * Returns salesAll, the same value as getSalesAll.
   */
  public int getSaleNum() {
    return salesAll;
  }

  public String getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
  }

  public String getBlockId() {
    return blockId;
  }

  public void setBlockId(String blockId) {
    this.blockId = blockId;
  }

  public String getBlockUuid() {
    return blockUuid;
  }

  public void setBlockUuid(String blockUuid) {
    this.blockUuid = blockUuid;
  }

  public int getSalesAll() {
    return salesAll;
  }

  public void setSalesAll(int salesAll) {
    this.salesAll = salesAll;
  }

  public String getImageHeight() {
    return imageHeight;
  }

  public void setImageHeight(String imageHeight) {
    this.imageHeight = imageHeight;
  }

  public String getImageWidth() {
    return imageWidth;
  }

  public void setImageWidth(String imageWidth) {
    this.imageWidth = imageWidth;
  }

  public String getImageThumb() {
    return imageThumb;
  }

  public void setImageThumb(String imageThumb) {
    this.imageThumb = imageThumb;
  }

  public boolean getOnProgress() {
    return isOnProgress;
  }

  public void setOnProgress(boolean isOnProgress) {
    this.isOnProgress = isOnProgress;
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them. Swapping two String reads would
   * silently exchange their values, and a read of the wrong type would shift every field after it.
   */
  private void readFromParcel(Parcel in) {
    goodsId = in.readString();
    name = in.readString();
    price = in.readString();
    commissionWorth = in.readString();
    // This float sits between String reads, matching writeFloat in writeToParcel.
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

  /**
   * Returns 0 because no file descriptors are written.
   */
  @Override
  public int describeContents(){
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest,int i){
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
   * Prints CREATOR through its default Object toString and leaves out isOnProgress.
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
