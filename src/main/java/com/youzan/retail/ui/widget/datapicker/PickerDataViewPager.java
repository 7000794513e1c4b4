/*
 * ViewPager that ignores all touch input: it neither intercepts touches from its pages, so their
 * lists still scroll and take clicks, nor handles swipes itself. Pages change only through
 * setCurrentItem, as PickerDataView does on tab clicks and new levels.
 */
package com.youzan.retail.ui.widget.datapicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class PickerDataViewPager extends ViewPager {
    public PickerDataViewPager(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public PickerDataViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
