/*
 * A ViewPager whose swiping can be switched off. While pagingEnabled is false, both touch handling
 * and interception return false, so the pager neither changes page nor takes touches from its
 * children, and nested views such as an inner pager get them. Paging is on until
 * setPagingEnabled(false) is called.
 */
package com.dornevik.wxd.business.order.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *
 * 可以控制能否滑动的viewpager 一般用于ViewPager包含ViewPager，并且子ViewPager需要滑动的情况
 */
public class PagingEnableConfigurableViewPager extends ViewPager {


    private boolean pagingEnabled = true;

    public PagingEnableConfigurableViewPager(Context context) {
        super(context);
    }

    public PagingEnableConfigurableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so while paging is disabled the base handler is not called at
        // all.
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }


}
