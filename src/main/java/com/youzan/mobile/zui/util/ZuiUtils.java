package com.youzan.mobile.zui.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

/** Small view helpers of the zui widgets: sizes, ids, backgrounds. */
public final class ZuiUtils {
    private ZuiUtils() {
    }

    public static final class DimenUtils {
        private DimenUtils() {
        }

        public static int dpToPx(float dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        }

        public static int dp(float dp) {
            return dpToPx(dp);
        }

        public static final int HORIZONTAL_PADDING = dpToPx(15);
        public static final int defaultPadding = dpToPx(15);
        public static final int dividerHeight = Math.max(1, dpToPx(0.5f));
    }

    public static final class IdGenerator {
        private IdGenerator() {
        }

        public static int generateViewId() {
            return ViewCompat.generateViewId();
        }

        public static boolean canScrollVertically(View view, int direction) {
            return view.canScrollVertically(direction);
        }
    }

    public static final class DrawableUtils {
        private DrawableUtils() {
        }

        /** White, grey while pressed. */
        public static Drawable getSelectorDrawable() {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#E5E5E5")));
            drawable.addState(new int[]{}, new ColorDrawable(Color.WHITE));
            return drawable;
        }

        public static Drawable createBackground() {
            return getSelectorDrawable();
        }
    }
}
