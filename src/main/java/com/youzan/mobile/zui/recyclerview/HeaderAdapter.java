/*
 * Refresh-row variant of the wrapper: when an outer HeaderFooterWrapperAdapter passes down the
 * TYPE_REFRESH_HEADER type, this returns a holder around the supplied RefreshHeaderLayout. All
 * other types go to the base class.
 */
package com.youzan.mobile.zui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.youzan.mobile.zui.recyclerview.widget.RefreshHeaderLayout;

public class HeaderAdapter extends HeaderFooterWrapperAdapter{

    private RefreshHeaderLayout headerLayout;
    public HeaderAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void setHeaderLayout(RefreshHeaderLayout headerLayout) {
        this.headerLayout = headerLayout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            // headerLayout must be set before this row is created, because a ViewHolder cannot
            // take a null view.
            return new RefreshHeaderViewHolder(headerLayout);
        }
        return super.onCreateViewHolder(parent,viewType);
    }
}
