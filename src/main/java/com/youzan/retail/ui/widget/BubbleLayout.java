package com.youzan.retail.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A rounded bubble with a triangle arrow on one side (direction 1 left, 2 up, 3 right, 4 down),
 * holding its content inside. The arrow sits at the side's centre, moved by the offset.
 */
public class BubbleLayout extends FrameLayout {
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int direction = TOP;
    private float offsetX;
    private float offsetY;
    private int triangleHeight;
    private float radius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        triangleHeight = (int) (8 * density);
        radius = 4 * density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        applyPadding();
    }

    public void setDirection(int direction) {
        this.direction = direction;
        applyPadding();
        invalidate();
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        invalidate();
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        invalidate();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTriangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
        applyPadding();
        invalidate();
    }

    private void applyPadding() {
        setPadding(direction == LEFT ? triangleHeight : 0, direction == TOP ? triangleHeight : 0,
                direction == RIGHT ? triangleHeight : 0, direction == BOTTOM ? triangleHeight : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float t = triangleHeight;
        rect.set(direction == LEFT ? t : 0, direction == TOP ? t : 0,
                direction == RIGHT ? w - t : w, direction == BOTTOM ? h - t : h);
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        float cx = w / 2 + offsetX;
        float cy = h / 2 + offsetY;
        switch (direction) {
            case LEFT:
                path.moveTo(0, cy);
                path.lineTo(t, cy - t);
                path.lineTo(t, cy + t);
                break;
            case RIGHT:
                path.moveTo(w, cy);
                path.lineTo(w - t, cy - t);
                path.lineTo(w - t, cy + t);
                break;
            case BOTTOM:
                path.moveTo(cx, h);
                path.lineTo(cx - t, h - t);
                path.lineTo(cx + t, h - t);
                break;
            case TOP:
            default:
                path.moveTo(cx, 0);
                path.lineTo(cx - t, t);
                path.lineTo(cx + t, t);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
