package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout whose "can the child scroll up" test can be supplied by the host (e.g. a
 * WebView's scroll position), so the pull to refresh only starts at the top.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public interface CanScrollUpCallback {
        boolean canChildScrollUp();
    }

    private CanScrollUpCallback canScrollUpCallback;

    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUpCallback(CanScrollUpCallback callback) {
        this.canScrollUpCallback = callback;
    }

    @Override
    public boolean canChildScrollUp() {
        if (canScrollUpCallback != null) {
            return canScrollUpCallback.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
