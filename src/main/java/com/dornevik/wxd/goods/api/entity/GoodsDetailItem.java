/*
 * Holds the full detail record of a goods item: scalar attributes plus lists of images, tags, QR
 * codes, buyer messages and SKUs, parsed by Gson from snake_case keys. As a Parcelable it writes
 * every scalar field and then the five lists through Parcel.writeList, and the protected
 * constructor reads them back in the same sequence. Price, fee, quota and the num count are typed
 * String, so arithmetic on them needs parsing first. The list fields hold whatever Gson produced
 * until an instance is rebuilt from a parcel, after which all five are non-null lists.
 */
package com.dornevik.wxd.goods.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GoodsDetailItem implements Parcelable {

    @SerializedName("cid")
    public int cid;
    @SerializedName("promotion_cid")
    public int promotionCid;
    @SerializedName("tag_ids")
    public String tagIds;
    @SerializedName("detail_url")
    public String detailUrl;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("pic_url")
    public String picUrl;
    @SerializedName("pic_thumb_url")
    public String picThumbUrl;
    @SerializedName("num")
    public String num;
    @SerializedName("sold_num")
    public int soldNum;
    @SerializedName("price")
    public String price;
    @SerializedName("post_type")
    public int postType;
    @SerializedName("post_fee")
    public String postFee;
    @SerializedName("delivery_template_fee")
    public String deliveryTemplateFee;
    @SerializedName("delivery_template_id")
    public int deliveryTemplateId;
    @SerializedName("delivery_template_name")
    public String deliveryTemplateName;
    @SerializedName("item_type")
    public int itemType;
    @SerializedName("is_supplier_item")
    public boolean isSupplierItem;
    @SerializedName("is_virtual")
    public boolean isVirtual;
    @SerializedName("is_listing")
    public boolean isListing;
    @SerializedName("is_lock")
    public boolean isLock;
    @SerializedName("is_used")
    public boolean isUsed;
    @SerializedName("product_type")
    public String productType;
    @SerializedName("auto_listing_time")
    public String autoListingTime;
    @SerializedName("has_component")
    public boolean hasComponent;
    @SerializedName("template_id")
    public int templateId;
    @SerializedName("template_title")
    public String templateTitle;
    @SerializedName("join_level_discount")
    public String joinLevelDiscount;
    @SerializedName("order")
    public int order;
    @SerializedName("num_iid")
    public String numIid;
    @SerializedName("alias")
    public String alias;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("origin_price")
    public String originPrice;
    @SerializedName("outer_id")
    public String outerId;
    @SerializedName("outer_buy_url")
    public String outerBuyUrl;
    @SerializedName("buy_quota")
    public String buyQuota;
    @SerializedName("created")
    public String created;


    /**
     * Element type is ItemImgEntity, the image class with value equality; Gson fills it from the
     * "item_imgs" array.
     */
    @SerializedName("item_imgs")
    public List<ItemImgEntity> goodsImgs;

    /**
     * Declared as ArrayList rather than List, so code assigning to this field must supply an
     * ArrayList.
     */
    @SerializedName("item_tags")
    public ArrayList<GoodsTagItem> goodsTagItems;

    @SerializedName("item_qrcodes")
    public List<GoodsQrcodeItem> itemQrcodes;

    @SerializedName("messages")
    public List<GoodsMessageItem> messages;

    @SerializedName("skus")
    public List<GoodsSkuEntity> skus;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Scalars go first in declaration order. The lists follow in the order skus, images, tags, QR
     * codes, messages, which differs from their declaration order, so the constructor must follow
     * this method rather than the field list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cid);
        dest.writeInt(this.promotionCid);
        dest.writeString(this.tagIds);
        dest.writeString(this.detailUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.picUrl);
        dest.writeString(this.picThumbUrl);
        dest.writeString(this.num);
        dest.writeInt(this.soldNum);
        dest.writeString(this.price);
        dest.writeInt(this.postType);
        dest.writeString(this.postFee);
        dest.writeString(this.deliveryTemplateFee);
        dest.writeInt(this.deliveryTemplateId);
        dest.writeString(this.deliveryTemplateName);
        dest.writeInt(this.itemType);
        dest.writeByte(this.isSupplierItem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVirtual ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isListing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUsed ? (byte) 1 : (byte) 0);
        dest.writeString(this.productType);
        dest.writeString(this.autoListingTime);
        dest.writeByte(this.hasComponent ? (byte) 1 : (byte) 0);
        dest.writeInt(this.templateId);
        dest.writeString(this.templateTitle);
        dest.writeString(this.joinLevelDiscount);
        dest.writeInt(this.order);
        dest.writeString(this.numIid);
        dest.writeString(this.alias);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.originPrice);
        dest.writeString(this.outerId);
        dest.writeString(this.outerBuyUrl);
        dest.writeString(this.buyQuota);
        dest.writeString(this.created);
        // writeList stores each element as a tagged value, so readList can recreate it with the
        // matching class.
        dest.writeList(this.skus);
        dest.writeList(this.goodsImgs);
        dest.writeList(this.goodsTagItems);
        dest.writeList(this.itemQrcodes);
        dest.writeList(this.messages);

    }

    public static final Creator<GoodsDetailItem> CREATOR = new Creator<GoodsDetailItem>() {
        @Override
        public GoodsDetailItem createFromParcel(Parcel in) {
            return new GoodsDetailItem(in);
        }

        @Override
        public GoodsDetailItem[] newArray(int size) {
            return new GoodsDetailItem[size];
        }
    };

    /**
     * Leaves every field at its default for Gson or for an item built by hand.
     */
    public GoodsDetailItem() {

    }

    /**
     * Reads the scalars back in the order writeToParcel wrote them. Because a parcel carries no
     * field names, a position mismatch silently shifts values into the wrong fields instead of
     * failing.
     */
    protected GoodsDetailItem(Parcel in) {
        this.cid = in.readInt();
        this.promotionCid = in.readInt();
        this.tagIds = in.readString();
        this.detailUrl = in.readString();
        this.shareUrl = in.readString();
        this.picUrl = in.readString();
        this.picThumbUrl = in.readString();
        this.num = in.readString();
        this.soldNum = in.readInt();
        this.price = in.readString();
        this.postType = in.readInt();
        this.postFee = in.readString();
        this.deliveryTemplateFee = in.readString();
        this.deliveryTemplateId = in.readInt();
        this.deliveryTemplateName = in.readString();
        this.itemType = in.readInt();
        this.isSupplierItem = in.readByte() != 0;
        this.isVirtual = in.readByte() != 0;
        this.isListing = in.readByte() != 0;
        this.isLock = in.readByte() != 0;
        this.isUsed = in.readByte() != 0;
        this.productType = in.readString();
        this.autoListingTime = in.readString();
        this.hasComponent = in.readByte() != 0;
        this.templateId = in.readInt();
        this.templateTitle = in.readString();
        this.joinLevelDiscount = in.readString();
        this.order = in.readInt();
        this.numIid = in.readString();
        this.alias = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.originPrice = in.readString();
        this.outerId = in.readString();
        this.outerBuyUrl = in.readString();
        this.buyQuota = in.readString();
        this.created = in.readString();

        // Each list is created empty before readList fills it, because readList adds into an
        // existing list; this also keeps the five list fields non-null after unparceling. The
        // class loader of this class resolves the element classes recorded in the parcel.
        this.skus = new ArrayList<>();
        in.readList(this.skus, GoodsDetailItem.class.getClassLoader());
        this.goodsImgs = new ArrayList<>();
        in.readList(this.goodsImgs, GoodsDetailItem.class.getClassLoader());
        this.goodsTagItems = new ArrayList<>();
        in.readList(this.goodsTagItems, GoodsDetailItem.class.getClassLoader());
        this.itemQrcodes = new ArrayList<>();
        in.readList(this.itemQrcodes, GoodsDetailItem.class.getClassLoader());
        this.messages = new ArrayList<>();
        in.readList(this.messages, GoodsDetailItem.class.getClassLoader());

    }
}
