/*
 * Draws over its children a bitmap filled with maskColor that has a fully transparent circle cut
 * out of its center. The bitmap is built lazily on the first draw and cached; every layout pass
 * and every change of radius or color drops it, so the next draw rebuilds it at the current size.
 * An innerRadius of 0 means the circle fills the smaller of the two dimensions.
 */
package com.youzan.mobile.zui.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleMask extends View {

    private Bitmap maskBitmap;

    /** The radius of the inner circle. */
    private int innerRadius = 0;

    /** The color of the masked-out area. */
    private int maskColor = -1;

    public CircleMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer(context);
    }

    private void initLayer(Context context) {
        this.setWillNotDraw(false);

        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The bitmap is built here rather than in the constructor because the view's size is only
        // known after layout.
        if (maskBitmap == null){
            buildMask();
        }

        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }
    protected void buildMask() {
        final int w = getWidth();
        final int h = getHeight();

        // Creating a bitmap needs a width and height above zero, so this only works once the view
        // has a size.
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas maskCanvas = new Canvas(maskBitmap);

        RectF maskRect = new RectF(0, 0, w, h);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(maskColor);
        maskCanvas.drawRect(maskRect, paint);

        paint.setColor(0x00000000);
        // CLEAR erases the pixels under the circle to full transparency, whatever the paint color
        // is.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        float centerX = w >> 1;
        float centerY = h >> 1;
        // For example, with w=200 and h=100 the center is (100, 50) and the radius is 50. With an
        // odd size such as 201 the shift rounds down to 100.
        float radius  = (innerRadius == 0) ? (centerX > centerY ? centerY : centerX) : innerRadius;

        maskCanvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Dropping the cache here makes a size change rebuild the mask on the next draw.
        maskBitmap = null;
    }

    public int getInnerRadius() {
        return innerRadius;
    }

    public void setInnerRadius(int innerRadius) {
        // Drops the cached bitmap so the next draw rebuilds it with the new radius.
        this.innerRadius = innerRadius;
        maskBitmap = null;
        invalidate();
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        maskBitmap = null;
        invalidate();
    }
}
