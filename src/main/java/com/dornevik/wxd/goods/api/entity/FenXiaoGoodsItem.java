/*
 * Holds one distribution goods record, both as Gson fills it from JSON through the @SerializedName
 * keys and as it moves between Android components as a Parcelable. To parcel an item,
 * writeToParcel flattens it; CREATOR then hands the Parcel to the protected constructor, which
 * reads the same fields in the same order. The nested skus and itemTags lists travel through the
 * Parcelable types in this package. The class also acts as a Comparator that orders items by
 * position, and clone builds a new item through the long constructor. Fields without a JSON key,
 * such as position and the selection flags, are still carried in the parcel.
 */
package com.dornevik.wxd.goods.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;

@Keep
public class FenXiaoGoodsItem implements Parcelable, Cloneable, Comparator<FenXiaoGoodsItem> {
    // 是否选中
    public boolean isSelected;
    // 开店宝ID
    @SerializedName("kdt_id")
    public String kdtId;
    // 源头开店宝ID
    @SerializedName("origin_kdt_id")
    public String originKdtId;
    // 供货商主页
    @SerializedName("supplier_homepage")
    public String supplierHomepage;
    // 供应商联系商家
    @SerializedName("supplier_contact")
    public String supplierContact;
    // 供应商举报商品
    @SerializedName("supplier_goods_report")
    public String supplierGoodsReport;
    // 开店宝货品编号
    @SerializedName("item_no")
    public long itemNo;
    // 商品类型
    @SerializedName("item_type")
    public int itemType;
    // 商品名称
    @SerializedName("name")
    public String name;
    // 商品描述
    @SerializedName("desc")
    public String desc;
    // 商品分类
    @SerializedName("class_name")
    public String className;
    // 开店宝商品ID
    @SerializedName("alias")
    public String alias;
    // 开店宝商品ID
    @SerializedName("seller_goods_alias")
    public String sellerGoodsAlias;
    // 商品详情地址
    @SerializedName("detail_url")
    public String detailUrl;
    // 分享地址
    @SerializedName("share_url")
    public String shareUrl;
    // 分销商品详情地址
    @SerializedName("fenxiao_detail_url")
    public String fenxiaoDetailUrl;
    // 开店宝商品ID
    @SerializedName("kdt_goods_id")
    public String kdtGoodsId;
    // 源头商品ID
    @SerializedName("origin_goods_id")
    public String originGoodsId;
    // 商品价格
    @SerializedName("price")
    public double price;
    // 分销价
    @SerializedName("fx_price")
    public double fxPrice;
    // 源头商品分销价
    @SerializedName("origin_fx_price")
    public double originFxPrice;
    // 分销次数
    @SerializedName("fx_count")
    public int fxCount;
    // 建议零售价
    @SerializedName("suggest_retail_price")
    public double suggestRetailPrice;
    // 利润
    @SerializedName("profit")
    public double profit;
    // 平均利润
    @SerializedName("average_profit")
    public double averageProfit;
    // 平均分销价
    @SerializedName("average_fx_price")
    public double averageFxPrice;
    // 最小零售价
    @SerializedName("min_retail_price")
    public double minRetailPrice;
    // 最大零售价
    @SerializedName("max_retail_price")
    public double maxRetailPrice;
    // 商品图片链接
    @SerializedName("image")
    public String image;
    // 商品缩略图链接
    @SerializedName("thumb_image")
    public String thumbImage;
    // 多属性组合图片链接
    @SerializedName("combine_image")
    public String combineImage;
    // 商品图片宽度
    @SerializedName("image_width")
    public int imageWidth;
    // 商品图片高度
    @SerializedName("image_height")
    public int imageHeight;
    // 商品库存数量
    @SerializedName("stock_num")
    public long stockNum;
    // 商品已售数量
    @SerializedName("sold_num")
    public int soldNum;
    // 商品状态是否已添加
    @SerializedName("is_added")
    public boolean isAdded;
    // 商品是否在售
    @SerializedName("is_sell")
    public boolean isSell;
    // 是否被使用过
    @SerializedName("is_used")
    public boolean isUsed;
    // 是否在售
    @SerializedName("is_listing")
    public boolean isListing;
    // 源头商品是否在售
    @SerializedName("is_origin_listing")
    public boolean isOriginListing = true;
    // 是否删除
    @SerializedName("is_delete")
    public boolean isDelete = false;
    // 是否已审核
    @SerializedName("is_reviewed")
    public boolean isReviewed = true;
    // 是否是精选好货
    @SerializedName("is_best_goods")
    public boolean isBestGoods = false;
    // 是否是品牌商品
    @SerializedName("is_brand")
    public boolean isBrand = false;
    // 是否允许分销
    @SerializedName("allow_distribution")
    public boolean allowDistribution = true;
    // 是否允许添加货源
    @SerializedName("allow_add")
    public boolean allowAdd;
    // 创建时间
    @SerializedName("created")
    public String created;
    // 供应商名称
    @SerializedName("supplier_name")
    public String supplierName;
    // 供应商地址
    @SerializedName("address")
    public String address;
    // 商品标签
    @SerializedName("item_tags")
    public ArrayList<GoodsTagItem> itemTags;
    // 商品活动
    @SerializedName("item_activity")
    public FenxiaoGoodsActivityItem itemActivity;
    // 供应商微商城商品ID
    @SerializedName("supplier_goods_alias")
    public String supplierGoodsAlias;
    // 商品规格
    @SerializedName("skus")
    public ArrayList<FenXiaoGoodsSkuItem> skus;

    // 是否包邮
    @SerializedName("is_free_delivery")
    public boolean isFreeDelivery;

    // 是否多选，默认是单选
    public boolean isItemSelected;
    // 商品选择位置记录
    public int position;
    // 商品规格是否变化
    public boolean hasSkus = true;

    //是否有点击过提示
    public boolean isShowPromptClicked;

    /**
     * Gson uses this constructor, and field initializers run here. So isOriginListing, isReviewed,
     * allowDistribution and hasSkus start true, and isDelete, isBestGoods and isBrand start false,
     * unless the incoming data sets them.
     */
    public FenXiaoGoodsItem() {
    }

    /**
     * Rebuilds an item from a Parcel and must read exactly the sequence that writeToParcel wrote.
     * A Parcel carries no field names, so reordering, adding or dropping a read on one side only
     * shifts every later value. Booleans come back from single bytes, and any non-zero byte counts
     * as true.
     */
    protected FenXiaoGoodsItem(Parcel in) {
        this.isSelected = in.readByte() != 0;
        kdtId = in.readString();
        originKdtId = in.readString();
        supplierHomepage = in.readString();
        supplierContact = in.readString();
        supplierGoodsReport = in.readString();
        // itemNo and stockNum are longs and pair with writeLong; reading either as an int would
        // misalign every field after it.
        itemNo = in.readLong();
        itemType = in.readInt();
        name = in.readString();
        desc = in.readString();
        className = in.readString();
        alias = in.readString();
        sellerGoodsAlias = in.readString();
        detailUrl = in.readString();
        shareUrl = in.readString();
        fenxiaoDetailUrl = in.readString();
        kdtGoodsId = in.readString();
        originGoodsId = in.readString();
        price = in.readDouble();
        fxPrice = in.readDouble();
        originFxPrice = in.readDouble();
        fxCount = in.readInt();
        suggestRetailPrice = in.readDouble();
        profit = in.readDouble();
        averageProfit = in.readDouble();
        averageFxPrice = in.readDouble();
        minRetailPrice = in.readDouble();
        maxRetailPrice = in.readDouble();
        image = in.readString();
        thumbImage = in.readString();
        combineImage = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        stockNum = in.readLong();
        soldNum = in.readInt();
        isAdded = in.readByte() != 0;
        isSell = in.readByte() != 0;
        isUsed = in.readByte() != 0;
        isListing = in.readByte() != 0;
        isOriginListing = in.readByte() != 0;
        isDelete = in.readByte() != 0;
        isReviewed = in.readByte() != 0;
        isBestGoods = in.readByte() != 0;
        isBrand = in.readByte() != 0;
        allowDistribution = in.readByte() != 0;
        allowAdd = in.readByte() != 0;
        created = in.readString();
        supplierName = in.readString();
        address = in.readString();
        // createTypedArrayList pairs with writeTypedList, and a list written as null comes back as
        // null, not as an empty list.
        itemTags = in.createTypedArrayList(GoodsTagItem.CREATOR);
        // The class loader lets readParcelable instantiate the class whose name writeParcelable
        // stored ahead of the contents; a null activity round-trips as null.
        itemActivity = in.readParcelable(FenxiaoGoodsActivityItem.class.getClassLoader());
        supplierGoodsAlias = in.readString();
        skus = in.createTypedArrayList(FenXiaoGoodsSkuItem.CREATOR);
        // isFreeDelivery sits here, after skus, on both the read and the write side, even though
        // it is declared among the JSON fields.
        isFreeDelivery = in.readByte() != 0;
        isItemSelected = in.readByte() != 0;
        position = in.readInt();
        hasSkus = in.readByte() != 0;
        isShowPromptClicked = in.readByte() != 0;
    }

    /**
     * Sets every field it names and leaves the rest at their declared defaults. clone relies on
     * this constructor, so any field missing from this list is not carried into a clone. The
     * skuList reference is stored as given.
     */
    public FenXiaoGoodsItem(String kdt_id, String origin_kdt_id, long item_no, int item_type,
                            String name, String class_name, String alias, String supplier_goods_alias,
                            String detail_url, String share_url, String kdt_goods_id, String fenxiao_detailurl,
                            double price, double fx_price, int fx_count, double suggest_retail_price,
                            double profit, double averageProfit, double min_retail_price, double max_retail_price,
                            String image, String desc, String thumbImage, long stockNum, int sold_num,
                            boolean is_added, boolean allowAdd, String sellerGoodsAlias, String created,
                            String supplierName, String supplierHomepage, String supplierContact,
                            String supplierGoodsReport, int image_width, int image_height, boolean is_sell,
                            boolean isItemSelected, int position, ArrayList<FenXiaoGoodsSkuItem> skuList, boolean hasSkus) {
        this.kdtId = kdt_id;
        this.originKdtId = origin_kdt_id;
        this.itemNo = item_no;
        this.itemType = item_type;
        this.name = name;
        this.className = class_name;
        this.alias = alias;
        this.supplierGoodsAlias = supplier_goods_alias;
        this.detailUrl = detail_url;
        this.shareUrl = share_url;
        this.kdtGoodsId = kdt_goods_id;
        this.fenxiaoDetailUrl = fenxiao_detailurl;
        this.price = price;
        this.fxPrice = fx_price;
        this.fxCount = fx_count;
        this.suggestRetailPrice = suggest_retail_price;
        this.profit = profit;
        this.averageProfit = averageProfit;
        this.minRetailPrice = min_retail_price;
        this.maxRetailPrice = max_retail_price;
        this.image = image;
        this.desc = desc;
        this.thumbImage = thumbImage;
        this.stockNum = stockNum;
        this.soldNum = sold_num;
        this.isAdded = is_added;
        this.allowAdd = allowAdd;
        this.sellerGoodsAlias = sellerGoodsAlias;
        this.created = created;
        this.supplierName = supplierName;
        this.supplierHomepage = supplierHomepage;
        this.supplierContact = supplierContact;
        this.supplierGoodsReport = supplierGoodsReport;
        this.imageWidth = image_width;
        this.imageHeight = image_height;
        this.isSell = is_sell;
        this.isItemSelected = isItemSelected;
        this.position = position;
        this.skus = skuList;
        this.hasSkus = hasSkus;
    }

    /**
     * Minimal item with only name, share link, image and goods id. Numeric fields stay 0 and the
     * flags keep their declared defaults, so hasSkus is true here.
     */
    public FenXiaoGoodsItem(String name, String share_url, String image,String kdtgoodsId) {
        this.name = name;
        this.shareUrl = share_url;
        this.image = image;
        this.kdtGoodsId = kdtgoodsId;
    }

    /**
     * Adds price to the four-argument form; a double fifth argument selects this overload.
     */
    public FenXiaoGoodsItem(String name, String share_url, String image,String kdtgoodsId,double price) {
        this.name = name;
        this.shareUrl = share_url;
        this.image = image;
        this.kdtGoodsId = kdtgoodsId;
        this.price = price;
    }

    /**
     * A String fifth argument selects this overload, which stores the seller's goods alias instead
     * of a price.
     */
    public FenXiaoGoodsItem(String name, String share_url, String image,String kdtgoodsId,String sellerGoodsAlias) {
        this.name = name;
        this.shareUrl = share_url;
        this.image = image;
        this.kdtGoodsId = kdtgoodsId;
        this.sellerGoodsAlias = sellerGoodsAlias;
    }

    /**
     * Carries both the seller's goods alias and the price on top of the four basic fields.
     */
    public FenXiaoGoodsItem(String name, String share_url, String image,String kdtgoodsId,String sellerGoodsAlias,double price) {
        this.name = name;
        this.shareUrl = share_url;
        this.image = image;
        this.kdtGoodsId = kdtgoodsId;
        this.sellerGoodsAlias = sellerGoodsAlias;
        this.price = price;
    }

    /**
     * Builds the decimal text of itemType and compares it with "10", so the result is true only
     * when itemType is exactly 10. For example, 10 gives "10" and true, while 100 gives "100" and
     * false.
     */
    public boolean isFenXiaoProduct() {
        return "10".equals("" + itemType);
    }

    @Override
    public int compare(FenXiaoGoodsItem lhs, FenXiaoGoodsItem rhs) {
        // Sorts ascending by position and ignores every other field. With lhs.position 3 and
        // rhs.position 5 the result is -1, so lhs comes first, and equal positions give 0.
        // Comparing rather than subtracting keeps the sign right even for far-apart values such as
        // Integer.MIN_VALUE and 1.
        return lhs.position > rhs.position ? 1 : (lhs.position == rhs.position ? 0 : -1);
    }

    @Override
    public Object clone() {
        // Copies through the long constructor instead of Object.clone, so it never throws
        // CloneNotSupportedException. Only that constructor's arguments carry over. isSelected,
        // originGoodsId, originFxPrice, averageFxPrice, combineImage, address, itemTags,
        // itemActivity, isFreeDelivery, isShowPromptClicked, isUsed, isListing, isOriginListing,
        // isDelete, isReviewed, isBestGoods, isBrand and allowDistribution return to their
        // declared defaults. The clone also holds the same skus list object as the source.
        return new FenXiaoGoodsItem(kdtId, originKdtId, itemNo, itemType, name, className, alias, supplierGoodsAlias, detailUrl, shareUrl,
                kdtGoodsId, fenxiaoDetailUrl, price, fxPrice, fxCount, suggestRetailPrice, profit, averageProfit, minRetailPrice,
                maxRetailPrice, image, desc, thumbImage, stockNum, soldNum, isAdded, allowAdd, sellerGoodsAlias, created, supplierName, supplierHomepage,
                supplierContact, supplierGoodsReport, imageWidth, imageHeight, isSell, isItemSelected, position, skus, hasSkus);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null string prints as 'null'. Nested
        // lists and the activity print through their own toString.
        return "FenXiaoGoodsItem{" +
                "isSelected=" + isSelected +
                ", kdtId='" + kdtId + '\'' +
                ", originKdtId='" + originKdtId + '\'' +
                ", supplierHomepage='" + supplierHomepage + '\'' +
                ", supplierContact='" + supplierContact + '\'' +
                ", supplierGoodsReport='" + supplierGoodsReport + '\'' +
                ", itemNo=" + itemNo +
                ", itemType=" + itemType +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", className='" + className + '\'' +
                ", alias='" + alias + '\'' +
                ", sellerGoodsAlias='" + sellerGoodsAlias + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", fenxiaoDetailUrl='" + fenxiaoDetailUrl + '\'' +
                ", kdtGoodsId='" + kdtGoodsId + '\'' +
                ", originGoodsId='" + originGoodsId + '\'' +
                ", price=" + price +
                ", fxPrice=" + fxPrice +
                ", originFxPrice=" + originFxPrice +
                ", fxCount=" + fxCount +
                ", suggestRetailPrice=" + suggestRetailPrice +
                ", profit=" + profit +
                ", averageProfit=" + averageProfit +
                ", averageFxPrice=" + averageFxPrice +
                ", minRetailPrice=" + minRetailPrice +
                ", maxRetailPrice=" + maxRetailPrice +
                ", image='" + image + '\'' +
                ", thumbImage='" + thumbImage + '\'' +
                ", combineImage='" + combineImage + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", stockNum=" + stockNum +
                ", soldNum=" + soldNum +
                ", isAdded=" + isAdded +
                ", isSell=" + isSell +
                ", isUsed=" + isUsed +
                ", isListing=" + isListing +
                ", isOriginListing=" + isOriginListing +
                ", isDelete=" + isDelete +
                ", isReviewed=" + isReviewed +
                ", isBestGoods=" + isBestGoods +
                ", isBrand=" + isBrand +
                ", allowDistribution=" + allowDistribution +
                ", allowAdd=" + allowAdd +
                ", created='" + created + '\'' +
                ", supplierName='" + supplierName + '\'' +
                ", address='" + address + '\'' +
                ", itemTags=" + itemTags +
                ", itemActivity=" + itemActivity +
                ", supplierGoodsAlias='" + supplierGoodsAlias + '\'' +
                ", skus=" + skus +
                ", isItemSelected=" + isItemSelected +
                ", position=" + position +
                ", hasSkus=" + hasSkus +
                ", isShowPromptClicked=" + isShowPromptClicked +
                '}';
    }

    @Override
    public int describeContents() {
        // Reports no special content flags for the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format and must mirror the Parcel constructor field
        // for field. Each boolean becomes one byte, 1 or 0.
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(kdtId);
        dest.writeString(originKdtId);
        dest.writeString(supplierHomepage);
        dest.writeString(supplierContact);
        dest.writeString(supplierGoodsReport);
        dest.writeLong(itemNo);
        dest.writeInt(itemType);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(className);
        dest.writeString(alias);
        dest.writeString(sellerGoodsAlias);
        dest.writeString(detailUrl);
        dest.writeString(shareUrl);
        dest.writeString(fenxiaoDetailUrl);
        dest.writeString(kdtGoodsId);
        dest.writeString(originGoodsId);
        dest.writeDouble(price);
        dest.writeDouble(fxPrice);
        dest.writeDouble(originFxPrice);
        dest.writeInt(fxCount);
        dest.writeDouble(suggestRetailPrice);
        dest.writeDouble(profit);
        dest.writeDouble(averageProfit);
        dest.writeDouble(averageFxPrice);
        dest.writeDouble(minRetailPrice);
        dest.writeDouble(maxRetailPrice);
        dest.writeString(image);
        dest.writeString(thumbImage);
        dest.writeString(combineImage);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeLong(stockNum);
        dest.writeInt(soldNum);
        dest.writeByte(isAdded ? (byte) 1 : (byte) 0);
        dest.writeByte(isSell ? (byte) 1 : (byte) 0);
        dest.writeByte(isUsed ? (byte) 1 : (byte) 0);
        dest.writeByte(isListing ? (byte) 1 : (byte) 0);
        dest.writeByte(isOriginListing ? (byte) 1 : (byte) 0);
        dest.writeByte(isDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(isReviewed ? (byte) 1 : (byte) 0);
        dest.writeByte(isBestGoods ? (byte) 1 : (byte) 0);
        dest.writeByte(isBrand ? (byte) 1 : (byte) 0);
        dest.writeByte(allowDistribution ? (byte) 1 : (byte) 0);
        dest.writeByte(allowAdd ? (byte) 1 : (byte) 0);
        dest.writeString(created);
        dest.writeString(supplierName);
        dest.writeString(address);
        // writeTypedList writes the size, or a null marker, and then each element's own
        // writeToParcel without class names. That is why the reader must name
        // GoodsTagItem.CREATOR.
        dest.writeTypedList(itemTags);
        // writeParcelable stores the class name before the contents so the reader can rebuild
        // itemActivity with its class loader. A flags value of 0 requests no special write
        // options.
        dest.writeParcelable(itemActivity, 0);
        dest.writeString(supplierGoodsAlias);
        dest.writeTypedList(skus);
        dest.writeByte(isFreeDelivery ? (byte) 1 : (byte) 0);
        dest.writeByte(isItemSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(position);
        dest.writeByte(hasSkus ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowPromptClicked ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling, including for lists
     * read with createTypedArrayList.
     */
    public static final Parcelable.Creator<FenXiaoGoodsItem> CREATOR = new Parcelable.Creator<FenXiaoGoodsItem>() {
        public FenXiaoGoodsItem createFromParcel(Parcel source) {
            return new FenXiaoGoodsItem(source);
        }

        // Allocates an array of the requested size whose slots are all null; Parcel fills them
        // when unparceling arrays of items.
        public FenXiaoGoodsItem[] newArray(int size) {
            return new FenXiaoGoodsItem[size];
        }
    };
}
