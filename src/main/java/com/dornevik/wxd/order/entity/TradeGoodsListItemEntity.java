package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 单个订单商品
 */
@Keep
public class TradeGoodsListItemEntity {

    /**
     * Reference values for itemtype; they are mutable statics, so compare against them and never
     * assign them.
     */
    public static int NORMAL_ORDER = 0;
    public static int FENXIAO_ORDER = 10;

    /**
     * Reference values for isSend.
     */
    public static int NOT_SEND = 0;
    public static int IS_SEND = 1;

    public String oid;

    /**
     * NO.1 item_type 该订单状态：0 普通订单
     */
    @SerializedName("item_type")
    public int itemtype;
    /**
     * NO.1 payment 实付款
     */
    public String payment;

    /**
     * NO.1 是否需要打包页面的allow_send,
     */
    @SerializedName("allow_send")
    public int allowSend;

    /**
     * Display text of the item state as sent by the server.
     */
    @SerializedName("state_str")
    public String stateStr;

    /**
     * NO.1 sellernick 卖家昵称
     */
    @SerializedName("seller_nick")
    public String sellernick;

    @SerializedName("buyer_messages")
    public List<TradeBuyerMessageEntity> buyermessages;

    /**
     * NO.1 totalfee 总金额
     */
    @SerializedName("total_fee")
    public String totalfee;

    /**
     * orderpromotiondetails 促销详情
     */
    @SerializedName("order_promotion_details")
    public List<TradeOrderPromotionEntity> orderpromotiondetails;

    /**
     * NO.1 discountfee 子订单折扣总金额
     */
    @SerializedName("discount_fee")
    public String discountfee;

    /**
     * Distribution payment and price are kept as strings, like the other money fields here.
     */
    @SerializedName("fenxiao_payment")
    public String fenxiaopayment;

    @SerializedName("fenxiao_price")
    public String fenxiaoprice;

    /**
     * NO.1 skuuniquecode sku编码
     */
    @SerializedName("sku_unique_code")
    public String skuuniquecode;

    /**
     * skupropertiesname sku属性名
     */
    @SerializedName("sku_properties_name")
    public String skupropertiesname;

    /**
     * Full image path; picthumbpath holds the thumbnail.
     */
    @SerializedName("pic_path")
    public String picpath;

    @SerializedName("pic_thumb_path")
    public String picthumbpath;

    /**
     * NO.1 title:goods name，商品的标题
     */
    private String title;

    /**
     * 获取标题，使用html替换掉标题中的特殊字符
     *
     * @return 标题
     */
    public String getTitle() {
        // An empty or null title gives "", so callers never get null; HTML entities in the title
        // are decoded.
        return !TextUtils.isEmpty(title) ? Html.fromHtml(title).toString() : "";
    }

    /**
     * NO.1 num 商品数量
     */
    public String num;

    /**
     * NO.1 num_iid 子订单所购买的商品数字id
     */
    @SerializedName("num_iid")
    public String numiid;

    /**
     * Server id of the purchased SKU.
     */
    @SerializedName("sku_id")
    public String skuid;

    /**
     * NO.1 price 商品金额
     */
    public String price;

    /**
     * NO.1 is_send 是否已发货:1 已发货 0 未发货
     */
    @SerializedName("is_send")
    public int isSend;

    /**
     * NO.1 outeritemid 子订单所对应的商品外部id
     */
    @SerializedName("outer_item_id")
    public String outeritemid;

    /**
     * NO.1 outerskuid 子订单所对应sku的外部id
     */
    @SerializedName("outer_sku_id")
    public String outerskuid;

}
