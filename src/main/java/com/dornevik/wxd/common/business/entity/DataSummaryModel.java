/*
 * Holds summary counts and amounts, with hasOrderData telling whether any delivery or feedback is
 * still pending.
 */
package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;

@Keep
public class DataSummaryModel {
    /** 昨日的成交的订单总数**/
    public int payedOrderCnt;
    /** 昨日的成交的订单总金额**/
    public long payedAmount;
    /** 待发货**/
    public int wait_delivery;
    /** 待评价**/
    public int wait_feedback;
    /** 昨日订单数**/
    public int yesterday_order;
    /** 昨日访客数**/
    public long y_uv;
    /** 昨日支付金额**/
    public long y_pay_amount;
    /** 今日访客数**/
    public long today_uv;

    /**
     * True when either counter is nonzero; for example 0 and 3 gives true, 0 and 0 gives false.
     */
    public boolean hasOrderData() {
        return wait_delivery != 0 || wait_feedback != 0;
    }
}
