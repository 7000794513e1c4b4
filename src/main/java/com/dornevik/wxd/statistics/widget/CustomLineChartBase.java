/*
 * Wraps an inflated line chart and two date labels in a RelativeLayout, set up from XML
 * attributes. The constructor first reads the touch, drag, scale, pinch-zoom and highlight flags,
 * then inflates the layout and applies them in configureChart. setChartData turns one list of x
 * labels and one y list per series into chart data, hides the legend and then animates or redraws.
 * setDate separately writes the first and last x labels into the date views. The class registers
 * itself as gesture and value listener with empty handlers until callers replace them through the
 * two final setters.
 */
package com.dornevik.wxd.statistics.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.wxd.statistics.R;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.Legend;
import com.dornevik.wxd.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据看板-折线图
 *
 */
public class CustomLineChartBase extends RelativeLayout implements OnChartGestureListener, OnChartValueSelectedListener {
    private Context context;
    private LineChart lineChart;
    private BarLineChartBase.BorderPosition[] borderPositions;
    private boolean touchEnabled;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private boolean pinchZoomEnabled;
    private boolean highlightEnabled;
    private boolean highlightIndicatorEnabled;
    private TextView dateFromView;
    private TextView dateToView;


    /**
     * readAttributes must run before initView, because configureChart reads the flags it sets.
     */
    public CustomLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initView();
    }

    /**
     * style picks the finish: 0 animates along x over 1200 ms, 1 over 1000 ms, 2 only invalidates,
     * and any other value leaves drawing to the chart. colorValues needs at least one entry per
     * series.
     */
    public void setChartData(List<String> xValues, List<List<Float>> yValues, int style, ArrayList<Integer> colorValues) {
        bindChartData(xValues, yValues, colorValues);
        hideLegend();
        playAnimation(style);
    }

    /**
     * Only the first and last labels are used. Each goes through DateUtils.toSlashDate, and if
     * both results split into exactly three slash-separated parts, parts 1 and 2 become month and
     * day: parts a/b/c show as b月c日. An empty list leaves both views unchanged.
     */
    public void setDate(List<String> xValues) {
        if (xValues.size() != 0) {
            String valueFrom = DateUtils.toSlashDate(xValues.get(0));
            String valueTo = DateUtils.toSlashDate(xValues.get(xValues.size() - 1));
            if (valueFrom != null && valueTo != null) {
                String[] splitFrom = valueFrom.split("/");
                String[] splitTo = valueTo.split("/");
                if (3 == splitFrom.length && 3 == splitTo.length) {
                    dateFromView.setText(splitFrom[1] + "月" + splitFrom[2] + "日");
                    dateToView.setText(splitTo[1] + "月" + splitTo[2] + "日");
                    return;
                }
            }
            // Fallback when either conversion is null or lacks three parts: the raw labels are
            // shown.
            dateFromView.setText(xValues.get(0));
            dateToView.setText(xValues.get(xValues.size() - 1));
        }
    }

    /**
     * A null array is stored but not applied, so the chart keeps the borders it already has.
     */
    public void setBorderPosition(BarLineChartBase.BorderPosition[] borderPosition) {
        this.borderPositions = borderPosition;
        if (borderPositions != null) {
            lineChart.setBorderPositions(borderPositions);
        }
    }

    /**
     * Each flag defaults to false when its attribute is absent. The TypedArray is recycled once
     * all six are read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomLineChart);
        touchEnabled = a.getBoolean(R.styleable.CustomLineChart_CustomLineChartTouchEnable, false);
        dragEnabled = a.getBoolean(R.styleable.CustomLineChart_CustomLineChartDragEnable, false);
        scaleEnabled = a.getBoolean(R.styleable.CustomLineChart_CustomLineChartScaleEnable, false);
        pinchZoomEnabled = a.getBoolean(R.styleable.CustomLineChart_CustomLineChartPinchZoomEnable, false);
        highlightEnabled = a.getBoolean(R.styleable.CustomLineChart_CustomLineChartHighlightEnable, false);
        highlightIndicatorEnabled = a.getBoolean(R.styleable.CustomLineChart_CustomLineChartHighlightIndicatorEnable, false);
        a.recycle();
    }

    private void initView() {
        // Inflated without a parent, so the layout root's layout_ attributes are not applied;
        // addView then attaches it with this layout's default parameters.
        final View mainView = LayoutInflater.from(context).inflate(R.layout.custom_line_chart_main, null);
        lineChart = (LineChart) mainView.findViewById(R.id.line_chart);
        dateFromView = (TextView) mainView.findViewById(R.id.date_from);
        dateToView = (TextView) mainView.findViewById(R.id.date_to);
        configureChart();
        addView(mainView);
    }

    private void configureChart() {
        lineChart.setStartAtZero(true);
        lineChart.setDrawYValues(false);
        lineChart.setDrawXLabels(false);
        lineChart.setDrawYLabels(false);
        lineChart.setInvertYAxisEnabled(false);
        lineChart.setDrawBorder(true);
        // configureChart runs only from the constructor, while the field is still null, so the
        // chart always starts with all four borders. setBorderPosition can change this later.
        if (borderPositions == null) {
            borderPositions = new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.TOP,
                    BarLineChartBase.BorderPosition.BOTTOM, BarLineChartBase.BorderPosition.LEFT,
                    BarLineChartBase.BorderPosition.RIGHT};
        }
        lineChart.setBorderPositions(borderPositions);
        lineChart.setBorderColor(getResources().getColor(R.color.line_chart_axis_color));
        lineChart.setBottomBorderColor(getResources().getColor(R.color.line_chart_axis_bottom_color));
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("");
        lineChart.setGridColor(getResources().getColor(R.color.line_chart_axis_color));
        lineChart.setDrawVerticalGrid(true);
        lineChart.setDrawHorizontalGrid(false);

        // These six settings come from the XML flags read in readAttributes.
        lineChart.setHighlightEnabled(highlightEnabled);
        lineChart.setHighlightIndicatorEnabled(highlightIndicatorEnabled);
        lineChart.setAlpha(1.0f);
        lineChart.setTouchEnabled(touchEnabled);
        lineChart.setDragEnabled(dragEnabled);
        lineChart.setScaleEnabled(scaleEnabled);
        lineChart.setPinchZoom(pinchZoomEnabled);
        // Registering this object means its empty handlers receive events until the public setters
        // replace them.
        lineChart.setOnChartGestureListener(this);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundResource(android.R.color.transparent);

        // Empty no-data texts keep the chart from drawing any message while it has no data.
        lineChart.setNoDataText("");
        lineChart.setNoDataTextDescription("");
    }

    public void setMarkerView(MarkerView markerView) {
        if (null != markerView) {
            lineChart.setMarkerView(markerView);
        }
    }

    /**
     * Gives the chart number placeholder x labels, "0" to number-1, and no data sets, so it draws
     * an empty frame across that many slots. Zero or a negative number gives no labels.
     */
    public void setLineChartNoData(int number) {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            strings.add(i + "");
        }
        LineData lineData = new LineData(strings);
        lineChart.setData(lineData);
    }

    /**
     * 给图表添加数据
     *
     */
    private void bindChartData(List<String> xValues, List<List<Float>> yValues, ArrayList<Integer> colorValues) {
        // The x labels are swapped for their indexes. The chart does not draw x labels, so real
        // labels reach the screen only through setDate.
        int xSize = xValues.size();
        int ySize = yValues.size();
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < xSize; i++) {
            xVals.add("" + i);
        }
        LineData lineData = new LineData(xVals);
        // Each series must hold at least xSize values, since entry j reads yValues.get(i).get(j);
        // values past xSize are ignored. For example, 7 labels and 2 series give 2 data sets of 7
        // entries each, at x indexes 0 to 6.
        for (int i = 0; i < ySize; i++) {
            ArrayList<Entry> yVals = new ArrayList<>();
            for (int j = 0; j < xSize; j++) {
                yVals.add(new Entry(yValues.get(i).get(j), j));
            }
            LineDataSet dataSet = new LineDataSet(yVals, "");
            dataSet.setDrawCubic(false);
            dataSet.setDrawFilled(false);
            dataSet.setDrawCircles(true);
            // colorValues needs one entry per series; the whole list is set as the set's colors
            // first, then series i's own color i replaces it, so each line keeps its color.
            dataSet.setColors(colorValues);
            dataSet.setColor(colorValues.get(i));
            dataSet.setCircleColor(colorValues.get(i));
            // Thick lines with tiny circles; fill alpha 0 matches setDrawFilled(false).
            dataSet.setLineWidth(3.0f);
            dataSet.setCircleSize(1.0f);
            dataSet.setFillAlpha(0);
            dataSet.setHighLightColor(getResources().getColor(R.color.line_chart_highlight_color));
            lineData.addDataSet(dataSet);
        }
        // setData replaces any earlier data, including placeholders from setLineChartNoData.
        lineChart.setData(lineData);
    }

    public void setDrawDatas(boolean enabled) {
        lineChart.setDrawDatas(enabled);
    }

    private void playAnimation(int style) {
        switch (style) {
            case 0:
                lineChart.animateX(1200);
                break;
            case 1:
                lineChart.animateX(1000);
                break;
            // Style 2 skips animation and just requests a redraw, so the new data appears at once.
            case 2:
                lineChart.invalidate();
                break;
            default:
                break;
        }
    }

    private void hideLegend() {
        Legend legend = lineChart.getLegend();
        if (null != legend) {
            // The NONE position is how the legend is hidden; the null check covers a chart that
            // returns no legend.
            legend.setPosition(Legend.LegendPosition.NONE);
        }
    }

    public float getLineChartTopPosition() {
        // Reports the chart view's top offset as a float, as the chart returns it.
        return lineChart.getOffsetTop();
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex) {

    }

    /**
     * Replaces this object as the listener, so its own empty handlers stop receiving value events.
     */
    public final void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        lineChart.setOnChartValueSelectedListener(listener);
    }

    public final void setOnChartGestureListener(OnChartGestureListener listener) {
        lineChart.setOnChartGestureListener(listener);
    }
}
