/*
 * Frame layout that lets a listener decide whether the end of a tap is intercepted. On down it
 * records the start point, and a move beyond the touch slop declines interception. On up it
 * returns the listener's onIntercept result; every other case falls through to the frame's default
 * decision.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaskingLayout extends FrameLayout {

    private MaskingListener listener;

    private float downY;

    private float downX;

    private int touchSlop;

    public MaskingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Device-scaled distance in pixels that a finger may move before the gesture counts as a
        // drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MotionEvent downEvent = MotionEvent.obtain(ev);
                downY = downEvent.getY();
                downX = downEvent.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float differX = Math.abs(ev.getX() - downX);
                float differY = Math.abs(ev.getY() - downY);
                // Movement past the slop on either axis counts as a drag, e.g. with a slop of 8 a
                // 10 px sideways move returns false and leaves the events to the children.
                if (differX > touchSlop|| differY > touchSlop) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without a listener, the default interception decision applies.
                if (null != listener) {
                    return listener.onIntercept();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** 触摸结束时的回调 */
    public interface MaskingListener {
        /**
         * 当触摸操作执行结束，是否需要中断掉之后的操作
         */
        boolean onIntercept();
    }

    public void setMaskingListener(MaskingListener listener) {
        this.listener = listener;
    }
}
