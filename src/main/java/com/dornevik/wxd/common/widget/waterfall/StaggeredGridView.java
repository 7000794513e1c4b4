package com.dornevik.wxd.common.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Two-column goods grid that asks its listener for the next page when scrolled to the bottom
 * while more data is available.
 */
public class StaggeredGridView extends GridView implements AbsListView.OnScrollListener {

    public interface StaggeredGridViewListener {
        void onLoadMore();
    }

    private StaggeredGridViewListener listener;
    private boolean hasMore = true;
    private boolean loading = false;

    public StaggeredGridView(Context context) {
        super(context);
        init();
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setNumColumns(2);
        setOnScrollListener(this);
    }

    public void setStaggeredGridViewListener(StaggeredGridViewListener listener) {
        this.listener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void finishLoading() {
        loading = false;
    }

    public void completeLoadMore() {
        loading = false;
    }

    /**
     * This grid has no header rows.
     */
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null && hasMore && !loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            listener.onLoadMore();
        }
    }
}
