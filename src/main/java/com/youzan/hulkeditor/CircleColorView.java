package com.youzan.hulkeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round colour swatch: a filled circle in the default colour; while pressed a ring of
 * pressedRingWidth is drawn around a slightly smaller circle.
 */
public class CircleColorView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int defaultColor = Color.BLACK;
    private int pressedRingWidth;

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setClickable(true);
        pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        int color = Color.BLACK;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, HulkResource.AttrRes.CircleColorView);
            color = a.getColor(HulkResource.AttrRes.CircleColorView_cb_color, color);
            pressedRingWidth = a.getDimensionPixelSize(HulkResource.AttrRes.CircleColorView_cb_pressedRingWidth, pressedRingWidth);
            a.recycle();
        }
        ringPaint.setStyle(Paint.Style.STROKE);
        setDefaultColor(color);
    }

    public void setDefaultColor(int color) {
        this.defaultColor = color;
        circlePaint.setColor(color);
        ringPaint.setColor(color);
        invalidate();
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        if (isPressed()) {
            ringPaint.setStrokeWidth(pressedRingWidth);
            canvas.drawCircle(cx, cy, outer - pressedRingWidth / 2f, ringPaint);
            canvas.drawCircle(cx, cy, outer - pressedRingWidth * 2, circlePaint);
        } else {
            canvas.drawCircle(cx, cy, outer - pressedRingWidth, circlePaint);
        }
    }
}
