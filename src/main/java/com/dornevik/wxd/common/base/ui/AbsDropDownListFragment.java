/*
 * Base fragment for a paged list with pull-to-refresh, where subclasses supply loadData and
 * loadMore. onCreateView inflates the layout, sends swipe gestures to onRefresh and taps on the
 * list's bottom footer to loadMore. A pull sets refreshing, resets currentPage to 1 and then calls
 * loadData. stopRefreshing, advancePage and setLoadMoreState are for subclasses to call around
 * their loads. The view helpers use listView and emptyText directly, so they only work after
 * onCreateView has run.
 */
package com.dornevik.wxd.common.base.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.widget.DropDownListView;

@SuppressWarnings("unused")
public abstract class AbsDropDownListFragment extends AbsFragment implements SwipeRefreshLayout.OnRefreshListener {
    private TextView emptyText;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private DropDownListView listView;

    /**
     * Page size offered to subclasses for their requests; nothing in this class reads it.
     */
    protected final int pageSize = 20;
    private boolean refreshing = false;
    /**
     * 1-based page counter: onRefresh resets it to 1, and only advancePage raises it.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_dropdown_list_with_divider, container, false);

        emptyView = view.findViewById(R.id.empty);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_txt);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);

        listView = (DropDownListView) view.findViewById(R.id.drop_down_list);
        listView.setShowFooterWhenNoMore(true);
        listView.setItemsCanFocus(true); //子item可直接获得焦点

        listView.setOnBottomListener(new BottomClickListener());

        return view;
    }

    private class BottomClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to VdsAgent, then hands off to the subclass's loadMore.
            VdsAgent.onClick(this, v);
            loadMore();
        }
    }

    protected void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    protected void setEmptyText(int stringResId){
        emptyText.setText(stringResId);
    }

    protected void showEmptyView(){
        // Registering emptyView lets the list itself swap to it whenever its adapter has no items.
        listView.setEmptyView(emptyView);
        listView.setVisibility(View.VISIBLE);
    }

    protected void showList() {
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        currentPage = 1;
        loadData();
    }

    protected boolean isRefreshing() {
        return refreshing;
    }

    protected void stopRefreshing() {
        refreshing = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    protected abstract void loadData();

    protected abstract void loadMore();

    protected DropDownListView getListView(){
        return listView;
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    /**
     * Raises currentPage only while it is below totalPage, and returns whether it did. With
     * currentPage 2 and totalPage 3, it becomes 3 and returns true; a second call returns false
     * and leaves it at 3. A totalPage of 0 or less never advances.
     */
    protected boolean advancePage(int totalPage) {
        boolean advance = false;
        if (currentPage < totalPage) {
            advance = true;
            currentPage++;
        }


        return advance;
    }

    /**
     * The same hasMore flag goes to setHasMore, setAutoLoadOnBottom and setOnBottomStyle, so the
     * footer's state and auto-loading stay in step. onBottomComplete is called between them on
     * every call.
     */
    protected void setLoadMoreState(boolean hasMore) {
        listView.setHasMore(hasMore);
        listView.onBottomComplete();

        listView.setAutoLoadOnBottom(hasMore);
        listView.setOnBottomStyle(hasMore);
    }

}
