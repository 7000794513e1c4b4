package com.dornevik.wxd.goods.api;

import android.content.Context;

import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;

import io.reactivex.Observable;

/**
 * Source of one distribution goods item, returned as an RxJava 2 Observable.
 */
public interface FenXiaoGoodsItemFetcher {

    Observable<FenXiaoGoodsItem> fetchFenXiaoGoodsItem(Context context, String pullSource, String kdtId);
}
