/*
 * Contract for supplier data: an observable supplier list and supplier detail by team id, plus a
 * synchronous save and a share-link lookup.
 */
package com.dornevik.wxd.market.api;

import android.app.Activity;
import android.content.Context;

import com.dornevik.wxd.market.api.entity.ShareInfo;
import com.dornevik.wxd.market.api.entity.SupplierGoods;
import com.dornevik.wxd.market.api.entity.SupplierItem;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 表示供应商数据仓库
 */
public interface SupplierRepository {
    /**
     * Supplier data source; the list and detail calls return RxJava 2 Observables.
     */
    Observable<ShareInfo> getSupplierList(Context context, Map<String, String> param);
    Observable<SupplierItem> getSupplier(Context context, String teamId);
    /**
     * Returns nothing, so no result or error reaches the caller.
     */
    void saveSupplier(SupplierGoods supplier);
    /**
     * Unlike the two fetch methods, this returns the link directly, and it takes an Activity
     * rather than a plain Context.
     */
    String getShareLink(Activity context, String teamId);
}
