/*
 * Singleton helper that turns density-independent pixels into physical pixels using the context's
 * display density.
 */
package com.youzan.mobile.account.ui;

import android.content.Context;
import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

public final class DensityUtils {
    private DensityUtils() {
    }

    public final int dp2px(Context ctx, float dpValue) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Resources resources = ctx.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "ctx.resources");
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: density 2.75
        // and 10 dp give 27.5 + 0.5 = 28.0, cast to 28.
        return (int) ((resources.getDisplayMetrics().density * dpValue) + 0.5f);
    }

    static {
        INSTANCE = new DensityUtils();
    }

    public static final DensityUtils INSTANCE;
}
