/*
 * Shows one interval's earnings: three totals and a three-line chart of total, own-product and
 * distribution income. Data is loaded through DashboardApi when the view is created and again on
 * pull-to-refresh. The response callback fills the text views, parses a JSON string of daily
 * points into the shared dates and series lists, and passes both to the chart. The marker view
 * reads the same lists by x index to build its popup. Clicks on the summary rows open
 * IncomeDetailActivity with a tag naming the row, and the withdrawal button opens the assets page.
 */
package com.dornevik.wxd.statistics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.wxd.statistics.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.auth.AuthBridge;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.statistics.api.DashboardApi;
import com.dornevik.wxd.statistics.entity.DashboardEarningModel;
import com.dornevik.wxd.statistics.entity.DashboardEarningPointModel;
import com.dornevik.wxd.statistics.widget.CustomLineChartBase;
import com.dornevik.wxd.statistics.widget.CustomMarkerView;
import com.youzan.http.ApiError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataStatisticsEarningFragment extends AbsFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Replaced by the "interval" argument that the parent pager sets. It selects both the API
     * period and the marker text style.
     */
    private String interval = DataStatisticsActivity.DASHBOARD_WEEK;

    private SwipeRefreshLayout swipeRefresh;

    private CustomLineChartBase lineChart;
    /**
     * One color per series, in the same order as series: total, own, distribution.
     */
    private ArrayList<Integer> lineColors;
    /**
     * Filled by loadData and read by the marker. series index 0 is total, 1 is own and 2 is
     * distribution; each inner list runs parallel to dates.
     */
    private List<String> dates = new ArrayList<>();
    private List<List<Float>> series = new ArrayList<>();

    private TextView totalEarningText;
    private TextView ownProductText;
    private TextView distributionText;

    private VisitorListener callback;

    public static DataStatisticsEarningFragment newInstance() {
        DataStatisticsEarningFragment fragment = new DataStatisticsEarningFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_data_statistics_earning,
                container, false);

        Bundle bundle = this.getArguments();
        // Only a non-empty bundle replaces the default interval.
        if (bundle != null && !bundle.isEmpty()) {
            interval = bundle.getString("interval");
        }

        swipeRefresh = mainView.findViewById(R.id.swipe_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);

        totalEarningText = mainView.findViewById(R.id.total_earning);
        ownProductText = mainView.findViewById(R.id.earning_own_product);
        distributionText = mainView.findViewById(R.id.earning_distribution);

        mainView.findViewById(R.id.data_statics_earning_detail)
                .setOnClickListener(this);

        mainView.findViewById(R.id.data_statics_earning_encashment)
                .setOnClickListener(this);

        mainView.findViewById(R.id.total_earning_view)
                .setOnClickListener(this);

        mainView.findViewById(R.id.earning_own_view)
                .setOnClickListener(this);

        mainView.findViewById(R.id.earning_distribution_view)
                .setOnClickListener(this);

        // The chart is set up before loadData, because the response callback draws into lineChart
        // and the marker needs it.
        setupChart(mainView);

        // stopRefreshing hides this progress whether the request ends in onData or handleResponse.
        showProgress();
        loadData();

        return mainView;
    }

    public void setCallback(final VisitorListener callback) {
        this.callback = callback;
    }

    private void setupChart(final View mainView) {

        /**line color*/
        lineColors = new ArrayList<>();
        lineColors.add(getResources().getColor(R.color.line_chart_color_1));
        lineColors.add(getResources().getColor(R.color.line_chart_color_2));
        lineColors.add(getResources().getColor(R.color.line_chart_color_3));

        lineChart = mainView.findViewById(R.id.line_chart);

        lineChart.setBorderPosition(
                new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.TOP,
                        BarLineChartBase.BorderPosition.BOTTOM,
                        BarLineChartBase.BorderPosition.LEFT,
                        BarLineChartBase.BorderPosition.RIGHT});

        lineChart.setLineChartNoData(7);

        lineChart.setMarkerView(createMarkerView());
    }

    /**
     * Protected so a subclass can supply a different marker.
     */
    protected MarkerView createMarkerView() {

        return new CustomMarkerView(getActivity(), R.layout.custom_marker_view) {
            @Override
            protected void updateValues(final Entry entry, final int xAxisIndex) {
                // One index selects the date and all three values. For example, tapping the third
                // point gives xIndex 2, which reads dates.get(2) and element 2 of each series, so
                // all four lists must line up.
                int xIndex = entry.getXIndex();
                int xlabelSize = dates.size();
                // Expects all three series to be loaded.
                List<Float> seriesY0 = series.get(0);
                List<Float> seriesY1 = series.get(1);
                List<Float> seriesY2 = series.get(2);

                String valueX;

                String valueY0;
                String valueY1;
                String valueY2;

                // The week view shows per-day figures. Other intervals use the daily-average
                // strings and a date range, because each point runs from its own date to the next
                // point's date.
                if (DataStatisticsActivity.DASHBOARD_WEEK.equals(interval)) {
                    valueX = DateUtils.formatDate(dates.get(xIndex));

                    valueY0 = String.format(getString(R.string.day_total_earning),
                            seriesY0.get(xIndex));

                    valueY1 = String.format(getString(R.string.day_own_earning),
                            seriesY1.get(xIndex));

                    valueY2 = String.format(getString(R.string.day_fx_earning),
                            seriesY2.get(xIndex));
                } else {

                    valueX = DateUtils.formatDate(dates.get(xIndex));

                    valueY0 = String.format(getString(R.string.day_average_total_earning),
                            seriesY0.get(xIndex));

                    valueY1 = String.format(getString(R.string.day_average_own_earning),
                            seriesY1.get(xIndex));

                    valueY2 = String.format(getString(R.string.day_average_fx_earning),
                            seriesY2.get(xIndex));

                    // Every point except the last is labelled with a start--end range. For five
                    // points, xIndex 1 shows dates[1]--formatRangeEnd(dates[2]), while xIndex 4
                    // keeps its single date.
                    if (xIndex != xlabelSize - 1) {
                        if (xIndex < xlabelSize - 1) {
                            valueX += "--" + DateUtils.formatRangeEnd(dates.get(xIndex + 1));
                        } else {
                            valueX = null;
                        }
                    }
                }

                // The joined text is used only for the log line.
                String valueYOut = valueY0 + "\n" + valueY1 + "\n" + valueY2;
                valueXView.setText(valueX);
                valueY0View.setText(valueY0);
                valueY1View.setText(valueY1);
                valueY2View.setText(valueY2);
                LogUtil.log(valueYOut + "\n" + valueX);
            }

            @Override
            protected void setValuesLocation(final Entry entry) {
                // Points after index 2 place the marker to the left of the point. On a seven-point
                // week chart, points 3 to 6 flip.
                setMarkerViewLeft(entry.getXIndex() > 2);
                // Vertically the marker is pinned to the chart's top instead of following the
                // point.
                setY(lineChart.getLineChartTopPosition());
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                // UNSPECIFIED specs measure the marker at its natural size. When it sits on the
                // left, it is shifted by its own width so its right edge meets the point.
                measure(widthSpec, heightSpec);
                setOffset(isMarkerViewLeft() ? -getMeasuredWidth() : 0.0F, 0.0F);
            }
        };
    }

    private void updateChart(List<String> labels, List<List<Float>> series) {
        lineChart.setDate(labels);
        lineChart.setChartData(labels, series, 0, lineColors);
    }

    @Override
    protected void initData() {

    }

    /**
     * Clears both the progress view and the swipe spinner, ending either kind of loading.
     */
    private void stopRefreshing() {
        hideProgress();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * 数据看板-趋势
     */
    private void loadData() {
        // Asynchronous request for the current interval; results arrive in the callbacks below.
        DashboardApi.getInstance().getIncomeDetail(getActivity(), interval,
            new ApiCallback<DashboardEarningModel>() {
                @Override
                public void onData(final DashboardEarningModel model, final int code) {
                    // Runs before the null check, so a null model still ends the loading state.
                    stopRefreshing();
                    if (model != null) {
                        totalEarningText.setText(model.allIncome);
                        ownProductText.setText(model.normalIncome);
                        distributionText.setText(model.fxIncome);
                        // earningPointModelList is a JSON string. It is parsed only when
                        // non-empty, and the TypeToken subclass carries the generic list type to
                        // Gson.
                        if (!StringUtils.isEmpty(model.earningPointModelList)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<DashboardEarningPointModel>>(){}
                                .getType();
                            ArrayList<DashboardEarningPointModel> earningPointModelList = gson
                                .fromJson(model.earningPointModelList, type);
                            List<Float> yAll = new ArrayList<>();
                            List<Float> yOwn = new ArrayList<>();
                            List<Float> yFx = new ArrayList<>();
                            // Appends to dates and the three value lists in step, so index i names
                            // the same point everywhere. These lists are not cleared here;
                            // onConnect is the only place that empties them.
                            for (DashboardEarningPointModel pointModel : earningPointModelList) {
                                dates.add(pointModel.date);
                                yAll.add(Float.valueOf(pointModel.allIncome));
                                yOwn.add(Float.valueOf(pointModel.normalIncome));
                                yFx.add(Float.valueOf(pointModel.fxIncome));
                            }

                            // Added in the order total, own, distribution, matching lineColors and
                            // the marker's series.get indices.
                            series.add(yAll);
                            series.add(yOwn);
                            series.add(yFx);
                            updateChart(dates, series);
                        }
                    }
                }

                @Override
                public void onConnect(final ApiError apiError) {
                    // Empties the shared lists that the chart and marker read.
                    dates.clear();
                    series.clear();
                }

                @Override
                public boolean handleResponse(final ResultStatus resultStatus) {
                    // Ends the loading state on this path too.
                    stopRefreshing();
                    return false;
                }
            });
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        int resId = v.getId();
        if (resId == R.id.data_statics_earning_encashment) {//提现

            AuthBridge.INSTANCE.openAssetsPage(getActivity());

        } else if (resId == R.id.data_statics_earning_detail
                || resId == R.id.total_earning_view) {
            openDetail("EXTRA_TAG_TOTAL");

        } else if (resId == R.id.earning_own_view) {
            openDetail("EXTRA_TAG_OWN");

        } else if (resId == R.id.earning_distribution_view) {
            openDetail("EXTRA_TAG_DISTRIBUTION");
        }
    }

    /**
     * Passes whichever tag the caller gives under "extra_title_index".
     */
    private void openDetail(String extraTagOwn) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), IncomeDetailActivity.class);
        intent.putExtra("extra_title_index", extraTagOwn);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Reloads the same interval; the swipe spinner is already showing, so showProgress is not
        // called.
        loadData();
    }
}
