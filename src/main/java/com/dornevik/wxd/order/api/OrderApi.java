package com.dornevik.wxd.order.api;

import android.content.Context;

import com.dornevik.wxd.order.api.entity.TradeModel;

import d.a.l;

public interface OrderApi {
    /**
     * Returns a reactive stream of the trade for the given tid.
     */
    l<TradeModel> fetchTrade(Context context, String tid);
    boolean isOrderDetailContext(Context context);
}
