/*
 * FrameLayout whose touch interception can be switched on. While enabled, it claims every touch
 * event, so its children get no taps and the events are handled by this layout instead. Otherwise
 * FrameLayout's default interception applies. The selectable adapter enables it only in selection
 * mode.
 */
package com.dornevik.wxd.shop.moveshop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class IntercaptableFrameLayout extends FrameLayout {
    private boolean interceptEnabled;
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

    public void setInteceptable(boolean interceptable) {
        interceptEnabled = interceptable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
