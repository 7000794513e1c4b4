/*
 * Custom view that draws the QR-scanning overlay once a camera manager is set. It dims everything
 * outside the frame rectangle, draws green corner marks, moves a scan-line image down the frame,
 * and shows a hint line below it. Each draw asks for a redraw of the frame area 10 ms later, which
 * keeps the animation running. When a result bitmap is present it is drawn in place of the
 * animation. Points added through addPossibleResultPoint go into a buffer that each draw swaps
 * out.
 */
package com.google.zxing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.b.f;
import com.dornevik.wxd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 二维码扫描界面
 * </pre>
 */
public final class ViewfinderView extends View {

    /**
     * Eight alpha steps that rise from 0 to 255 and fall back.
     */
    private static final int[] ALPHAS = { 0, 64, 128, 192, 255, 192, 128, 64 };

    /**
     * Corner length is 15 dp in pixels; for example, density 2 gives 30 px.
     */
    private int cornerLength;
    private int scanLineY;
    private int frameBottom;
    /**
     * density is static, so it is shared by all instances and each new constructor overwrites it.
     */
    private static float density;


    private Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int pointColor;
    private final int pointColorAlt;

    private int pendingCount;

    private f cameraManager;

    /**
     * possibleResults collects incoming points, and lastResults keeps the batch taken from it on
     * the previous draw.
     */
    private List< ResultPoint > possibleResults;
    private List< ResultPoint > lastResults;

    /**
     * Set by the first draw that gets both rectangles. After that the scan line is not reseeded
     * and frameBottom stays as first recorded.
     */
    private boolean scanInitialized;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView( Context context, AttributeSet attrs ) {
        super( context, attrs );

        density = context.getResources().getDisplayMetrics().density;

        // 角的长度
        cornerLength = ( int ) ( 15 * density );

        paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        Resources resources = getResources();

        maskColor = resources.getColor( R.color.viewfinder_mask );
        resultColor = resources.getColor( R.color.result_view );
        pointColor = resources.getColor( R.color.possible_result_points );
        pointColorAlt = resources.getColor( R.color.possible_result_points );

        pendingCount = 0;
        possibleResults = new ArrayList< ResultPoint >( 5 );
        lastResults = null;
    }

    public void setCameraManager( f cameraManager ) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw( Canvas canvas ) {

        // Nothing is drawn until setCameraManager has been called.
        if ( cameraManager == null )
            return;// 避免出错

        Rect frame = cameraManager.e();
        Rect previewFrame = cameraManager.f();

        if ( frame == null || previewFrame == null )
            return;

        int left = frame.left;
        int top = frame.top;
        int right = frame.right;
        int bottom = frame.bottom;

        if ( !scanInitialized ) {
            scanInitialized = true;
            scanLineY = top;
            frameBottom = bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The four strips outside the frame use resultColor when a result bitmap exists, and
        // maskColor otherwise.
        paint.setColor( resultBitmap != null ? resultColor : maskColor );
        canvas.drawRect( 0, 0, width, top, paint );
        // The side and bottom strips start at right + 1 and bottom + 1. Because drawRect excludes
        // its right and bottom edges, the frame's last column and row are left unmasked.
        canvas.drawRect( 0, top, left, bottom + 1, paint );
        canvas.drawRect( right + 1, top, width, bottom + 1, paint );
        canvas.drawRect( 0, bottom + 1, width, height, paint );

        if ( resultBitmap != null ) {
            paint.setAlpha( 0xFF );
            canvas.drawBitmap( resultBitmap, left, top, paint );
        } else {

            // 画扫描框边上的角
            paint.setColor( Color.GREEN );
            // Each corner is two rectangles: one cornerLength long and one 10 px thick (not scaled
            // by density), so each mark forms an L.
            canvas.drawRect( left, top, left + cornerLength, top + 10, paint );
            canvas.drawRect( left, top, left + 10, top + cornerLength, paint );
            canvas.drawRect( right - cornerLength, top, right, top + 10, paint );
            canvas.drawRect( right - 10, top, right, top + cornerLength, paint );
            canvas.drawRect( left, bottom - 10, left + cornerLength, bottom, paint );
            canvas.drawRect( left, bottom - cornerLength, left + 10, bottom, paint );
            canvas.drawRect( right - cornerLength, bottom - 10, right, bottom, paint );
            canvas.drawRect( right - 10, bottom - cornerLength, right, bottom, paint );

            // 绘制中间的线,每次刷新界面，中间的线往下移动5个像素
            scanLineY += 5;
            // The line moves 5 px per draw and wraps back to top when it reaches bottom. For
            // example, with top 100 and bottom 400 it wraps after 60 draws.
            if ( scanLineY >= bottom ) {
                scanLineY = top;
            }

            Rect lineRect = new Rect();
            lineRect.left = left;
            lineRect.right = right;
            lineRect.top = scanLineY;
            // The whole scan-line bitmap is stretched into a band 18 px high that spans the
            // frame's width.
            lineRect.bottom = scanLineY + 18;
            BitmapDrawable drawable = ( BitmapDrawable ) getResources().getDrawable(
                R.drawable.scan_qrcode_line );
            canvas.drawBitmap( drawable.getBitmap(), null, lineRect, paint );

            // 画扫描框下面的字
            paint.setColor( Color.WHITE );
            paint.setTextSize( 18 * density );
            // Alpha is set after setColor because setColor also replaces the alpha. 0x40 gives the
            // hint text about 25% opacity.
            paint.setAlpha( 0x40 );
            paint.setTypeface( Typeface.create( "System", Typeface.NORMAL ) );
            String text = getResources().getString( R.string.scan_qrcode_tip );
            // The text is centred horizontally with x = (width − text width) / 2, and its baseline
            // sits 40 dp below the frame bottom.
            canvas.drawText( text, ( width - paint.measureText( text ) ) / 2, bottom + ( 40 * density ), paint );

            // Ratios of frame size to preview size; for example, a 600 px frame over a 1200 px
            // preview gives 0.5.
            float scaleX = frame.width() / ( float ) previewFrame.width();
            float scaleY = frame.height() / ( float ) previewFrame.height();

            List< ResultPoint > currentPossible = possibleResults;
            List< ResultPoint > currentLast = lastResults;
            // When new points have arrived, the buffer is replaced by a fresh list and the old one
            // becomes lastResults. With no new points, lastResults is cleared.
            if ( currentPossible.isEmpty() ) {
                lastResults = null;
            } else {
                possibleResults = new ArrayList< ResultPoint >( 5 );
                lastResults = currentPossible;
                paint.setAlpha( 0xFF );
                paint.setColor( pointColorAlt );
            }

            if ( currentLast != null ) {
                paint.setAlpha( 0x7F );
                paint.setColor( pointColorAlt );
            }

            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed( 10, left - 6, top - 6, right + 6, bottom + 6 );
        }
    }

    /**
     * The field is nulled before recycle so that a later onDraw never draws a recycled bitmap.
     * invalidate then brings back the mask and animation.
     */
    public void clearResultBitmap() {
        Bitmap result = resultBitmap;
        resultBitmap = null;
        if ( result != null ) {
            result.recycle();
        }
        invalidate();
    }

    public void addPossibleResultPoint( ResultPoint point ) {
        List< ResultPoint > points = possibleResults;
        synchronized ( points ) {
            points.add( point );
            int size = points.size();
            // Once the list passes 20 entries, the oldest are removed so that only the newest 10
            // remain. For example, at 21 points the first 11 are cleared.
            if ( size > 20 ) {
                // trim it
                points.subList( 0, size - 10 ).clear();
            }
        }
    }

}
