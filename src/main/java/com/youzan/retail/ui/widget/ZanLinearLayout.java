/*
 * LinearLayout that writes an info log line for every touch event. It dims to 70% opacity on down
 * and move, returns to full opacity on up and cancel, and then passes the event on to
 * LinearLayout. Each constructor delegates to the three-argument one, passing a null attribute set
 * or a zero default style where arguments are missing.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ZanLinearLayout extends LinearLayout {
    public ZanLinearLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public ZanLinearLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public ZanLinearLayout(@NotNull Context context) {
        this(context, (AttributeSet) null);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        // Logged before the null check, once for each event, including events that change nothing.
        Log.i("ZanLinearLayout", "onTouchEvent: ");
        if (event == null) {
            Intrinsics.throwNpe();
        }

        // Cancel is handled like up, so an interrupted gesture does not leave the view dimmed;
        // other actions leave the alpha as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                this.setAlpha(0.7F);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.setAlpha(1.0F);
        }

        return super.onTouchEvent(event);
    }
}
