/*
 * Wraps ViewPager so swiping between pages can be turned off. While the flag is false, both touch
 * methods return false without passing the event to the pager, so it neither pages nor claims the
 * gesture from its children.
 */
package com.dornevik.wxd.order.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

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
        // Because of the short-circuit, super is not called at all while paging is disabled, and
        // the pager's drag tracking never sees these events.
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

}
