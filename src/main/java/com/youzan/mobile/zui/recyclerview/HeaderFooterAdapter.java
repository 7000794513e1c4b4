/*
 * Wrapper variant with both a refresh row and a load-more row. The reserved TYPE_REFRESH_HEADER
 * and TYPE_LOAD_MORE_FOOTER types get holders around the layouts given to setLayouts, and every
 * other type falls through to the base class's header, footer and data handling.
 */
package com.youzan.mobile.zui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youzan.mobile.zui.recyclerview.widget.RefreshHeaderLayout;

public class HeaderFooterAdapter extends HeaderFooterWrapperAdapter{

    private RefreshHeaderLayout headerLayout;
    private FrameLayout footerLayout;


    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    /**
     * Call this before either special row is created, since both views are used as given and
     * nothing is inflated for them.
     */
    public void setLayouts(RefreshHeaderLayout headerLayout, FrameLayout footerLayout) {
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new RefreshHeaderViewHolder(headerLayout);
        } else if (viewType == TYPE_LOAD_MORE_FOOTER) {
            return new LoadMoreViewHolder(footerLayout);
        }

        return super.onCreateViewHolder(parent, viewType);
    }
}
