/*
 * Wraps a LineChart and two date labels, inflated from custom_line_chart_main, into one
 * RelativeLayout, with touch, drag, scale, pinch-zoom and highlight switches read from XML
 * attributes. The constructor reads those switches first and then inflates and configures the
 * chart, so the flags are already set when configureChart copies them onto the chart. Callers feed
 * data through updateChart, which builds one data set per series, hides the legend and then
 * animates or redraws. setDate fills the two labels from the first and last date strings. The
 * widget registers itself as the chart's gesture and value listener with empty handlers, and
 * public setters pass other listeners straight to the chart.
 */
package com.dornevik.wxd.medium.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.a.l;
import com.github.mikephil.charting.a.m;
import com.github.mikephil.charting.a.n;
import com.github.mikephil.charting.b.b_2;
import com.github.mikephil.charting.b.c_2;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.e.d_2;
import com.github.mikephil.charting.e.f_2;
import com.dornevik.wxd.R;
import com.dornevik.wxd.medium.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomLineChartBase extends RelativeLayout implements b_2, c_2 {
    private TextView dateFrom;
    private TextView dateTo;
    private LineChart chart;
    private boolean highlightEnabled;
    private boolean highlightIndicatorEnabled;
    private boolean touchEnabled;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private boolean pinchZoomEnabled;
    /**
     * Stays null until configureChart fills in all four sides during construction; afterwards only
     * setBorderPosition changes it, and that can store null.
     */
    private com.github.mikephil.charting.charts.b_2.a_2[] borderPositions;

    private Context context;

    public CustomLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // loadAttributes must run before initViews: configureChart copies the touch and highlight
        // flags onto the chart, and with the order reversed all of them would still be false.
        loadAttributes(context, attrs);
        initViews();
    }

    /**
     * dates sets the point count and chartDatas holds one series per inner list (see buildLineData
     * for the size rules); charAnimationType picks the final step in animateChart.
     */
    public void updateChart(List<String> dates, List<List<Float>> chartDatas, int charAnimationType, ArrayList<Integer> legendColors) {
        buildLineData(dates, chartDatas, legendColors);
        hideLegend();
        animateChart(charAnimationType);
    }

    public void setDate(List<String> dates) {
        // An empty list returns early and leaves both labels as they were.
        if (dates.size() == 0) {
            return;
        }
        String firstDate = DateUtils.formatDate(dates.get(0));
        String lastDate = DateUtils.formatDate(dates.get(dates.size() - 1));

        // When formatDate gives three slash-separated parts for both ends, only the second and
        // third parts are shown, with 月 and 日 suffixes, so a result of the form Y/M/D becomes
        // M月D日; a null result or any other part count falls through to the raw strings below.
        if (firstDate != null && lastDate != null) {
            String[] firstTimeArray = firstDate.split("/");
            String[] lastTimeArray = lastDate.split("/");
            if (3 == firstTimeArray.length && 3 == lastTimeArray.length) {
                dateFrom.setText(firstTimeArray[1] + "月" + firstTimeArray[2] + "日");
                dateTo.setText(lastTimeArray[1] + "月" + lastTimeArray[2] + "日");
                return;
            }
        }
        dateFrom.setText(dates.get(0));
        dateTo.setText(dates.get(dates.size() - 1));
    }


    /**
     * 设置chart显示的四条边
     *
     * @param positions
     */
    public void setBorderPosition(com.github.mikephil.charting.charts.b_2.a_2[] positions) {
        // A null array is stored but not passed on, so the chart keeps the sides it already had.
        borderPositions = positions;
        if (borderPositions != null) {
            chart.setBorderPositions(borderPositions);
        }
    }

    /**
     * 获取自定义属性值
     *
     * @param context
     * @param attrs
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        // Indices 0 to 5 are read, in order, into the touch, drag, scale, pinch-zoom, highlight
        // and highlight-indicator flags, and each one defaults to false when its attribute is
        // absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.dornevik.wxd.ResourceIds.Styleable.CustomLineChart);
        touchEnabled = typedArray.getBoolean(0, false);
        dragEnabled = typedArray.getBoolean(1, false);
        scaleEnabled = typedArray.getBoolean(2, false);
        pinchZoomEnabled = typedArray.getBoolean(3, false);
        highlightEnabled = typedArray.getBoolean(4, false);
        highlightIndicatorEnabled = typedArray.getBoolean(5, false);
        typedArray.recycle();
    }

    private void initViews() {
        // The layout is inflated without a parent and is added to this view only after
        // configureChart has set up the chart.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_line_chart_main, null);
        chart = (LineChart) view.findViewById(R.id.line_chart);
        dateFrom = (TextView) view.findViewById(R.id.date_from);
        dateTo = (TextView) view.findViewById(R.id.date_to);
        configureChart();
        addView(view);
    }

    /**
     * 配置LineChart信息
     */
    private void configureChart() {
        chart.setStartAtZero(true);
        chart.setDrawYValues(false);
        chart.setDrawXLabels(false);
        chart.setDrawYLabels(false);
        chart.setInvertYAxisEnabled(false);
        chart.setDrawBorder(true);
        // borderPositions is still null when this runs from the constructor, so the chart always
        // starts with all four sides; setBorderPosition can change them later.
        if (borderPositions == null) {
            borderPositions = new
                    com.github.mikephil.charting.charts.b_2.a_2[]{com.github.mikephil.charting.charts.b_2.a_2.TOP, com.github.mikephil.charting.charts.b_2.a_2.BOTTOM, com.github.mikephil.charting.charts.b_2.a_2.LEFT, com.github.mikephil.charting.charts.b_2.a_2.RIGHT};
        }
        chart.setBorderPositions(borderPositions);
        chart.setBorderColor(getResources().getColor(R.color.line_chart_axis_color));
        chart.setBottomBorderColor(getResources().getColor(R.color.line_chart_axis_bottom_color));
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setGridColor(getResources().getColor(R.color.line_chart_axis_color));
        chart.setDrawVerticalGrid(true);
        chart.setDrawHorizontalGrid(false);
        chart.setHighlightEnabled(highlightEnabled);
        chart.setHighlightIndicatorEnabled(highlightIndicatorEnabled);
        chart.setAlpha(1f);
        chart.setTouchEnabled(touchEnabled);
        chart.setDragEnabled(dragEnabled);
        chart.setScaleEnabled(scaleEnabled);
        chart.setPinchZoom(pinchZoomEnabled);
        // The widget listens to itself, and its handlers at the end of the class are empty, so
        // gestures and selections do nothing here unless the public listener setters hand the
        // chart other listeners.
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.setBackgroundResource(android.R.color.transparent);
        chart.setNoDataText("");
        chart.setNoDataTextDescription("");

    }

    /**
     * 设置当LineChart有点击事件时 显示自定义样式
     *
     * @param markerView
     */
    public void setMarkerView(f_2 markerView) {
        // A null marker is ignored, and the chart keeps any marker set earlier.
        if (null != markerView) {
            chart.setMarkerView(markerView);
        }

    }

    /**
     * LineChart显示空数据
     *
     * @param size 初始点的个数
     */
    public void setLineChartNoData(int size) {
        // Builds the labels "0" to size-1 with no data sets added; a size of zero or less gives an
        // empty label list.
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            labels.add(i + "");
        }
        m lineData = new m(labels);
        chart.setData(lineData);
    }

    /**
     * 为LineChart添加数据
     *
     * @param dates        数据日期
     * @param totalDatas   每条折线的数据
     * @param legendColors 每条折线的颜色
     */
    private void buildLineData(List<String> dates, List<List<Float>> totalDatas, ArrayList<Integer> legendColors) {
        // Precondition: every series in totalDatas needs at least dates.size() values, and
        // legendColors needs one entry per series, or List.get throws IndexOutOfBoundsException; a
        // null value throws on floatValue. Values beyond dates.size() are ignored.
        int dateLength = dates.size();
        int totalDatasSize = totalDatas.size();
        ArrayList<String> labels = new ArrayList<>();
        // The labels are the index strings "0", "1" and so on rather than the dates; the dates
        // reach the screen only through setDate.
        for (int i = 0; i < dateLength; i++) {
            labels.add(i + "");
        }
        m lineData = new m(labels);
        for (int i = 0; i < totalDatasSize; i++) {
            ArrayList<l> chartData = new ArrayList<>();
            for (int j = 0; j < dateLength; j++) {
                // Each point gets the series value and its position j, so point j of every series
                // lines up with label j; for example, with 3 dates and the series [1.5, 2, 4] the
                // pairs are (1.5, 0), (2, 1) and (4, 2).
                chartData.add(new l(totalDatas.get(i).get(j).floatValue(), j));
            }
            n dataSet = new n(chartData, "");
            dataSet.b(false); //垂直高亮线
            dataSet.c(false); //水平高亮线
            dataSet.a(true); //圆形点
            // Series i takes colour i from legendColors for e and g, while the call after them
            // receives the whole list.
            dataSet.e(legendColors.get(i).intValue());
            dataSet.g(legendColors.get(i).intValue());
            dataSet.a(legendColors);
            dataSet.a(3f);
            dataSet.b(1f);
            dataSet.i(0);
            dataSet.a(getResources().getColor(R.color.line_chart_highlight_color));
            lineData.a(dataSet);
        }
        chart.setData(lineData);
    }

    public void setDrawDatas(boolean boo) {
        chart.setDrawDatas(boo);
    }

    private void animateChart(int charAnimationType) {
        // 显示的时候设置平滑动画
        switch (charAnimationType) {
            // Types 0 and 1 differ only in the argument passed to chart.a, type 2 just calls
            // invalidate, and any other value does nothing after the data is set.
            case 0:
                chart.a(1200);
                break;
            case 1:
                chart.a(1000);
                break;
            case 2:
                chart.invalidate();
                break;
            default:
                break;
        }
    }

    private void hideLegend() {
        // 隐藏图例（标签）layout
        d_2 l = chart.getLegend();
        // A null legend is skipped.
        if (null != l) {
            l.a(d_2.b_2.NONE);
        }

    }

    public float getLineChartTopPosition() {
        return chart.getOffsetTop();
    }


    /**
     * These six overrides are empty, so while this widget is the registered listener, chart
     * gestures and value selections have no effect here.
     */
    @Override
    public void a() {

    }

    @Override
    public void a(MotionEvent me) {

    }

    @Override
    public void b(MotionEvent me) {

    }

    @Override
    public void c(MotionEvent me) {

    }

    @Override
    public void a(MotionEvent me1, MotionEvent me2, final float velocityX, final float velocityY) {

    }

    @Override
    public void a(l e, int dataSetIndex) {


    }

    /**
     * Passes the caller's listener straight to the chart; the widget keeps no reference to it.
     */
    public final void setOnChartValueSelectedListener(c_2 l) {
        chart.setOnChartValueSelectedListener(l);
    }

    public final void setOnChartGestureListener(b_2 l) {
        chart.setOnChartGestureListener(l);
    }


}
