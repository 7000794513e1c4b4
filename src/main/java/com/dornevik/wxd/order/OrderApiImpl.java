/*
 * Implements OrderApi as a lazily created singleton. fetchTrade asks the remote TradeApi for a
 * trade by id, runs the reply through a ResponseTransformer bound to the caller's context, and
 * maps it to the TradeModel it contains. isOrderDetailContext checks whether a context is the
 * order detail screen. OrderModule hands out this instance as its order service.
 */
package com.dornevik.wxd.order;

import android.content.Context;

import com.dornevik.wxd.order.api.OrderApi;
import com.dornevik.wxd.order.api.entity.TradeModel;
import com.dornevik.wxd.order.remote.TradeApi;
import com.dornevik.wxd.order.remote.response.TradeDetailResponse;
import com.dornevik.wxd.order.ui.OrderDetailActivity;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.error.transform.ResponseTransformer;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class OrderApiImpl implements OrderApi {

    private static OrderApiImpl instance;

    /**
     * Locking makes concurrent first calls create only one instance.
     */
    static final Object LOCK = new Object();

    public static OrderApiImpl getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new OrderApiImpl();
            }
        }
        return instance;
    }

    @Override
    public Observable<TradeModel> fetchTrade(Context context, String tid) {
        return ServiceProvider.create(TradeApi.class).getTrade(tid)
                .compose(new ResponseTransformer<TradeDetailResponse>(context))
                .map(new Function<TradeDetailResponse, TradeModel>() {
                    @Override public TradeModel apply(TradeDetailResponse tradeDetailResponse) throws Exception {
                        // Only the embedded trade is kept. If it is null the stream fails, because
                        // RxJava 2 rejects null values from map.
                        return tradeDetailResponse.trade;
                    }
                });
    }

    @Override
    public boolean isOrderDetailContext(Context context) {
        // True only when the context itself is an OrderDetailActivity or a subclass of it; a
        // ContextWrapper around one gives false.
        return context instanceof OrderDetailActivity;
    }
}
