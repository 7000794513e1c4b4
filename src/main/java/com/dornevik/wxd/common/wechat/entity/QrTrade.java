/*
 * Describes one trade paid through a QR code, with its fields filled by Gson from snake_case JSON
 * keys. The class is Serializable so that it can sit inside the parceled list of QrOrderList.
 * getPayTypeName turns the payType code into a Chinese display label, and getCreateDateMonth
 * formats createdDate through DateUtils.formatMonth.
 */
package com.dornevik.wxd.common.wechat.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.StringUtils;

import java.io.Serializable;

@Keep
public class QrTrade implements Serializable {
    @SerializedName("outer_tid")
    public String outerTid;
    @SerializedName("real_price")
    public String realPrice;
    @SerializedName("qr_name")
    public String qrName;
    @SerializedName("pay_type")
    public String payType;
    /**
     * This field has no SerializedName, so Gson matches it by its own name. getPayTypeName neither
     * reads nor sets it.
     */
    public String payTypeName;

    /**
     * Label lookup compares payType against exact, case-sensitive codes. Four WeChat codes share
     * one label, and UNIONPAY and UNIONWAP share another. A value such as UNIONWAP returns the
     * bank-card label. An empty payType, or any code not listed, such as lowercase wxpay, returns
     * the unknown label.
     */
    public String getPayTypeName(){
        if (StringUtils.isEmpty(payType)) {
            return "未知";
        } else if ("WXPAY".equals(payType) || "WXPAY_BIGUNSIGN".equals(payType) ||
                "WXPAY_BIGSIGN".equals(payType) || "WXAPPPAY".equals(payType)) {
            return "微信安全支付";
        } else if ("ALIWAP".equals(payType)) {
            return "支付宝付款";
        } else if ("ALIPAY".equals(payType)) {
            return "支付宝pc付款";
        } else if ("UNIONPAY".equals(payType) || "UNIONWAP".equals(payType)) {
            return "银行卡付款";
        } else if ("TENPAY".equals(payType)) {
            return "财富通付款";
        } else if ("PEERPAY".equals(payType)) {
            return "找人代付";
        } else if ("UMPAY".equals(payType)) {
            return "信用卡付款";
        } else if ("CODPAY".equals(payType)) {
            return "货到付款";
        } else if ("BAIDUWAP".equals(payType)) {
            return "储蓄卡付款";
        } else if ("MERGED_PAY".equals(payType)) {
            return "分销采购单合并付款";
        } else if ("PRESENTPAY".equals(payType)) {
            return "赠品0元付款";
        } else if ("COUPONPAY".equals(payType)) {
            return "优惠全额兑换";
        } else if ("FX_PAY_SPLITTING".equals(payType)) {
            return "由分销商分账入款";
        } else {
            return "未知";
        }
    }

    @SerializedName("qr_url")
    public String qrUrl;

    @SerializedName("pay_date")
    public String payDate;

    @SerializedName("created_date")
    public String createdDate;

    @SerializedName("book_date")
    public String bookDate;

    /**
     * The price is stored as the raw string from JSON, and no arithmetic is done on it here.
     */
    @SerializedName("qr_price")
    public String qrPrice;

    @SerializedName("payer_nick")
    public String payerNick;

    /**
     * status and tid have no SerializedName, so their JSON keys are their field names.
     */
    public String status;

    public String tid;

    /**
     * Passes createdDate unchanged to DateUtils.formatMonth and returns whatever that method
     * produces.
     */
    public String getCreateDateMonth() {
        return DateUtils.formatMonth(createdDate);
    }

}
