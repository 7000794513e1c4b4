package com.dornevik.wxd.goods.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Told when a row asks to be dragged.
 */
public interface HolderCallback {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
