/*
 * Draws a scanning overlay: a dimmed mask around a window, corner brackets, a moving gradient line
 * and an optional hint below the window. The window size comes from the display size, and XML
 * attributes read in the constructor can override it along with the offsets, hint and color.
 * getPreviewRect() reports the window in parent coordinates. onDraw() shifts it into view
 * coordinates for the draw helpers, which share one Paint and set its color and alpha as they go,
 * then schedules the next frame.
 */
package com.youzan.scan;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class FinderView extends View {
    protected final Paint paint;

    private final int maskColor;
    private int cornerSize;

    private int width, height;
    private int xOffset, yOffset;
    private int color;

    /**
     * Static, so all instances share it; each constructor overwrites it.
     */
    private static float density;

    /**
     * Takes five eighths of a length and clamps it to [min, max]. For example, 1080 gives 675,
     * 1920 gives 1200, and 300 gives 240 because 187 is below the minimum.
     */
    private int clampSize(int length, int min, int max) {
        int temp = length * 5 / 8;
        if (temp < min) {
            temp = min;
        } else if (temp > max) {
            temp = max;
        }
        return temp;
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        density = resources.getDisplayMetrics().density;

        Point screenResolution = ScanUtils.getDisplaySize(context);
        // On a 1080x1920 display the candidates are 675 and min(1200, 675) = 675, so the window
        // starts as a 675 px square.
        height = width = Math.min(clampSize(screenResolution.x, 240, 1200),
                clampSize(screenResolution.y, 240, 675));
        // The defaults are set before loadAttributes() so attributes can override them, and the
        // Paint is created afterwards so it starts with the loaded color.
        color = Color.GREEN;

        loadAttributes(attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Bracket length scales with density, while drawCorners() uses a fixed thickness of 10 px.
        cornerSize = (int) (15 * density);

        maskColor = resources.getColor(R.color.finder_mask);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.finder_style);
            try {
                int count = array.getIndexCount();
                for (int i = 0; i < count; i++) {
                    int attr = array.getIndex(i);
                    if (attr == R.styleable.finder_style_finder_width) {
                        width = array.getDimensionPixelSize(R.styleable.finder_style_finder_width, width);
                    } else if (attr == R.styleable.finder_style_finder_height) {
                        height = array.getDimensionPixelSize(R.styleable.finder_style_finder_height, height);
                    } else if (attr == R.styleable.finder_style_finder_x_offset) {
                        xOffset = array.getDimensionPixelSize(R.styleable.finder_style_finder_x_offset, xOffset);
                    } else if (attr == R.styleable.finder_style_finder_y_offset) {
                        yOffset = array.getDimensionPixelSize(R.styleable.finder_style_finder_y_offset, yOffset);
                    } else if (attr == R.styleable.finder_style_finder_help) {
                        int resId = array.getResourceId(R.styleable.finder_style_finder_help, 0);
                        if (resId != 0) {
                            hint = getResources().getString(resId);
                        }
                    } else if (attr == R.styleable.finder_style_finder_color) {
                        // Only a resource reference is honored here: getResourceId yields 0 for
                        // anything else, which keeps the default color.
                        int resId = array.getResourceId(R.styleable.finder_style_finder_color, 0);
                        if (resId != 0) {
                            color = getResources().getColor(resId);
                        }
                    }
                }
            } finally {
                array.recycle();
            }
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        invalidate();
    }

    private String hint;

    public Rect getPreviewRect() {
        // Centers the window in the view, shifts it by the offsets and adds the view's own
        // position, so the rect is in parent coordinates. For example, a 1080 px wide view at left
        // 0 with a 675 px window gives left 202.
        int left = getLeft() + (getWidth() - width) / 2 + xOffset;
        int top = getTop() + (getHeight() - height) / 2 + yOffset;
        return new Rect(left, top, left + width, top + height);
    }

    private void drawMask(Canvas canvas, Rect frame) {
        paint.setAlpha(0XFF);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
    }

    private void drawCorners(Canvas canvas, Rect frame) {
        paint.setAlpha(0XFF);
        paint.setColor(color);
        int line_width = 10;
        // Each corner is a horizontal bar and a vertical bar, each cornerSize long and line_width
        // thick.
        canvas.drawRect(frame.left, frame.top,
                frame.left + cornerSize, frame.top + line_width, paint);
        canvas.drawRect(frame.left, frame.top,
                frame.left + line_width, frame.top + cornerSize, paint);

        canvas.drawRect(frame.right - cornerSize, frame.top,
                frame.right, frame.top + line_width, paint);
        canvas.drawRect(frame.right - line_width, frame.top,
                frame.right, frame.top + cornerSize, paint);

        canvas.drawRect(frame.left, frame.bottom - line_width,
                frame.left + cornerSize, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerSize,
                frame.left + line_width, frame.bottom, paint);

        canvas.drawRect(frame.right - cornerSize, frame.bottom - line_width,
                frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - line_width, frame.bottom - cornerSize,
                frame.right, frame.bottom, paint);
    }

    private void drawScanLine(Canvas canvas, Rect frame) {
        paint.setAlpha(0XFF);

        // Zero marks a line that has not been placed yet, so it starts at the window top.
        if (scanLineY == 0) {
            scanLineY = frame.top;
        }
        scanLineY += 5;
        // The line moves 5 px per frame and wraps to the top before its 15 px height would pass
        // the window bottom.
        if (scanLineY >= frame.bottom - 15) {
            scanLineY = frame.top;
        }

        LinearGradient gradient = new LinearGradient(
                frame.left, scanLineY, frame.left, scanLineY + 15,
                new int[]{0, color, 0},
                new float[]{0.1f, 0.5f, 0.9f},
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        RectF rectF = new RectF(frame.left + 10, scanLineY, frame.right - 10, scanLineY + 15);
        canvas.drawOval(rectF, paint);
        // Clearing the shader keeps the gradient from tinting the mask, corners and hint on the
        // next frame.
        paint.setShader(null);
    }

    private int scanLineY;

    private void drawHint(Canvas canvas, Rect frame) {
        if (!TextUtils.isEmpty(hint)) {
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(16 * density);
            // Alpha is set after setColor, which would otherwise reset it.
            paint.setAlpha(0xaa);
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
            float textWidth = paint.measureText(hint);
            canvas.drawText(hint, (getWidth() - textWidth) / 2, frame.bottom + 40 * density, paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = getPreviewRect();
        // The draw helpers work in this view's canvas coordinates, so the parent-based rect is
        // shifted back by the view's position.
        frame.offset(-getLeft(), -getTop());
        drawMask(canvas, frame);
        drawCorners(canvas, frame);
        drawScanLine(canvas, frame);
        drawHint(canvas, frame);

        // Drawing again every 20 ms, about 50 frames a second, is what moves the scan line.
        postInvalidateDelayed(20);
    }
}
