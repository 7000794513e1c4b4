/*
 * Extends the pull-to-refresh layout so that a web page inside it can still be scrolled sideways
 * and can decide when a pull down may refresh. onInterceptTouchEvent records where each gesture
 * starts. Once a move goes mostly sideways beyond the touch slop, it stops intercepting for the
 * rest of that gesture. canChildScrollUp defers to an optional callback.
 */
package com.youzan.mobile.support.impl.web.web.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout
 * 防止WebView冲突
 */
public final class EbizWebSwipeRefreshLayout extends SwipeRefreshLayout {
    private float lastTouchY;
    private float lastTouchX;
    private boolean isDragging;
    private CanChildScrollUpCallback canChildScrollUpCallback;
    /**
     * Minimum movement in pixels, scaled for screen density, before a move counts as a drag.
     */
    private int touchSlop;

    public EbizWebSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public final void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        this.canChildScrollUpCallback = canChildScrollUpCallback;
    }

    @Override
    public boolean canChildScrollUp() {
        // With no callback set, the layout's own check of the child view is used.
        return this.canChildScrollUpCallback != null ? this.canChildScrollUpCallback.canScrollUp() : super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, so a second finger's pointer events match no case and go
        // straight to the parent logic.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = ev.getY();
                this.lastTouchX = ev.getX();
                this.isDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A mainly horizontal drag is left to the child for the rest of the gesture
                if (!this.isDragging) {
                    float y = ev.getY();
                    float x = ev.getX();
                    float absDx = Math.abs(x - this.lastTouchX);
                    float absDy = Math.abs(y - this.lastTouchY);
                    // Example with a slop of 8: a move of dx 20, dy 5 hands the gesture to the
                    // child, while dx 20, dy 30 or dx 6, dy 2 fall through to the normal refresh
                    // handling.
                    if (absDx > (float) this.touchSlop && absDx > absDy) {
                        this.isDragging = true;
                        return false;
                    }
                } else {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The type Can child scroll up callback.
     * 获取当前WebView是否可以触发下拉刷新
     * 由业务层决定
     */
    public interface CanChildScrollUpCallback {

        /**
         * Can scroll up boolean.
         *
         * @return the boolean
         */
        boolean canScrollUp();
    }

}
