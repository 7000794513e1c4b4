/*
 * Adds pull-up loading to a ZanRecyclerView: a scroll listener passes each reach-bottom callback
 * to a load-more listener set by the caller, and a footer view is shown below the list items. The
 * footer lives in one FrameLayout container that is built when first needed. Footers from XML, a
 * layout id or a View are swapped inside this container. setPullUpToRefreshAdapter wraps the
 * caller's adapter in a LoadMoreAdapter that is given this container.
 */
package com.youzan.mobile.zui.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.recyclerview.listener.OnLoadMoreListener;
import com.youzan.mobile.zui.recyclerview.listener.OnScrollBottomListener;
import com.youzan.mobile.zui.recyclerview.util.DensityUtil;
import com.youzan.mobile.zui.recyclerview.widget.LoadMoreFooterView;

/**
 * 原RecyclerView类的基础上，提供上拉加载更多
 * <p>
 * Footer设置默认值，如果有需要，在xml里可重写
 */

public class PullUpToRefreshRecyclerView extends ZanRecyclerView {


    private OnLoadMoreListener loadMoreListener;
    /**
     * Marks that no footer layout was given. It equals the default passed to getResourceId, so a
     * missing loadMoreFooterLayout attribute compares equal to it.
     */
    private int unsetFooterLayoutId = -1;
    private FrameLayout footerContainer;
    private View footerView;
    private float footerHeight;
    private LoadMoreFooterView defaultFooterView;
    /**
     * The same instance is used by the constructor and by rebindScrollListener. On each bottom
     * callback it calls loadMoreListener, and does nothing while no listener is set.
     */
    private OnScrollBottomListener scrollListener = new OnScrollBottomListener() {
        @Override
        public void onReachBottom(RecyclerView recyclerView) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    };


    public PullUpToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullUpToRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshRecyclerView,
                defStyleAttr, 0);
        int footerResId = -1;

        try {
            footerResId = array.getResourceId(R.styleable.PullToRefreshRecyclerView_loadMoreFooterLayout, -1);
            // The footer height defaults to 36dp when the attribute is absent. The value read is
            // in pixels, so the default is converted with dp2px.
            footerHeight = array.getDimension(R.styleable.PullToRefreshRecyclerView_footerHeight, DensityUtil.dp2px(context, 36f));
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            array.recycle();
        }

        // The bottom listener is registered before any footer exists, because the load-more
        // callback does not use the footer.
        rebindScrollListener();
        // A footer layout from XML wins. Otherwise a LoadMoreFooterView is built in code; with no
        // attributes set, for example, it is 36dp high.
        if (footerResId != unsetFooterLayoutId) {
            setLoadMoreFooterView(footerResId);
        } else {
            defaultFooterView = new LoadMoreFooterView(context);
            // The default footer fills the width and its height is footerHeight in pixels.
            defaultFooterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) footerHeight));
            setLoadMoreFooterView(defaultFooterView);
        }
    }

    /**
     * Removing before adding means repeated calls never register scrollListener twice, while a
     * call after the listener was removed puts it back.
     */
    public void rebindScrollListener() {
        removeOnScrollListener(scrollListener);
        addOnScrollListener(scrollListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public void setLoadMoreFooterView(int footerRes) {
        ensureFooterContainer();
        // Passing the container as root with attachToRoot false gives the footer's root layout
        // params from the container without attaching it. setLoadMoreFooterView(View) adds it.
        View footerView = LayoutInflater.from(getContext()).inflate(footerRes, footerContainer, false);
        if (footerView != null) {
            setLoadMoreFooterView(footerView);
        }
    }


    public void setLoadMoreFooterView(View footerView) {
        // Any current footer is taken out of the container before a new one is added.
        if (this.footerView != null) {
            removeFooterView();
        }
        if (this.footerView != footerView) {
            this.footerView = footerView;
            ensureFooterContainer();
            footerContainer.addView(footerView);
        }
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    public View getLoadMoreFooterView() {
        return this.footerView;
    }

    /**
     * 设置Footer
     */
    public void setPullUpToRefreshAdapter(RecyclerView.Adapter adapter) {
        // The container must exist before it is handed to the adapter. Footers set later go into
        // this same container, so they appear without calling this again.
        ensureFooterContainer();
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        loadMoreAdapter.setFooterLayout(footerContainer);
        setAdapter(loadMoreAdapter);
    }


    private void ensureFooterContainer() {
        if (footerContainer == null) {
            footerContainer = new FrameLayout(getContext());
            // RecyclerView item params: the container spans the full width, and its height wraps
            // the footer inside it.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            footerContainer.setLayoutParams(params);
        }
    }

    private void removeFooterView() {
        // Before the container exists there is nothing to remove.
        if (footerContainer != null) {
            footerContainer.removeView(footerView);
        }
    }
}
