package com.dornevik.wxd.goods.helper;

/**
 * A row told when a drag or swipe on it ends.
 */
public interface ClearableHolder {
    void onItemClear();
}
