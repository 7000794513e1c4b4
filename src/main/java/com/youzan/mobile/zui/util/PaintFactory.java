package com.youzan.mobile.zui.util;

import android.graphics.Paint;

public final class PaintFactory {
    private PaintFactory() {
    }

    /** An anti-aliased paint. */
    public static Paint newPaint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }
}
