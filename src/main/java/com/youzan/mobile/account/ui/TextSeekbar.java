/*
 * A seek bar that paints a fixed, horizontally centred hint string behind its own track and thumb.
 * Every constructor calls init, which builds a single 16 dp, centred, anti-aliased Paint in colour
 * #323233. onDraw uses that paint's font metrics to centre the text vertically.
 */
package com.youzan.mobile.account.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

public final class TextSeekbar extends AppCompatSeekBar {

    private Paint textPaint;

    public TextSeekbar(final Context context) {
        super(context);
        init();
    }

    public TextSeekbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextSeekbar(final Context context, final AttributeSet attrs,
                       final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.INSTANCE.dp2px(getContext(), 16));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#323233"));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        final float top = fontMetrics.top;//基线到字体上边框的距离
        final float bottom = fontMetrics.bottom;//基线到字体下边框的距离
        // top is negative and bottom is positive, so subtracting their mean from the mid-height
        // centres the glyph box. For example, height 100, top -40 and bottom 10 give 50 + 20 - 5 =
        // 65.
        final int baseLineY = (int) (getHeight() / 2 - top / 2 - bottom / 2);//使文字垂直居中的基线y坐标
        if (canvas != null) {
            canvas.drawText("向右滑动滑块填充拼图", getWidth() / 2, baseLineY, textPaint);
        }
        // Runs after the text is drawn, so the track and thumb paint over it.
        super.onDraw(canvas);
    }
}
