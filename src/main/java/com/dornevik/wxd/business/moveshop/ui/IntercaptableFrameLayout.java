/*
 * A FrameLayout that takes every touch event away from its children while its flag is set. With
 * the flag clear, it behaves as a plain FrameLayout.
 */
package com.dornevik.wxd.business.moveshop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class IntercaptableFrameLayout extends FrameLayout {

    /**
     * False by default, so touches reach children until setInteceptable(true) is called.
     */
    private boolean interceptable;

    public IntercaptableFrameLayout(Context context) {
        super(context);
    }

    public IntercaptableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntercaptableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntercaptableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setInteceptable(boolean inteceptable) {
        this.interceptable = inteceptable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptable) {
            // Returning true makes the framework send this and later events of the gesture to this
            // layout's own onTouchEvent.
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

}
