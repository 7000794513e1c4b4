/*
 * A FrameLayout that watches touches on their way to its children, recording where a press starts
 * and offering the release to an optional listener. A release is intercepted only when the
 * listener returns true, which lets the owner consume a tap on the mask. Once a move goes past the
 * system touch slop, the layout declines to intercept so children can handle the drag.
 */
package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 遮罩效果布局，如果不需要可以监听上抬事件，直接使用FrameLayout即可
 * 
 */
public class MaskingLayout extends FrameLayout {
    
    private MaskingListener listener;
    private float downX;

    private float downY;
    /**
     * Distance in pixels a finger may travel before the motion counts as a drag; ViewConfiguration
     * scales it for screen density.
     */
    private int  touchSlop;

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.FrameLayout#FrameLayout(android.content.Context,
     * android.util.AttributeSet)
     */
    public MaskingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.widget.FrameLayout#FrameLayout(android.content.Context)
     */
    public MaskingLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down position is stored; the MOVE case measures distance from it on
                // each axis.
                downY = MotionEvent.obtain(ev).getY();
                downX = MotionEvent.obtain(ev).getX();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // With a listener set, its answer replaces the default: true intercepts the up
                    // event so children never receive it.
                    return listener.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float moveX = Math.abs(ev.getX() - downX);
                final float moveY = Math.abs(ev.getY() - downY);
                // Example: with a slop of 16, moving 20 px along x and 3 px along y returns false
                // here, while 10 px and 5 px falls through to the default below.
                if (moveX > touchSlop || moveY > touchSlop) {
                    return false;
                }
                break;
            default:
                break;
        }
        // Small moves and all other actions use FrameLayout's default interception.
        return super.onInterceptTouchEvent(ev);
    }
    
    public void setMaskingListener(MaskingListener listener) {
        this.listener = listener;
    }
    
    /**
     * Implemented by the owner to decide whether a release is consumed by this layout.
     */
    public static interface MaskingListener {
        boolean onTouchUp();
    }
    
}
