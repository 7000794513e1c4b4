/*
 * Gson model of one trade in a trade list: buyer and receiver details, money, status text, fan
 * info, server action buttons and the per-item orders list. Amounts on the trade are doubles,
 * while the amounts in TradeGoodsListItemEntity are strings. Equality and hashing use only tid, so
 * two objects for the same trade compare equal even when their other fields differ, and
 * List.contains, indexOf and HashSet treat them as one entry.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.business.entity.ServerActionModel;

import java.util.List;

@Keep
public class TradesItem {
    /**
     * 操作按钮列表
     */
    @SerializedName("button_list")
    public List<ServerActionModel> buttonList;

    /**
     * 单单折扣
     */
    @SerializedName("discount_fee")
    public double discountFee;

    /**
     * 下单时间
     */
    public String created;

    @SerializedName("kdt_dimension_combine_id")
    public String kdtDimensionCombineId;

    @SerializedName("seller_flag")
    public int sellerFlag;


    /**
     * One message string for the whole trade, separate from the per-item buyer_messages lists.
     */
    @SerializedName("buyer_message")
    public String buyerMessage;

    /**
     * 配送方式
     */
    @SerializedName("shipping_type")
    public String shippingType;

    /**
     * 收货人手机号
     */
    @SerializedName("receiver_mobile")
    public String receiverMobile;

    /**
     * 省
     */
    @SerializedName("receiver_state")
    public String receiverState;


    /**
     * The paid amount is a double here, while profit below is kept as a String.
     */
    @SerializedName("payment")
    public double payment;

    /**
     * 邮政编码
     */
    @SerializedName("receiver_zip")
    public String receiverZip;

    /**
     * 售后状态
     */
    public int feedback;

    /**
     * The goods id is parsed as a long, while the per-item numiid is a String.
     */
    @SerializedName("num_iid")
    public long numIid;

    /**
     * 买家收货人姓名
     */
    @SerializedName("receiver_name")
    public String receiverName;

    /**
     * 支付类型
     */
    @SerializedName("pay_type")
    public String payType;

    /**
     * 标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 交易编号
     */
    public String tid;

    /**
     * 订单类型
     */
    public String type;

    /**
     * 快递费用;
     */
    @SerializedName("post_fee")
    public double postFee;

    /**
     * 图片缩略图地址
     */
    @SerializedName("pic_thumb_path")
    public String picThumbPath;

    /**
     * 利润
     */
    public String profit;


    /**
     * 售后数量
     */
    @SerializedName("feedback_num")
    public int feedBackNum;

    /**
     * 子订单列表
     */
    public List<TradeGoodsListItemEntity> orders;

    /**
     * 微信买家id
     */
    @SerializedName("weixin_user_id")
    public long weixinUserId;

    /**
     * 订单备注
     */
    @SerializedName("trade_memo")
    public String tradeMemo;
    /**
     * 图片地址
     */
    @SerializedName("pic_path")
    public String picPath;

    /**
     * 粉丝信息
     */
    @SerializedName("fans_info")
    public FansInfoEntity fansInfo;

    /**
     * 发货商品数量.
     */
    @SerializedName("send_num")
    public int sendNum;

    /**
     * 交易中的商品数量
     */
    public int num;

    /**
     * 价格
     */
    public double price;

    /**
     * 交易单状态
     */
    @SerializedName("status")
    public String status;

    /**
     * 买家昵称
     */
    @SerializedName("buyer_nick")
    public String buyerNick;

    /**
     * 订单总金额
     */
    @SerializedName("total_fee")
    public double totalFee;

    /**
     * 交易状态名
     */
    @SerializedName("status_str")
    public String statusStr;

    /**
     * 收货地址
     */
    @SerializedName("receiver_address")
    public String receiverAddress;

    /**
     * 流通方式名
     */
    @SerializedName("buy_way_str")
    public String buyWayStr;

    /**
     * 收货人城市
     */
    @SerializedName("receiver_city")
    public String receiverCity;

    /**
     * 外部交易编号
     */
    @SerializedName("outer_tid")
    public String outerTid;

    /**
     * NO.1 收货人的所在县区。
     */
    @SerializedName("receiver_district")
    public String receiverDistrict;

    /**
     * 买家地区
     */
    @SerializedName("buyer_area")
    public String buyerArea;

    /**
     * 付款时间
     */
    @SerializedName("pay_time")
    public String payTime;

    /**
     * Identity rests on tid alone: two items with null tid are equal, and an item whose tid is
     * null never equals one whose tid is set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // plain TradesItem.
        if (o == null || getClass() != o.getClass()) return false;
        TradesItem that = (TradesItem) o;

        return tid != null ? tid.equals(that.tid) : that.tid == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: items equal by tid share its hash, and every item with a null tid
        // hashes to 0.
        return tid != null ? tid.hashCode() : 0;
    }
}
