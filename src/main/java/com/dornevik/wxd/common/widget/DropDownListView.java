package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 底部带 "加载更多" 的 ListView：点击底部（或开启自动加载时滚动到底部）调用
 * {@link #setOnBottomListener} 设置的监听器；数据加载完成后调用 {@link #onBottomComplete()}。
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

    private TextView footerView;
    private OnClickListener onBottomListener;
    private OnScrollListener userScrollListener;

    private boolean hasMore = true;
    private boolean autoLoadOnBottom = false;
    private boolean onBottomStyle = true;
    private boolean showFooterWhenNoMore = false;
    private boolean loading = false;
    private boolean footerAdded = false;

    private CharSequence footerDefaultText = "点击加载更多";
    private CharSequence footerLoadingText = "加载中…";
    private CharSequence footerNoMoreText = "没有更多了";

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footerView = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextSize(14);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBottomStyle && hasMore && !loading) {
                    onBottom();
                }
            }
        });
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (onBottomStyle && !footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setOnBottomListener(OnClickListener listener) {
        onBottomListener = listener;
    }

    /**
     * 触发一次底部加载。
     */
    public void onBottom() {
        if (onBottomStyle && !loading) {
            loading = true;
            updateFooter();
            if (onBottomListener != null) {
                onBottomListener.onClick(footerView);
            }
        }
    }

    public void onBottomComplete() {
        loading = false;
        updateFooter();
    }

    public void onLoadComplete() {
        onBottomComplete();
    }

    public void finishLoading() {
        onBottomComplete();
    }

    public void completeLoading() {
        onBottomComplete();
    }

    public void onDropDownComplete() {
        loading = false;
        updateFooter();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
        this.autoLoadOnBottom = autoLoadOnBottom;
    }

    public void setOnBottomStyle(boolean onBottomStyle) {
        this.onBottomStyle = onBottomStyle;
        updateFooter();
    }

    public void setShowFooterWhenNoMore(boolean show) {
        this.showFooterWhenNoMore = show;
        updateFooter();
    }

    public void setFooterNoMoreText(CharSequence text) {
        footerNoMoreText = text;
        updateFooter();
    }

    public void setFooterDefaultText(CharSequence text) {
        footerDefaultText = text;
        updateFooter();
    }

    public TextView getFooterView() {
        return footerView;
    }

    private void updateFooter() {
        if (footerView == null) {
            return;
        }
        if (!onBottomStyle) {
            footerView.setVisibility(View.GONE);
            return;
        }
        if (loading) {
            footerView.setText(footerLoadingText);
            footerView.setVisibility(View.VISIBLE);
        } else if (hasMore) {
            footerView.setText(footerDefaultText);
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setText(footerNoMoreText);
            footerView.setVisibility(showFooterWhenNoMore ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (autoLoadOnBottom && hasMore && !loading && scrollState == SCROLL_STATE_IDLE
                && getAdapter() != null && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            onBottom();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
