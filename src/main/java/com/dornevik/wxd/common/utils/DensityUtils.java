package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算。
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 网格单元格的高度：屏幕宽度减去两侧边距（marginDp）和列间距（spacingDp），按列数均分，再乘以高宽比。
     */
    public static int getGridItemSize(Context context, int marginDp, int spacingDp, int columns, double ratio) {
        int width = (getScreenWidth(context) - 2 * dp2px(context, marginDp)
                - (columns - 1) * dp2px(context, spacingDp)) / columns;
        return (int) (width * ratio);
    }

    public static int getAdaptiveHeight(Context context, int marginDp, int spacingDp, int columns, double ratio) {
        return getGridItemSize(context, marginDp, spacingDp, columns, ratio);
    }

    public static int computeGridItemHeight(Context context, int marginDp, int spacingDp, int columns, double ratio) {
        return getGridItemSize(context, marginDp, spacingDp, columns, ratio);
    }
}
