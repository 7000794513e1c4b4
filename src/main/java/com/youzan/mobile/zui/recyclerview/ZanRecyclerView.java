/*
 * A RecyclerView whose setAdapter always installs a HeaderFooterWrapperAdapter around the given
 * adapter, so header and footer counts can be read back from it.
 */
package com.youzan.mobile.zui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView
 * 可以做下拉刷新实现
 */
public class ZanRecyclerView extends RecyclerView {

    public ZanRecyclerView(Context context) {
        super(context);
    }

    public ZanRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZanRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The cast holds because this class's setAdapter always installs a wrapper.
     */
    public int getHeaderCount() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            return ((HeaderFooterWrapperAdapter) adapter).getHeaderCount();
        }
        return 0;
    }

    public int getFooterCount() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            return ((HeaderFooterWrapperAdapter) adapter).getFooterCount();
        }
        return 0;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Refresh and load-more subclasses are set here first, then wrapped like any adapter so
        // the outer wrapper can add their special rows. The adapter must be non-null, because the
        // wrapper registers an observer on it.
        if (adapter instanceof HeaderAdapter
                || adapter instanceof LoadMoreAdapter
                || adapter instanceof HeaderFooterAdapter) {

            super.setAdapter(adapter);
        }

        HeaderFooterWrapperAdapter headerFooterWrapperAdapter
                = new HeaderFooterWrapperAdapter(adapter);
        super.setAdapter(headerFooterWrapperAdapter);
    }

}
