/*
 * Holds one goods record that Gson fills from JSON through the @SerializedName keys, including
 * nested lists of SKUs, images, tags, QR codes and messages. As a Parcelable it can be put in an
 * Intent or Bundle. writeToParcel flattens the scalar fields and then the five lists in one fixed
 * sequence, and the protected constructor, reached through CREATOR, reads them back in exactly
 * that sequence. The two methods must stay in step field for field: one missing or swapped read
 * shifts every later value and breaks the rebuilt object.
 */
package com.dornevik.wxd.business.goodsmanagement.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailItem implements Parcelable {
    //-----------------------变量----------------------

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
    @SerializedName("skus")
    public List<GoodsSku> skus;
    @SerializedName("item_imgs")
    public List<GoodsImage> goodsImgs;  //图片列表
    @SerializedName("item_tags")
    public ArrayList<GoodsTagItem> goodsTagItems;   //标签列表
    @SerializedName("item_qrcodes")
    public List<Object> itemQrcodes;
    @SerializedName("messages")
    public List<Object> messages;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(cid);
        parcel.writeInt(promotionCid);
        parcel.writeString(tagIds);
        parcel.writeString(detailUrl);
        parcel.writeString(shareUrl);
        parcel.writeString(picUrl);
        parcel.writeString(picThumbUrl);
        parcel.writeString(num);
        parcel.writeInt(soldNum);
        parcel.writeString(price);
        parcel.writeInt(postType);
        parcel.writeString(postFee);
        parcel.writeString(deliveryTemplateFee);
        parcel.writeInt(deliveryTemplateId);
        parcel.writeString(deliveryTemplateName);
        parcel.writeInt(itemType);
        // Each boolean becomes byte 1 or 0. The reader maps any nonzero byte back to true.
        parcel.writeByte(isSupplierItem ? (byte)1 : (byte)0);
        parcel.writeByte(isVirtual ? (byte)1 : (byte)0);
        parcel.writeByte(isListing ? (byte)1 : (byte)0);
        parcel.writeByte(isLock ? (byte)1 : (byte)0);
        parcel.writeByte(isUsed ? (byte)1 : (byte)0);
        parcel.writeString(productType);
        parcel.writeString(autoListingTime);
        // Same 1/0 encoding as the flags above, written through an int cast instead of a
        // conditional on bytes.
        parcel.writeByte((byte)(hasComponent ?1:0));
        parcel.writeInt(templateId);
        parcel.writeString(templateTitle);
        parcel.writeString(joinLevelDiscount);
        parcel.writeInt(order);
        parcel.writeString(numIid);
        parcel.writeString(alias);
        parcel.writeString(title);
        parcel.writeString(desc);
        parcel.writeString(originPrice);
        parcel.writeString(outerId);
        parcel.writeString(outerBuyUrl);
        parcel.writeString(buyQuota);
        parcel.writeString(created);
        // writeList sends each element through Parcel.writeValue, so every element must be a type
        // writeValue accepts, such as a Parcelable, String or Map, or the write throws. A null
        // list is written as length -1; the reader then adds nothing, so it arrives as an empty
        // list rather than null.
        parcel.writeList(skus);
        parcel.writeList(goodsImgs);
        parcel.writeList(goodsTagItems);
        parcel.writeList(itemQrcodes);
        parcel.writeList(messages);

    }

    /**
     * The framework looks up this static CREATOR field by name to turn parcel data back into
     * GoodsDetailItem objects and arrays.
     */
    public static final Creator<GoodsDetailItem>
            CREATOR=new Creator<GoodsDetailItem>(){

        @Override
        public GoodsDetailItem createFromParcel(Parcel parcel) {
            return new GoodsDetailItem(parcel);
        }

        @Override
        public GoodsDetailItem[] newArray(int i) {
            return new GoodsDetailItem[i];
        }

    };

    /**
     * Empty constructor for Gson or manual construction. All fields keep Java defaults (0, false,
     * null) until they are set.
     */
    public GoodsDetailItem(){

    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. The values are positional, so a
     * read taken out of order would put values in the wrong fields.
     */
    protected GoodsDetailItem(Parcel parcel){

        this.cid=parcel.readInt();
        this.promotionCid=parcel.readInt();
        this.tagIds=parcel.readString();
        this.detailUrl= parcel.readString();
        this.shareUrl=parcel.readString();
        this.picUrl = parcel.readString();
        this.picThumbUrl = parcel.readString();
        this.num = parcel.readString();
        this.soldNum = parcel.readInt();
        this.price = parcel.readString();
        this.postType = parcel.readInt();
        this.postFee = parcel.readString();
        this.deliveryTemplateFee = parcel.readString();
        this.deliveryTemplateId = parcel.readInt();
        this.deliveryTemplateName = parcel.readString();
        this.itemType = parcel.readInt();
        this.isSupplierItem = parcel.readByte()!=0;
        this.isVirtual = parcel.readByte()!=0;
        this.isListing = parcel.readByte()!=0;
        this.isLock =parcel.readByte()!=0;
        this.isUsed = parcel.readByte()!=0;
        this.productType = parcel.readString();
        this.autoListingTime = parcel.readString();
        // Equivalent to the readByte()!=0 tests above: any nonzero byte becomes true.
        this.hasComponent =  (parcel.readByte()==0?false:true);
        this.templateId = parcel.readInt();
        this.templateTitle = parcel.readString();
        this.joinLevelDiscount = parcel.readString();
        this.order =  parcel.readInt();
        this.numIid =  parcel.readString();
        this.alias =  parcel.readString();
        this.title =  parcel.readString();
        this.desc =  parcel.readString();
        this.originPrice =  parcel.readString();
        this.outerId =  parcel.readString();
        this.outerBuyUrl =  parcel.readString();
        this.buyQuota =  parcel.readString();
        this.created =  parcel.readString();

        // readList appends into a list the caller supplies and does not create one, so each list
        // is allocated just before it is filled.
        this.skus =  new ArrayList<GoodsSku>();
        // Elements are rebuilt with the app's class loader, which is the loader used to look up
        // the element classes during reading.
        parcel.readList(this.skus,GoodsDetailItem.class.getClassLoader());

        this.goodsImgs =  new ArrayList<GoodsImage>();
        parcel.readList(this.goodsImgs,GoodsDetailItem.class.getClassLoader());

        // goodsTagItems is declared as an ArrayList, so the diamond infers the GoodsTagItem
        // element type.
        this.goodsTagItems =  new ArrayList<>();
        parcel.readList(this.goodsTagItems,GoodsDetailItem.class.getClassLoader());

        // The QR code and message lists hold untyped elements. They are rebuilt as whatever types
        // readValue produces for the written data.
        this.itemQrcodes =  new ArrayList<Object>();
        parcel.readList(this.itemQrcodes,GoodsDetailItem.class.getClassLoader());

        this.messages =  new ArrayList<Object>();
        parcel.readList(this.messages,GoodsDetailItem.class.getClassLoader());
    }
}
