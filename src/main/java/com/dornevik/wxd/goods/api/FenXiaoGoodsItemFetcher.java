package com.dornevik.wxd.goods.api;

import android.content.Context;

import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;

import d.a.l;

/**
 * Source of one distribution goods item, returned as a stream type from library package d.a.
 */
public interface FenXiaoGoodsItemFetcher {

    l<FenXiaoGoodsItem> fetchFenXiaoGoodsItem(Context context, String pullSource, String kdtId);
}
