// A plain stand-in for MPAndroidChart 2.x (not served): only the members the app calls.
// It holds its data and settings and draws the lines plainly; the library's renderer is not rebuilt.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;

public abstract class BarLineChartBase extends View {

    public enum BorderPosition {
        LEFT, RIGHT, TOP, BOTTOM
    }

    protected LineData data;
    private final Legend legend = new Legend();
    private MarkerView markerView;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private BorderPosition[] borderPositions = {BorderPosition.BOTTOM, BorderPosition.LEFT};
    private String description = "";
    private String noDataText = "";
    private String noDataTextDescription = "";
    private int borderColor = Color.GRAY;
    private int bottomBorderColor = Color.GRAY;
    private int gridColor = Color.LTGRAY;
    private boolean startAtZero = true;
    private boolean drawYValues = true;
    private boolean drawXLabels = true;
    private boolean drawYLabels = true;
    private boolean invertYAxis;
    private boolean drawBorder = true;
    private boolean drawVerticalGrid = true;
    private boolean drawHorizontalGrid = true;
    private boolean drawGridBackground = true;
    private boolean drawDatas = true;
    private boolean highlightEnabled = true;
    private boolean highlightIndicatorEnabled = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private int animationMillis;
    private Entry highlighted;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        this.gestureListener = l;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        this.selectionListener = l;
    }

    /**
     * Selects the value of the data set at this x position: the listener is told and the marker
     * view is filled with it. A position without a value clears the selection.
     */
    public void highlightValue(int xIndex, int dataSetIndex) {
        LineDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        Entry e = set == null ? null : set.getEntryForXIndex(xIndex);
        highlighted = e;
        if (e == null) {
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            if (markerView != null) {
                markerView.refreshContent(e, dataSetIndex);
            }
            if (selectionListener != null) {
                selectionListener.onValueSelected(e, dataSetIndex);
            }
        }
        invalidate();
    }

    public Entry getHighlighted() {
        return highlighted;
    }

    /** Draws the chart; the stand-in shows the end state at once and keeps the duration. */
    public void animateX(int durationMillis) {
        this.animationMillis = durationMillis;
        invalidate();
    }

    public int getAnimationMillis() {
        return animationMillis;
    }

    public float getOffsetTop() {
        return getPaddingTop();
    }

    public void setBorderPositions(BorderPosition[] positions) {
        this.borderPositions = positions;
    }

    public BorderPosition[] getBorderPositions() {
        return borderPositions;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setBottomBorderColor(int color) {
        this.bottomBorderColor = color;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setStartAtZero(boolean enabled) {
        this.startAtZero = enabled;
    }

    public void setDrawYValues(boolean enabled) {
        this.drawYValues = enabled;
    }

    public void setDrawXLabels(boolean enabled) {
        this.drawXLabels = enabled;
    }

    public void setDrawYLabels(boolean enabled) {
        this.drawYLabels = enabled;
    }

    public void setInvertYAxisEnabled(boolean enabled) {
        this.invertYAxis = enabled;
    }

    public void setDrawBorder(boolean enabled) {
        this.drawBorder = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        this.drawVerticalGrid = enabled;
    }

    public void setDrawHorizontalGrid(boolean enabled) {
        this.drawHorizontalGrid = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Whether the lines of the data are drawn. */
    public void setDrawDatas(boolean enabled) {
        this.drawDatas = enabled;
        invalidate();
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        this.highlightIndicatorEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** A tap selects the nearest x position of the first line, as the library's highlighter does. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getXValCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            int count = data.getXValCount();
            float step = count > 1 ? width / (count - 1) : 1f;
            int xIndex = Math.round((event.getX() - getPaddingLeft()) / step);
            xIndex = Math.max(0, Math.min(count - 1, xIndex));
            if (highlightEnabled) {
                highlightValue(xIndex, 0);
            }
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(event);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        if (drawBorder && borderPositions != null) {
            for (BorderPosition p : borderPositions) {
                paint.setColor(p == BorderPosition.BOTTOM ? bottomBorderColor : borderColor);
                switch (p) {
                    case LEFT: canvas.drawLine(left, top, left, top + height, paint); break;
                    case RIGHT: canvas.drawLine(left + width, top, left + width, top + height, paint); break;
                    case TOP: canvas.drawLine(left, top, left + width, top, paint); break;
                    default: canvas.drawLine(left, top + height, left + width, top + height, paint); break;
                }
            }
        }
        if (data == null || data.getXValCount() == 0) {
            return;
        }
        int count = data.getXValCount();
        float step = count > 1 ? width / (count - 1) : 0f;
        if (drawVerticalGrid) {
            paint.setColor(gridColor);
            for (int i = 0; i < count; i++) {
                canvas.drawLine(left + i * step, top, left + i * step, top + height, paint);
            }
        }
        if (!drawDatas) {
            return;
        }
        float max = data.getYMax();
        if (max <= 0f) {
            max = 1f;
        }
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            Entry prev = null;
            for (Entry e : set.getYVals()) {
                float x = left + e.getXIndex() * step;
                float y = top + height - e.getVal() / max * height;
                if (prev != null) {
                    canvas.drawLine(left + prev.getXIndex() * step,
                            top + height - prev.getVal() / max * height, x, y, paint);
                }
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, set.getCircleSize(), paint);
                }
                prev = e;
            }
        }
        if (highlighted != null && markerView != null && markerView.getVisibility() == VISIBLE) {
            float x = left + highlighted.getXIndex() * step;
            markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            canvas.save();
            canvas.translate(x + markerView.getXOffset(), top + markerView.getYOffset());
            markerView.draw(canvas);
            canvas.restore();
        }
    }
}
