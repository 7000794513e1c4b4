/*
 * Edit-mode commands for a product list, plus a setter for the ProductEditCallback that receives
 * the resulting state changes.
 */
package com.dornevik.wxd.common.business;

public interface ProductEditor {
    void onRefreshAgain();
    void onStartEdit();
    void onSelectAll();
    void onDisSelectAll();
    void onUpOrDownShelf();
    void onDelete();
    void onMoveToTop();
    void onEndEdit(boolean isRefresh);
    void setProductEditCallBack(ProductEditCallback productEditCallback);
    boolean isCanEdit();
}
