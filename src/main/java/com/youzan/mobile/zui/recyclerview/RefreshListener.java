/*
 * Callbacks for pull-to-refresh and load-more: requests, completions, scroll position reports and
 * load-more state changes.
 */
package com.youzan.mobile.zui.recyclerview;

public interface RefreshListener {
    /**
     * 刷新
     */
    void onRefresh();

    void onScroll(boolean visible, int lastPosition, int adapterSize);

    void onLoadMoreState(boolean enableLoadFlag, boolean enableScrollFlag, int state);

    void onLoadMore();

    void onRefreshComplete();

    void onLoadComplete();
}
