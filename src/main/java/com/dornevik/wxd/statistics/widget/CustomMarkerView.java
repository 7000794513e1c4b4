/*
 * An abstract chart marker with one x field and three y fields that subclasses fill. On each
 * refreshContent the fields are cleared, updateValues writes new text, and updateVisibility hides
 * empty fields, or the whole marker when all are empty. setValuesLocation then lets the subclass
 * place it. Position and offsets live in this class's own fields rather than the View's
 * translation, and setMarkerViewLeft swaps the background to match the side.
 */
package com.dornevik.wxd.statistics.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.statistics.R;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * 注释View
 *
 */
public abstract class CustomMarkerView extends MarkerView {
    protected View markerView;
    protected TextView valueXView;
    protected TextView valueY0View;
    protected TextView valueY1View;
    protected TextView valueY2View;

    /**
     * Both offsets read getWidth() and getHeight() once, when the instance's fields are
     * initialised, and change afterwards only through setOffset.
     */
    private float xOffset = -(getWidth() / 2);
    private float yOffset = -getHeight();
    private float posX;
    private float posY;
    private boolean markerViewLeft;

    /**
     * The layout must contain all five ids; the four value views are cast to TextView.
     */
    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerView = findViewById(R.id.custom_marker_view);
        valueXView = (TextView) findViewById(R.id.custom_marker_view_value_x);
        valueY0View = (TextView) findViewById(R.id.custom_marker_view_value_y0);
        valueY1View = (TextView) findViewById(R.id.custom_marker_view_value_y1);
        valueY2View = (TextView) findViewById(R.id.custom_marker_view_value_y2);
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        // Clearing first matters: updateVisibility treats empty text as absent, so a field the
        // subclass skips for this entry does not keep the last entry's value.
        clearValues();

        updateValues(e, dataSetIndex);
        updateVisibility();

        // Placement runs last, after visibility is final for this entry.
        setValuesLocation(e);
    }

    /**
     * 数据清零
     */
    private void clearValues() {
        valueXView.setText("");
        valueY0View.setText("");
        valueY1View.setText("");
        valueY2View.setText("");
    }

    /**
     * 更新view是否可见
     */
    private void updateVisibility() {
        valueXView.setVisibility("".equals(valueXView.getText().toString()) ? View.GONE : View.VISIBLE);
        valueY0View.setVisibility("".equals(valueY0View.getText().toString()) ? View.GONE : View.VISIBLE);
        valueY1View.setVisibility("".equals(valueY1View.getText().toString()) ? View.GONE : View.VISIBLE);
        valueY2View.setVisibility("".equals(valueY2View.getText().toString()) ? View.GONE : View.VISIBLE);

        // When every field is empty the whole marker is hidden; otherwise it is shown.
        if ("".equals(valueXView.getText().toString())
                && "".equals(valueY0View.getText().toString())
                && "".equals(valueY1View.getText().toString())
                && "".equals(valueY2View.getText().toString())) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新注释view背景
     */
    private void updateBackground() {
        // A marker flagged left takes the marker_view_right drawable, and otherwise
        // marker_view_left.
        int backgroundRes = markerViewLeft ? R.drawable.marker_view_right : R.drawable.marker_view_left;
        setBackgroundResource(backgroundRes);
    }

    /**
     * 更新数据,界面展示用
     */
    protected abstract void updateValues(Entry e, int dataSetIndex);

    /**
     * markerView左右位置摆放
     */
    protected abstract void setValuesLocation(Entry e);

    @Override
    public boolean isMarkerViewLeft() {
        return markerViewLeft;
    }

    @Override
    public void setMarkerViewLeft(boolean markerViewLeft) {
        // The background is updated at once, so the side flag and the drawable stay in step.
        this.markerViewLeft = markerViewLeft;
        updateBackground();
    }

    @Override
    public float getX() {
        // Returns the stored position set through setX, not the View's layout position.
        return this.posX;
    }

    @Override
    public void setX(float x) {
        this.posX = x;
    }

    @Override
    public float getY() {
        return this.posY;
    }

    @Override
    public void setY(float y) {
        this.posY = y;
    }

    @Override
    public float getXOffset() {
        return xOffset;
    }

    @Override
    public float getYOffset() {
        return yOffset;
    }

    /**
     * Replaces the offsets computed when the instance was created; both are used as given.
     */
    public void setOffset(float xOffset, float yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }
}
