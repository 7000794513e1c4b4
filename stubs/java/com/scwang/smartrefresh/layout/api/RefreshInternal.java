// A plain stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public interface RefreshInternal extends OnStateChangedListener {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Called when the refresh (or load) starts: the header/footer begins its running look. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Called when the refresh (or load) ends; returns the delay (ms) before the view is hidden. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
