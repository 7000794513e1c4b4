/*
 * Describes one sort option in a search results bar: resource ids for its text and colour, a
 * selection flag, and the order and orderBy strings.
 */
package com.dornevik.wxd.market.entity;

import android.support.annotation.Keep;

/**
 * 商品搜索结果页二级目录item
 */

@Keep
public class GoodsSearchResultSubBarItem {

    public int textResId;

    public int textColorResId;

    /**
     * Public and mutable, so callers can change the selection after construction.
     */
    public boolean isCurrentSelected;

    public String orderBy;

    public String order;

    /**
     * The parameters take order before orderBy, while the fields are declared the other way round,
     * so swapped arguments still compile without error.
     */
    public GoodsSearchResultSubBarItem(int textResId,
                                       int textColorResId,
                                       boolean isCurrentSelected,
                                       String order,
                                       String orderBy) {
        this.textResId = textResId;
        this.isCurrentSelected = isCurrentSelected;
        this.textColorResId = textColorResId;
        this.order = order;
        this.orderBy = orderBy;
    }

    /**
     * Leaves orderBy null, for options that carry only an order value.
     */
    public GoodsSearchResultSubBarItem(int textResId,
                                       int textColorResId,
                                       boolean isCurrentSelected,
                                       String order) {
        this.textResId = textResId;
        this.isCurrentSelected = isCurrentSelected;
        this.textColorResId = textColorResId;
        this.order = order;
    }
}
