package com.dornevik.wxd.market.api;

import android.app.Activity;
import android.content.Context;

import com.dornevik.wxd.market.api.entity.ShareInfo;
import com.dornevik.wxd.market.api.entity.SupplierInfo;
import com.dornevik.wxd.market.api.entity.SupplierItem;

import d.a.l;

import java.util.Map;

/**
 * 表示供应商数据仓库
 */
public interface SupplierRepository {
    /**
     * Supplier data source; the page and detail calls return l-typed results from the d.a package.
     */
    l<ShareInfo> getPagedSuppliers(Context context, Map<String, String> param);
    l<SupplierItem> getSupplierDetail(Context context, String teamId);
    void saveSupplierAlias(SupplierInfo supplier);
    /**
     * Takes an Activity rather than a Context.
     */
    String getSupplierAlias(Activity context, String teamId);
}
