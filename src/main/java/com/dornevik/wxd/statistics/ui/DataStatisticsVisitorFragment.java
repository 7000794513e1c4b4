/*
 * Shows visitor statistics for one time interval: a header with UV and PV totals and a two-line
 * chart, above a paged ranking of visited pages. onCreateView reads the interval argument, wires
 * pull-to-refresh and the load-more list, then starts two independent requests: loadDashboard
 * fills the totals and chart, and loadVisitorPage fills the ranking. pageNo and refreshing are
 * shared by the first load, pull-to-refresh and the load-more footer; a refresh resets pageNo to 1
 * so that the next successful page replaces the list instead of appending to it. The chart marker
 * reads the same dates and series lists that loadDashboard rebuilds.
 */
package com.dornevik.wxd.statistics.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.statistics.adapter.PageVisitAdapter;
import com.dornevik.wxd.statistics.api.DashboardApi;
import com.dornevik.wxd.statistics.entity.DashboardFlowModel;
import com.dornevik.wxd.statistics.entity.DashboardFlowPointModel;
import com.dornevik.wxd.statistics.entity.PageVisitModel;
import com.dornevik.wxd.statistics.widget.CustomLineChartBase;
import com.dornevik.wxd.statistics.widget.CustomMarkerView;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.http.ApiError;

import com.dornevik.wxd.statistics.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStatisticsVisitorFragment extends AbsFragment implements SwipeRefreshLayout.OnRefreshListener {
    private DropDownListView listView;

    private View headerView;
    private TextView intervalTitle;
    private TextView visitorCountView;
    private TextView browserCountView;
    private CustomLineChartBase lineChart;
    private TextView emptyView;

    private List<PageVisitModel> visitList = new ArrayList<>();
    private PageVisitAdapter adapter;

    /**
     * Sent with both requests and used to pick the header title and the marker text; stays "week"
     * when there are no arguments, otherwise it takes whatever the "interval" argument holds.
     */
    private String interval = "week";
    /**
     * Next ranking page to request; starts at 1 and advances only after a successful page that
     * reports hasNext.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set whenever a full reload starts; the first successful ranking response clears the list
     * before appending and resets this flag, so later load-more pages append.
     */
    private boolean refreshing = false;

    /**
     * Parallel chart data shared with the marker: dates.get(i) labels x index i, series.get(0)
     * holds the UV values and series.get(1) holds the PV values, each at the same index.
     */
    private List<String> dates = new ArrayList<>();
    private List<List<Float>> series = new ArrayList<>();
    /**
     * Line colours for the two series, filled by initChart before any draw.
     */
    private ArrayList<Integer> colors;
    private VisitorListener listener;

    public static DataStatisticsVisitorFragment newInstance() {
        DataStatisticsVisitorFragment fragment = new DataStatisticsVisitorFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_statistics_list, container, false);
        // Inflated without a parent so it can be added to the list as a header.
        headerView = inflater.inflate(R.layout.dashboard_page_visit_header, null);
        intervalTitle = (TextView) headerView.findViewById(R.id.interval_title);
        visitorCountView = (TextView) headerView.findViewById(R.id.visitor_count);
        browserCountView = (TextView) headerView.findViewById(R.id.browser_count);
        emptyView = (TextView) headerView.findViewById(R.id.empty_view);

        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            // A non-empty bundle without the key yields null here; a null or unknown value leaves
            // the header title unset.
            interval = bundle.getString("interval");
            if ("week".equals(interval)) {
                intervalTitle.setText(R.string.dashboard_page_visit_7day);
            } else if ("month".equals(interval)) {
                intervalTitle.setText(R.string.dashboard_page_visit_30day);
            } else if ("quarter".equals(interval)) {
                intervalTitle.setText(R.string.dashboard_page_visit_90day);
            }
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);

        listView = (DropDownListView) view.findViewById(R.id.drop_down_list);
        listView.setShowFooterWhenNoMore(true);
        // Added as not selectable, so the header row is not a clickable item.
        listView.addHeaderView(headerView, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Positions count the header row, so the item is looked up through the list's own
                // adapter rather than the adapter field.
                PageVisitModel pageVisitModel = (PageVisitModel) parent.getAdapter().getItem(position);
                openPage(pageVisitModel);
            }
        });
        listView.setOnBottomListener(new LoadMoreClickListener());
        listView.setVisibility(View.VISIBLE);
        // The adapter is built on the shared visitList; later changes mutate that list and push it
        // back through setPageVisits.
        adapter = new PageVisitAdapter(visitList, interval);
        listView.setAdapter(adapter);

        initChart(view);

        // The first load mirrors onRefresh but also shows the progress indicator; finishRefresh in
        // whichever callback runs first hides it.
        pageNo = 1;
        refreshing = true;
        showProgress();
        loadDashboard();
        loadVisitorPage();
        return view;
    }

    public void setListener(VisitorListener listener) {
        this.listener = listener;
    }

    private void initChart(View view) {
        colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.line_chart_color_1));
        colors.add(getResources().getColor(R.color.line_chart_color_2));
        lineChart = (CustomLineChartBase) view.findViewById(R.id.line_chart);
        lineChart.setBorderPosition(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.TOP,
                BarLineChartBase.BorderPosition.BOTTOM,
                BarLineChartBase.BorderPosition.LEFT,
                BarLineChartBase.BorderPosition.RIGHT});
        // Leaves the chart in its no-data state until loadDashboard supplies points.
        lineChart.setLineChartNoData(7);
        MarkerView markerView = createMarkerView();
        lineChart.setMarkerView(markerView);
    }

    /**
     * The marker looks up the touched entry's x index in dates and series, so it relies on
     * loadDashboard having filled both lists before the chart was drawn.
     */
    protected MarkerView createMarkerView() {
        return new CustomMarkerView(getActivity(), R.layout.custom_marker_view) {

            @Override
            protected void updateValues(Entry e, int dataSetIndex) {
                int index = e.getXIndex();
                int size = dates.size();
                List<Float> uvList = series.get(0);
                List<Float> pvList = series.get(1);

                String value = DateUtils.formatDate(dates.get(index));
                String averageUv;
                String averagePv;
                // "week" points are single-day counts; for other intervals each point is an
                // average, and the label becomes a range. For example, with dates [d0, d1, d2],
                // index 0 shows formatDate(d0) + "-" + formatEndDate(d1), while index 2, the last
                // point, keeps only formatDate(d2).
                if ("week".equals(interval)) {
                    averageUv = String.format(getString(R.string.day_uv_count), uvList.get(index));
                    averagePv = String.format(getString(R.string.day_pv_count), pvList.get(index));
                } else {
                    averageUv = String.format(getString(R.string.day_average_uv_count), uvList.get(index));
                    averagePv = String.format(getString(R.string.day_average_pv_count), pvList.get(index));
                    // averaged points cover the range up to the next point
                    if (index != size - 1) {
                        if (index < size - 1) {
                            value += "-" + DateUtils.formatEndDate(dates.get(index + 1));
                        } else {
                            value = null;
                        }
                    }
                }
                // Only written to the log; the views get the parts separately.
                String message = averageUv + "   " + averagePv;
                valueXView.setText(value);
                valueY0View.setText(averageUv);
                valueY1View.setText(averagePv);
                LogUtil.log(message + "\n" + value);
            }

            @Override
            protected void setValuesLocation(Entry e) {
                // Points with an x index above 2 put the marker to the left; for example, index 3
                // goes left and index 2 goes right.
                setMarkerViewLeft(e.getXIndex() > 2);
                // Pinned to the top of the chart's line area whatever the point's value.
                setY(lineChart.getLineChartTopPosition());
                // Measured with unspecified specs so that getMeasuredWidth is known before the
                // offset is computed.
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // A left-placed marker is shifted by its full width so that its right edge meets
                // the point.
                setOffset(isMarkerViewLeft() ? -getMeasuredWidth() : 0, 0);
            }
        };
    }

    /**
     * Called with the fields themselves; setDate feeds the axis labels and setChartData draws the
     * series in list order with the matching colours.
     */
    private void drawChart(List<String> dates, List<List<Float>> series) {
        lineChart.setDate(dates);
        lineChart.setChartData(dates, series, 0, colors);
    }

    @Override
    protected void onFirstVisible() {
    }

    /**
     * The footer tap requests whatever page pageNo currently points to.
     */
    private class LoadMoreClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadVisitorPage();
        }
    }

    private void openPage(PageVisitModel pageVisitModel) {
        // Opens the page's URL in the in-app web view under its title, with the no-menu style.
        WebRouter.openWebConfig(getContext(), WebConfig.forUrl(pageVisitModel.url)
                .setTitle(pageVisitModel.title)
                .setTitleStyle(WebConstants.STYLE_NO_MENU));
    }

    private void loadDashboard() {
        DashboardApi.getInstance().getDashboardFlow(getActivity(), interval,
                new ApiCallback<DashboardFlowModel>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        // A failed dashboard call only stops the indicators; the totals and chart
                        // keep their previous contents.
                        finishRefresh();
                        return false;
                    }

                    @Override
                    public void onData(DashboardFlowModel data, int id) {
                        finishRefresh();
                        if (data != null) {
                            visitorCountView.setText(data.totalUV);
                            browserCountView.setText(data.totalPV);

                            // flowPointModelList holds a JSON array of points; when it is empty,
                            // the chart and its lists are left unchanged.
                            if (!StringUtils.isEmpty(data.flowPointModelList)) {
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic element type,
                                // so Gson builds DashboardFlowPointModel objects.
                                Type typeOfT = new TypeToken<ArrayList<DashboardFlowPointModel>>() {
                                }.getType();
                                ArrayList<DashboardFlowPointModel> flowPointModelList = gson.fromJson(data.flowPointModelList, typeOfT);
                                List<Float> uvList = new ArrayList<>();
                                List<Float> pvList = new ArrayList<>();
                                // dates and series are replaced by the new points right before
                                // the chart is drawn with them.
                                dates.clear();
                                series.clear();
                                for (DashboardFlowPointModel item : flowPointModelList) {
                                    // Each point adds one entry to dates, uvList and pvList, which
                                    // keeps the three lists index-aligned.
                                    dates.add(item.date);
                                    uvList.add(Float.valueOf(item.totalUV));
                                    pvList.add(Float.valueOf(item.totalPV));
                                }
                                series.add(uvList);
                                series.add(pvList);
                                drawChart(dates, series);
                            }
                        }
                    }
                });
    }

    private void loadVisitorPage() {
        Map<String, String> param = new HashMap<>();
        // All values go as strings; page_no comes from the shared pageNo.
        param.put("interval", interval);
        param.put("page_no", pageNo + "");
        param.put("page_size", pageSize + "");
        DashboardApi.getInstance().getPageVisitRanking(getActivity(), param, new ApiCallback<DashboardPageVisitResponse>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // On failure the network error text appears in the header's empty view; the list,
                // pageNo and refreshing are left as they were, so a pending refresh still clears
                // on the next success.
                finishRefresh();
                showEmptyText(R.string.net_error_tip);
                return false;
            }

            @Override
            public void onData(DashboardPageVisitResponse data, int id) {
                finishRefresh();
                if (refreshing) {
                    refreshing = false;
                    visitList.clear();
                    adapter.setPageVisits(visitList);
                }
                // A null or empty page turns load-more off and shows the no-visitor text.
                if (data != null && data.pages != null && data.pages.size() > 0) {
                    visitList.addAll(data.pages);
                    emptyView.setVisibility(View.GONE);
                    adapter.setPageVisits(visitList);
                    // A final page leaves pageNo unchanged, and load-more is then disabled anyway.
                    if (data.hasNext) {
                        pageNo++;
                    }
                    setLoadMoreState(data.hasNext);
                } else {
                    setLoadMoreState(false);
                    showEmptyText(R.string.dashboard_no_page_visitor);
                }
            }
        });
    }

    /**
     * onBottomComplete ends the pending bottom load; hasNext then controls whether another page
     * can load, whether it loads automatically at the bottom, and the footer style.
     */
    private void setLoadMoreState(boolean hasNext) {
        listView.setHasMore(hasNext);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(hasNext);
        listView.setOnBottomStyle(hasNext);
    }

    private void showEmptyText(int resId) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(resId);
    }

    /**
     * Shared by every callback of both requests, so the first response to arrive stops both the
     * progress view and the swipe spinner.
     */
    private void finishRefresh() {
        hideProgress();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Unlike the first load, this shows no progress view, because the swipe spinner is already
        // showing.
        pageNo = 1;
        refreshing = true;
        loadDashboard();
        loadVisitorPage();
    }
}
