/*
 * The order module's contract for other modules: fetch a trade by id as an Observable, and test
 * for the order detail screen.
 */
package com.dornevik.wxd.order.api;

import android.content.Context;

import com.dornevik.wxd.order.api.entity.TradeModel;

import io.reactivex.Observable;

public interface OrderApi {
    Observable<TradeModel> fetchTrade(Context context, String tid);
    boolean isOrderDetailContext(Context context);
}
