/*
 * Load-more variant of the wrapper: the TYPE_LOAD_MORE_FOOTER type, which an outer wrapper gives
 * to the last row, becomes a holder around the layout from setFooterLayout. Other types fall
 * through to the base class.
 */
package com.youzan.mobile.zui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LoadMoreAdapter extends HeaderFooterWrapperAdapter{

    private FrameLayout footerLayout;
    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void setFooterLayout(FrameLayout footerLayout) {
        this.footerLayout = footerLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE_FOOTER) {
            return new LoadMoreViewHolder(footerLayout);
        }

        return super.onCreateViewHolder(parent, viewType);
    }
}
