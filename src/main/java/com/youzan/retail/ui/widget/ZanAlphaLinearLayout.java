/*
 * LinearLayout that dims itself to 70% opacity while pressed or dragged and returns to full
 * opacity on release or cancel, then lets LinearLayout handle the event as usual. All constructors
 * chain down to the three-argument one. That constructor makes the view clickable, so it consumes
 * the down event and keeps receiving the move and up events of the gesture.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ZanAlphaLinearLayout extends LinearLayout {
    public ZanAlphaLinearLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setClickable(true);
    }

    public ZanAlphaLinearLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZanAlphaLinearLayout(@NotNull Context context) {
        this(context, (AttributeSet) null);
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        if (event == null) {
            Intrinsics.throwNpe();
        }

        // A cancelled touch is restored to full opacity like a release.
        switch (event.getAction()) {
            // Other actions, such as an extra pointer going down, leave the alpha unchanged.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                this.setAlpha(0.7F);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.setAlpha(1.0F);
        }

        // The event still reaches LinearLayout so that clicks fire, and its result is returned.
        return super.onTouchEvent(event);
    }
}
