/*
 * Describes one order tab: the title shown on the tab, and the type and status passed to the list
 * fragment as filters.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

@Keep
public class TradeStatusWrapperEntity {

    public String title;

    public String status;

    /**
     * 订单类型，用于指定要筛选的订单类型。
     */
    public String type;


    /**
     * The parameter order is type, status, title, which differs from the field order, so callers
     * must not swap them.
     */
    public TradeStatusWrapperEntity(String type, String status, String title) {
        this.type = type;
        this.status = status;
        this.title = title;
    }


}
