/*
 * Shared animation helpers: a singleton holding preset Interpolator instances and an integer
 * interpolation between two values.
 */
package com.youzan.retail.ui.util;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public final class Interpolators {
    public static final Interpolators INSTANCE = new Interpolators();
    /**
     * Each preset is created once at class load and shared; only the fast-out-slow-in preset has a
     * getter.
     */
    private static final Interpolator linearInterpolator = (Interpolator) new LinearInterpolator();
    private static final Interpolator fastOutSlowInInterpolator = (Interpolator) (new FastOutSlowInInterpolator());
    private static final Interpolator fastOutLinearInInterpolator = (Interpolator) (new FastOutLinearInInterpolator());
    private static final Interpolator linearOutSlowInInterpolator = (Interpolator) (new LinearOutSlowInInterpolator());
    private static final Interpolator decelerateInterpolator = (Interpolator) (new DecelerateInterpolator());

    public final Interpolator getFastOutSlowInInterpolator() {
        return fastOutSlowInInterpolator;
    }

    private Interpolators() {
    }

    public final int interpolate(int start, int end, float fraction) {
        // Linear blend rounded with Math.round. For example, start 10, end 15, fraction 0.5 gives
        // round(2.5) = 3, so 13. With start 20, end 10, fraction 0.25, the difference is negative:
        // round(-2.5) = -2, so 18. Fractions outside 0 to 1 extrapolate.
        return Math.round((float) (end - start) * fraction) + start;
    }
}
