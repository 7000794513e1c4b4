/*
 * Holds trade data and turns its status, feedback and refund_state strings into display text and
 * flags. The status constants are the codes compared against status in getStatusText,
 * isCloseStatus and isNeedOwnerDeliver. getRefundStateText combines the feedback checks with
 * isHasRefund. price and payment are floats, while most other amounts stay strings.
 */
package com.dornevik.wxd.order.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TradeModel {
    public final static String WaitBuyerPay = "WAIT_BUYER_PAY";
    public final static String WaitBuyerConfirmGoods = "WAIT_BUYER_CONFIRM_GOODS";
    public final static String TradeClosed = "TRADE_CLOSED";

    public final static String WaitSellerSendGoods = "WAIT_SELLER_SEND_GOODS";
    public final static String TradeAllCloseOrders = "TRADE_CLOSED_FOR_WXD";
    public final static String TradeClosedByUser = "TRADE_CLOSED_BY_USER";
    public final static String TradeAllClose = "ALL_CLOSED";

    public final static String TradeAllOrders = "TRADE_ALL_FOR_WXD";
    public final static String TradeNoCreatePay = "TRADE_NO_CREATE_PAY";

    public final static String TradeBuyerSigned = "TRADE_BUYER_SIGNED";

    public String receiver_state;
    public String tid;
    public List<TradeModel> tradeList;
    public String type;
    public String status;
    public String seller_flag;
    public float price;
    public float payment;
    public String receiver_city;
    public String buyer_nick;
    public String receiver_address;
    public String receiver_name;
    public String buyer_message;
    public String total_fee;
    public String consign_time;
    public String pay_time;
    public String buyer_id;
    public String buyer_type;
    public String pic_thumb_path;
    public String pic_path;
    public String num;
    public String sign_time;
    public String post_fee;
    public String num_iid;
    public String update_time;
    public String outer_tid;
    public String refund_state;
    public String title;
    public String buyer_area;
    public boolean isOwn = false;
    public String shipping_type;
    // 多券;
    public List<CouponModel> couponList;
    public String discount_fee;
    public String receiver_zip;
    public String receiver_mobile;
    public String pay_type; // 支付方式;
    public String receiver_district;
    public String profit; // 利润;
    public String handled;
    public List<TradeFetchModel> fetchList;
    public String feedback;
    public String created;
    @SerializedName("orders")
    public List<OrderModel> orderList;
    public String trade_memo;
    public String weixin_user_id;

    /**
     * The checks run in order: feedback "0" gives the unsettled text; any other feedback besides
     * "107" or "110", null included, gives the dispute text; only after that does a refund state
     * give the refund text. For example, feedback "110" with refund_state "PARTIAL_REFUNDED"
     * yields the refund text, and feedback "110" with no refund yields unsettled.
     */
    public String getRefundStateText() {
        if (isNotFeedbackTrade()) {
            return "未结算";
        } else if (isFeedbacking()) {
            return "维权中";
        } else if (isHasRefund()) {
            return "有退款";
        } else {
            return "未结算";
        }
    }

    public boolean isNotFeedbackTrade() {
        return "0".equals(feedback);
    }

    public boolean isHasRefund() {
        return "FULL_REFUNDING".equals(refund_state) || "PARTIAL_REFUNDING".equals(refund_state)
                || "PARTIAL_REFUNDED".equals(refund_state) || "FULL_REFUNDED".equals(refund_state);
    }

    /**
     * Also true for null or empty feedback, because only "107" and "110" make it false;
     * isFeedbackEnd is its exact complement.
     */
    public boolean isFeedbacking() {
        return !("107".equals(feedback) || "110".equals(feedback));
    }

    public boolean isFeedbackEnd() {
        return "107".equals(feedback) || "110".equals(feedback);
    }

    /**
     * Codes outside the listed checks, such as TradeAllOrders or TradeAllCloseOrders, fall through
     * to the unknown-status text.
     */
    public String getStatusText() {
        String statusText = "";
        if (TradeNoCreatePay.equals(status)) {
            statusText = "未创建支付订单";
        } else if (WaitBuyerPay.equals(status)) {
            statusText = "待付款";
        } else if (WaitSellerSendGoods.equals(status)) {
            statusText = "待供货商发货";
        } else if (WaitBuyerConfirmGoods.equals(status)) {
            statusText = "已发货";
        } else if (TradeBuyerSigned.equals(status)) {
            statusText = "交易完成";
        } else if (TradeClosed.equals(status) || TradeClosedByUser.equals(status)) {
            statusText = "交易关闭";
        } else {
            statusText = "未知状态";
        }
        return statusText;
    }

    // 判定该订单是否需要店主发货(自己的代发订单并待发货)
    public boolean isNeedOwnerDeliver() {
        // isOwn starts as false, so this is true only when isOwn was set and status is
        // WAIT_SELLER_SEND_GOODS.
        return isOwn && WaitSellerSendGoods.equals(status);
    }

    /**
     * Uses the same two codes that getStatusText maps to the closed text; TRADE_CLOSED_FOR_WXD and
     * ALL_CLOSED do not count as closed here.
     */
    public boolean isCloseStatus() {
        return TradeClosed.equals(status) || TradeClosedByUser.equals(status);
    }
}
