/*
 * Holds one shop product as parsed by Gson, from the JSON keys named in @SerializedName and, for
 * unannotated fields, from keys spelled like the field, and carries it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor handle the fields in one fixed
 * sequence, so both must change together. The full constructor and clone use a second list of
 * every field except isOnShelves, which clone copies by hand. Any instance also serves as a
 * Comparator that orders products by position, and selection, shelf and SKU flags sit beside the
 * server fields.
 */
package com.dornevik.wxd.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornevik.wxd.common.business.entity.Sku;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;

public class ShopProductData implements Parcelable, Cloneable, Comparator<ShopProductData> {
    @SerializedName("origin_kdt_id")
    private String originKdtId;
    @SerializedName("kdt_id")
    private String kdtId;
    @SerializedName("class_name")
    private String className;
    /**
     * Mapped from is_listing; this flag is not a parameter of the full constructor, so clone
     * copies it separately, and the parcel carries it right after position.
     */
    @SerializedName("is_listing")
    private boolean isOnShelves;//判断商品是否上架


    @SerializedName("item_no")
    private String itemNo;
    /**
     * Compared as text by isFenXiaoProduct, where only the exact string "10" counts.
     */
    @SerializedName("item_type")
    private String itemType;


    private int position;
    private String name;
    private String alias;
    @SerializedName("detail_url")
    private String detailUrl;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("kdt_goods_id")
    private String kdtGoodsId;
    @SerializedName("fenxiao_detail_url")
    private String fenxiaoDetailUrl;
    /**
     * Prices, profit and the retail bounds are kept as the strings received, so this class does no
     * number parsing or rounding on them.
     */
    private String price;
    @SerializedName("fx_price")
    private String fxPrice;
    @SerializedName("fx_count")
    private int fxCount;
    @SerializedName("suggest_retail_price")
    private String suggestRetailPrice;
    private String profit;
    @SerializedName("average_profit")
    private String averageProfit;
    @SerializedName("min_retail_price")
    private String minRetailPrice;
    @SerializedName("max_retail_price")
    private String maxRetailPrice;
    private String image;
    private String desc;
    @SerializedName("thumb_image")
    private String thumbImage;
    @SerializedName("stock_num")
    private String stockNum;
    @SerializedName("sold_num")
    private String soldNum;
    /**
     * Can be read and set to true through setAdded, but no method here clears it; only parsing,
     * unparcelling or the full constructor can give false.
     */
    @SerializedName("is_added")
    private boolean isAdded;
    @SerializedName("allow_add")
    private String allowAdd;
    @SerializedName("seller_goods_alias")
    private String sellerGoodsAlias;
    private String created;
    @SerializedName("supplier_name")
    private String supplierName;
    @SerializedName("supplier_homepage")
    private String supplierHomepage;
    @SerializedName("image_width")
    private String imageWidth;
    @SerializedName("image_height")
    private String imageHeight;
    @SerializedName("is_sell")
    private boolean isSell;
    /**
     * Parcelled and cloned like the server fields, so a selection made on one object travels with
     * it through an Intent or into a clone.
     */
    private boolean isItemSelected;//是否选中

    public boolean isOnShelves() {
        return isOnShelves;
    }

    public void setIsOnShelves(boolean isOnShelves) {
        this.isOnShelves = isOnShelves;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Set through setSkuList or the full constructor; a null list survives a parcel round trip as
     * null.
     */
    private ArrayList<Sku> mSkuList;
    /**
     * Gson can build instances through the public no-arg constructor, so parsed products start
     * with true here; setHasNoSkus is the only setter, and it can only turn the flag off.
     */
    private boolean hasSkus = true;

    public ShopProductData() {
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; createFromParcel delegates to the
     * protected constructor below.
     */
    public static final Parcelable.Creator<ShopProductData> CREATOR = new Parcelable.Creator<ShopProductData>() {
        public ShopProductData createFromParcel(Parcel source) {
            return new ShopProductData(source);
        }

        public ShopProductData[] newArray(int size) {
            return new ShopProductData[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them, which is not declaration order:
     * kdtId comes before originKdtId, isOnShelves after position, and hasSkus last. Changing one
     * read without the matching write shifts every later value into the wrong field. Booleans come
     * back from single bytes, where any non-zero byte means true.
     */
    protected ShopProductData(Parcel in) {
        kdtId = in.readString();
        originKdtId = in.readString();
        itemNo = in.readString();
        itemType = in.readString();
        name = in.readString();
        className = in.readString();
        alias = in.readString();
        detailUrl = in.readString();
        shareUrl = in.readString();
        kdtGoodsId = in.readString();
        fenxiaoDetailUrl = in.readString();
        price = in.readString();
        fxPrice = in.readString();
        fxCount = in.readInt();
        suggestRetailPrice = in.readString();
        profit = in.readString();
        averageProfit = in.readString();
        minRetailPrice = in.readString();
        maxRetailPrice = in.readString();
        image = in.readString();
        desc = in.readString();
        thumbImage = in.readString();
        stockNum = in.readString();
        soldNum = in.readString();
        isAdded = in.readByte() != 0;
        allowAdd = in.readString();
        sellerGoodsAlias = in.readString();
        created = in.readString();
        supplierName = in.readString();
        supplierHomepage = in.readString();
        imageWidth = in.readString();
        imageHeight = in.readString();
        isSell = in.readByte() != 0;
        isItemSelected = in.readByte() != 0;
        position = in.readInt();
        isOnShelves = in.readByte() != 0;
        mSkuList = in.createTypedArrayList(Sku.CREATOR);
        hasSkus = in.readByte() != 0;
    }

    /**
     * Takes every field except isOnShelves, in parcel order. clone relies on this argument order,
     * so swapping two String parameters would silently swap their values in every copy.
     */
    public ShopProductData(String kdtId, String originKdtId, String itemNo, String itemType, String name, String className, String alias, String detailUrl,
                           String shareUrl, String kdtGoodsId, String fenxiaoDetailUrl, String price, String fxPrice, int fxCount, String suggestRetailPrice,
                           String profit, String averageProfit, String minRetailPrice, String maxRetailPrice, String image, String desc, String thumbImage,
                           String stockNum, String soldNum, boolean isAdded, String allowAdd, String sellerGoodsAlias, String created, String supplierName,
                           String supplierHomepage, String imageWidth, String imageHeight, boolean isSell, boolean isItemSelected, int position, ArrayList<Sku> mSkuList
                           , boolean hasSkus) {
        this.kdtId = kdtId;
        this.originKdtId = originKdtId;
        this.itemNo = itemNo;
        this.itemType = itemType;
        this.name = name;
        this.className = className;
        this.alias = alias;
        this.detailUrl = detailUrl;
        this.shareUrl = shareUrl;
        this.kdtGoodsId = kdtGoodsId;
        this.fenxiaoDetailUrl = fenxiaoDetailUrl;
        this.price = price;
        this.fxPrice = fxPrice;
        this.fxCount = fxCount;
        this.suggestRetailPrice = suggestRetailPrice;
        this.profit = profit;
        this.averageProfit = averageProfit;
        this.minRetailPrice = minRetailPrice;
        this.maxRetailPrice = maxRetailPrice;
        this.image = image;
        this.desc = desc;
        this.thumbImage = thumbImage;
        this.stockNum = stockNum;
        this.soldNum = soldNum;
        this.isAdded = isAdded;
        this.allowAdd = allowAdd;
        this.sellerGoodsAlias = sellerGoodsAlias;
        this.created = created;
        this.supplierName = supplierName;
        this.supplierHomepage = supplierHomepage;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.isSell = isSell;
        this.isItemSelected = isItemSelected;
        this.position = position;
        // Stores the caller's list reference as it is, so the list is shared, not copied.
        this.mSkuList = mSkuList;
        this.hasSkus = hasSkus;
    }

    public String getSellerGoodsAlias() {
        return sellerGoodsAlias;
    }

    public void setSellerGoodsAlias(String sellerGoodsAlias) {
        this.sellerGoodsAlias = sellerGoodsAlias;
    }

    public String getKdtId() {
        return kdtId;
    }

    public String getOriginKdtId() {
        return originKdtId;
    }

    public String getName() {
        return name;
    }

    /**
     * getImageUrl and getImage both return the same image field.
     */
    public String getImageUrl() {
        return image;
    }

    public String getAlias() {
        return alias;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getFenXiaoDetailUrl() {
        return fenxiaoDetailUrl;
    }

    public String getKdtGoodsId() {
        return kdtGoodsId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFxPrice() {
        return fxPrice;
    }

    public String getStockNum() {
        return stockNum;
    }

    public String getMinRetailPrice() {
        return minRetailPrice;
    }

    public String getMaxRetailPrice() {
        return maxRetailPrice;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded() {
        isAdded = true;
    }

    public String getAverageProfit() {
        return averageProfit;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public int getFxCount() {
        return fxCount;
    }

    public void setSkuList(ArrayList<Sku> skuList) {
        mSkuList = skuList;
    }

    public ArrayList<Sku> getSkuList() {
        return mSkuList;
    }

    public void setHasNoSkus() {
        hasSkus = false;
    }

    public boolean hasSkus() {
        return hasSkus;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuggestRetailPrice() {
        return suggestRetailPrice;
    }

    public String getImage() {
        return image;
    }

    public void setItemSelected(boolean itemSelected) {
        isItemSelected = itemSelected;
    }

    public void setIsSell(boolean isSell) {
        this.isSell = isSell;
    }

    public boolean getIsSell() {
        return isSell;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSupplierHomepage() {
        return supplierHomepage;
    }

    @Override
    public String toString() {
        // Prints most fields for logging; originKdtId, shareUrl, sellerGoodsAlias and the isSell,
        // isItemSelected and isOnShelves flags are not included.
        return "ShopProductData{" +
                "kdtId='" + kdtId + '\'' +
                ", name='" + name + '\'' +
                ", className='" + className + '\'' +
                ", alias='" + alias + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", kdtGoodsId='" + kdtGoodsId + '\'' +
                ", price='" + price + '\'' +
                ", fxPrice='" + fxPrice + '\'' +
                ", fxCount=" + fxCount +
                ", suggestRetailPrice='" + suggestRetailPrice + '\'' +
                ", profit='" + profit + '\'' +
                ", averageProfit='" + averageProfit + '\'' +
                ", minRetailPrice='" + minRetailPrice + '\'' +
                ", maxRetailPrice='" + maxRetailPrice + '\'' +
                ", image='" + image + '\'' +
                ", thumbImage='" + thumbImage + '\'' +
                ", desc='" + desc + '\'' +
                ", stockNum='" + stockNum + '\'' +
                ", soldNum='" + soldNum + '\'' +
                ", isAdded=" + isAdded +
                ", allowAdd='" + allowAdd + '\'' +
                ", created='" + created + '\'' +
                ", supplierName='" + supplierName + '\'' +
                ", supplierHomepage='" + supplierHomepage + '\'' +
                ", imageWidth='" + imageWidth + '\'' +
                ", imageHeight='" + imageHeight + '\'' +
                ", fenxiaoDetailUrl='" + fenxiaoDetailUrl + '\'' +
                ", mSkuList=" + mSkuList +
                ", hasSkus=" + hasSkus +
                ", CREATOR=" + CREATOR +
                ", itemNo=" + itemNo +
                ", itemType=" + itemType +
                ", position=" + position +
                '}';
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    /**
     * Returns true only when itemType is exactly "10". Putting the literal first makes a null
     * itemType yield false instead of throwing, and values such as "010" or " 10" also give false.
     */
    public boolean isFenXiaoProduct(){
        return "10".equals(itemType);
    }

    /**
     * Orders by position ascending: positions 3 and 7 give -1, 7 and 3 give 1, and equal positions
     * give 0. Explicit comparisons avoid the int overflow that subtracting positions could cause
     * at extreme values. Only the two arguments are read, so any instance, even a blank one, can
     * act as the comparator.
     */
    @Override
    public int compare(ShopProductData lhs, ShopProductData rhs) {
        int orderA = lhs.getPosition();
        int orderB = rhs.getPosition();
        return orderA > orderB ? 1 : orderA == orderB ? 0 : -1;
    }

    /**
     * Builds a shallow copy through the full constructor, so it never calls super.clone. mSkuList
     * is the same ArrayList in both objects, so edits to the list through one object show in the
     * other. isOnShelves is not a constructor argument and is copied afterwards.
     */
    @Override
    public Object clone() {
        ShopProductData copy = new ShopProductData(kdtId, originKdtId, itemNo, itemType, name, className, alias, detailUrl,
                shareUrl, kdtGoodsId, fenxiaoDetailUrl, price, fxPrice, fxCount, suggestRetailPrice,
                profit, averageProfit, minRetailPrice, maxRetailPrice, image, desc, thumbImage,
                stockNum, soldNum, isAdded, allowAdd, sellerGoodsAlias, created, supplierName,
                supplierHomepage, imageWidth, imageHeight, isSell, isItemSelected, position, mSkuList, hasSkus);
        copy.isOnShelves = isOnShelves;
        return copy;
    }

    /**
     * Zero, because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them. Strings may be null,
     * each boolean goes out as one byte (1 or 0), and the SKU list goes through writeTypedList,
     * which writes a marker in place of a null list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kdtId);
        dest.writeString(originKdtId);
        dest.writeString(itemNo);
        dest.writeString(itemType);
        dest.writeString(name);
        dest.writeString(className);
        dest.writeString(alias);
        dest.writeString(detailUrl);
        dest.writeString(shareUrl);
        dest.writeString(kdtGoodsId);
        dest.writeString(fenxiaoDetailUrl);
        dest.writeString(price);
        dest.writeString(fxPrice);
        dest.writeInt(fxCount);
        dest.writeString(suggestRetailPrice);
        dest.writeString(profit);
        dest.writeString(averageProfit);
        dest.writeString(minRetailPrice);
        dest.writeString(maxRetailPrice);
        dest.writeString(image);
        dest.writeString(desc);
        dest.writeString(thumbImage);
        dest.writeString(stockNum);
        dest.writeString(soldNum);
        dest.writeByte((byte) (isAdded ? 1 : 0));
        dest.writeString(allowAdd);
        dest.writeString(sellerGoodsAlias);
        dest.writeString(created);
        dest.writeString(supplierName);
        dest.writeString(supplierHomepage);
        dest.writeString(imageWidth);
        dest.writeString(imageHeight);
        dest.writeByte((byte) (isSell ? 1 : 0));
        dest.writeByte((byte) (isItemSelected ? 1 : 0));
        dest.writeInt(position);
        dest.writeByte((byte) (isOnShelves ? 1 : 0));
        dest.writeTypedList(mSkuList);
        dest.writeByte((byte) (hasSkus ? 1 : 0));
    }
}
