/*
 * Shows an order dashboard for one time interval: a list header with paid and delivered counts, a
 * two-series line chart, and a paged item sales ranking list below it. onCreateView wires the
 * header's click targets to the order management route, reads the interval from the arguments,
 * then starts the chart request and the first page request together; pull-to-refresh repeats that
 * pair with pageNo reset to 1. The chart response rewrites the shared dates and values lists,
 * which the marker view reads by x index when a point is touched. The refreshing flag makes the
 * next successful list response drop the old rows before adding new ones, while later pages are
 * appended.
 */
package com.dornevik.wxd.statistics.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.utils.MarkerView;
import com.dornevik.wxd.common.holder.OrderSentEvent;
import com.dornevik.wxd.common.holder.WaitSendEvent;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsDetailItem;
import com.dornevik.wxd.statistics.adapter.OrderSalesAdapter;
import com.dornevik.wxd.statistics.api.DashboardApi;
import com.dornevik.wxd.statistics.entity.DashboardOrderListResponse;
import com.dornevik.wxd.statistics.entity.DashboardOrderModel;
import com.dornevik.wxd.statistics.entity.DashboardOrderPointModel;
import com.dornevik.wxd.statistics.entity.OrderSalesModel;
import com.dornevik.wxd.statistics.widget.CustomLineChartBase;
import com.dornevik.wxd.statistics.widget.CustomMarkerView;

import com.youzan.http.ApiError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import com.dornevik.wxd.statistics.R;

/**
 * 列表数据
 */
public class DataStatisticsOrderFragment extends AbsFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeLayout;
    private DropDownListView dropDownList;
    private OrderSalesAdapter orderAdapter;
    /**
     * Shared with orderAdapter: rows from each page are appended here, and the same list is handed
     * to the adapter again after each change.
     */
    private List<OrderSalesModel> orderList = new ArrayList<>();
    private TextView emptyView;

    /**
     * Default used when there are no arguments; otherwise replaced by the "interval" argument,
     * which is then sent with both requests and passed to the adapter.
     */
    private String interval = "week";
    /**
     * Page requested by the next list load; starts at 1, is reset to 1 on refresh, and is advanced
     * only when a response reports hasNext.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * Set before a first-page load so the next successful list response clears the old rows first;
     * only that response resets it.
     */
    private boolean refreshing = false;
    private CustomLineChartBase lineChart;

    /**
     * One color per chart series, in the same order as values: paid first, delivered second.
     */
    private ArrayList<Integer> lineColors;

    private EventBus eventBus = EventBus.getDefault();

    /**
     * Index-aligned with values: values.get(0) holds paid counts and values.get(1) delivered
     * counts, one entry per date. The marker looks all three up by the same x index.
     */
    private List<String> dates = new ArrayList<>();
    private List<List<Float>> values = new ArrayList<>();

    private VisitorListener listener;
    private View headerView;
    private TextView intervalTitle;
    private TextView payCountView;
    private TextView deliverCountView;
    private View sendOrderView;
    private View payOrderView;
    private View orderManageView;

    /**
     * Returns a fragment without arguments, so interval stays "week" unless arguments are set
     * before the view is created.
     */
    public static DataStatisticsOrderFragment newInstance() {
        DataStatisticsOrderFragment f = new DataStatisticsOrderFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_statistics_list, container, false);
        // Inflated without a parent because it is added to the list as a header below, not to the
        // fragment layout.
        headerView = inflater.inflate(R.layout.dashboard_order_header, null);
        intervalTitle = (TextView) headerView.findViewById(R.id.interval_title);
        payCountView = (TextView) headerView.findViewById(R.id.pay_count);
        deliverCountView = (TextView) headerView.findViewById(R.id.deliver_count);
        emptyView = (TextView) headerView.findViewById(R.id.empty_view);
        orderManageView = headerView.findViewById(R.id.order_manage);
        payOrderView = headerView.findViewById(R.id.pay_order);
        sendOrderView = headerView.findViewById(R.id.send_order);

        // Each shortcut posts its event on the default EventBus before navigating; the order
        // manage route itself is opened without extras.
        payOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                eventBus.post(new WaitSendEvent());
                openOrderManage();
            }
        });
        sendOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                eventBus.post(new OrderSentEvent());
                openOrderManage();
            }
        });
        orderManageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openOrderManage();
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            // Bundle.getString gives null when the key is missing, which leaves interval null; a
            // value other than the three below leaves the title unchanged.
            interval = bundle.getString("interval");
            if ("week".equals(interval)) {
                intervalTitle.setText(R.string.dashboard_order_7day);
            } else if ("month".equals(interval)) {
                intervalTitle.setText(R.string.dashboard_order_30day);
            } else if ("quarter".equals(interval)) {
                intervalTitle.setText(R.string.dashboard_order_90day);
            }
        }

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout
                .setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);

        dropDownList = (DropDownListView) view.findViewById(R.id.drop_down_list);
        dropDownList.setShowFooterWhenNoMore(true);
        // The header is added as not selectable and takes position 0, so clicks are resolved
        // through parent.getAdapter(), which counts the header, rather than by indexing orderList.
        dropDownList.addHeaderView(headerView, null, false);
        dropDownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                OrderSalesModel item = (OrderSalesModel) parent.getAdapter().getItem(position);
                openGoodsDetail(item);
            }
        });
        // The bottom listener asks for the page at the current pageNo without setting refreshing,
        // so its rows are appended to the list.
        dropDownList.setOnBottomListener(new RetryLoadListener());
        dropDownList.setVisibility(View.VISIBLE);
        orderAdapter = new OrderSalesAdapter(orderList, interval);
        dropDownList.setAdapter(orderAdapter);

        initChart(view);
        // Initial load: refreshing is set so the first list response replaces any rows, and the
        // progress shown here is hidden by whichever request calls stopRefreshing first.
        pageNo = 1;
        refreshing = true;
        showProgress();
        loadChartData();
        loadOrderList();
        return view;
    }

    private void openOrderManage() {
        ARouter.getInstance().build("/order/manage").navigation(getActivity());
    }

    public void setListener(VisitorListener l) {
        listener = l;
    }

    private void initChart(View view) {
        lineColors = new ArrayList<>();
        lineColors.add(getResources().getColor(R.color.line_chart_color_1));
        lineColors.add(getResources().getColor(R.color.line_chart_color_2));
        // The two colors must be added before any data arrives, because updateChart passes
        // lineColors on every chart update.
        lineChart = (CustomLineChartBase) view.findViewById(R.id.line_chart);
        lineChart.setBorderPosition(new BarLineChartBase.BorderPosition[] {
                BarLineChartBase.BorderPosition.TOP, BarLineChartBase.BorderPosition.BOTTOM,
                BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.RIGHT,
        });
        lineChart.setLineChartNoData(7);
        lineChart.setMarkerView(createMarkerView());
    }

    @Override
    protected void onFirstVisible() {
    }

    /**
     * The marker shows the touched point's date label and both series values; its text and
     * placement depend on interval and on the x index.
     */
    protected MarkerView createMarkerView() {
        return new CustomMarkerView(getActivity(), R.layout.custom_marker_view) {
            @Override
            protected void updateValues(Entry e, int dataSetIndex) {
                // The same x index selects the date and the value in both series.
                int xIndex = e.getXIndex();
                int topEndIndex = dates.size();
                List<Float> bills = values.get(0);
                List<Float> expresss = values.get(1);
                String xValue = DateUtils.formatDate(dates.get(xIndex));
                String billValue;
                String expressValue;

                // For "week" each point is one day, so the label is a single date and the values
                // are daily counts.
                if ("week".equals(interval)) {
                    billValue = String.format(getString(R.string.day_pay_count), bills.get(xIndex));
                    expressValue = String.format(getString(R.string.day_deliver_count), expresss.get(xIndex));
                } else {
                    billValue = String.format(getString(R.string.day_average_pay_count), bills.get(xIndex));
                    expressValue = String.format(getString(R.string.day_average_deliver_count),
                            expresss.get(xIndex));
                    // For longer intervals each point starts a period, so its label runs to the
                    // next point's date. With dates [d0, d1, d2], index 0 shows formatDate(d0) +
                    // "-" + formatEndDate(d1), and the last index 2 keeps formatDate(d2) only.
                    if (xIndex != topEndIndex - 1) {
                        if (xIndex < topEndIndex - 1) {
                            xValue += "-" + DateUtils.formatEndDate(dates.get(xIndex + 1));
                        } else {
                            xValue = null;
                        }
                    }
                }

                String content = billValue + "   " + expressValue;
                valueXView.setText(xValue);
                valueY0View.setText(billValue);
                valueY1View.setText(expressValue);
                LogUtil.log(content + "\n" + xValue);
            }

            @Override
            protected void setValuesLocation(Entry e) {
                // Points past index 2 open the marker to the left of the touched point, shifted by
                // its own measured width so its right edge sits at the point; indices 0 to 2 open
                // it to the right.
                setMarkerViewLeft(e.getXIndex() > 2);
                setY(lineChart.getLineChartTopPosition());
                // Measuring with UNSPECIFIED specs gives the content's natural width, which
                // getMeasuredWidth then supplies to the left offset.
                measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                setOffset(isMarkerViewLeft() ? -getMeasuredWidth() : 0 , 0);
            }
        };
    }

    private void updateChart(List<String> dates, List<List<Float>> values) {
        // The dates serve as the axis labels and also go along with the values.
        lineChart.setDate(dates);
        lineChart.setChartData(dates, values, 0, lineColors);
    }

    private void openGoodsDetail(OrderSalesModel order) {
        // Nothing happens unless the row carries a goodsId; that id is the only request parameter.
        if (order != null && !StringUtils.isEmpty(order.goodsId)) {
            final Map<String, String> params = new HashMap<>();
            params.put("num_iid", order.goodsId);
            DashboardApi.getInstance().getGoodsDetail(getActivity(), params, new ApiCallback<GoodsDetailItem>() {
                @Override
                public void onData(GoodsDetailItem data, int statusCode) {
                    if (data != null) {
                        // Listed items get type "0" and all others "2".
                        String type = data.isListing ? "0" : "2";
                        // A summary item built from the detail fields travels with the route as a
                        // parcelable extra, next to the individual string extras.
                        FenXiaoGoodsItem item = new FenXiaoGoodsItem(data.title, data.shareUrl,
                                data.picThumbUrl, data.numIid, data.alias);
                        ARouter.getInstance().build("/goods/detail")
                                .withString("webview_link_url", data.detailUrl + "&pagetype=reduce")
                                .withString("title", data.title)
                                .withString("type", type)
                                .withString("kdt_goods_id", data.numIid)
                                .withString("goods_image_url", data.picUrl)
                                .withString("share_url", data.shareUrl)
                                .withString("goods_alias", data.alias)
                                .withBoolean("show_supplier", false)
                                .withParcelableArrayList("tag_ids", data.goodsTagItems)
                                .withParcelable("extra_shop_product", item)
                                .navigation(getActivity());
                    }
                }

                // Falls back to the market search detail when the goods detail request fails
                @Override
                public boolean handleResponse(ResultStatus status) {
                    openSearchGoods(order);
                    return true;
                }
            });
        }
    }

    /**
     * Reached only from the goods detail failure path, where order has already passed the null and
     * goodsId checks; a null response opens nothing.
     */
    private void openSearchGoods(OrderSalesModel order) {
        final Map<String, String> params = new HashMap<>();
        params.put("num_iid", order.goodsId);
        DashboardApi.getInstance().getFenxiaoGoodsParent(getActivity(), params, new ApiCallback<FenXiaoGoodsItem>() {
            @Override
            public void onData(FenXiaoGoodsItem data, int statusCode) {
                if (data != null) {
                    ARouter.getInstance().build("/market/searchgoods/detail")
                            .withString("goods_alias", data.alias)
                            .withString("goods_name", data.name)
                            .withString("detail_url", data.detailUrl)
                            .navigation(getActivity());
                }
            }
        });
    }

    /**
     * Fetches the header counts and chart series. dates and values are replaced by the new points
     * on success, right before the chart is updated with them.
     */
    private void loadChartData() {
        DashboardApi.getInstance().getOrderDetail(getActivity(), interval, new ApiCallback<DashboardOrderModel>() {
            @Override
            public boolean handleResponse(ResultStatus status){
                // Both requests call stopRefreshing, so the spinner stops as soon as the first of
                // them finishes, success or failure.
                stopRefreshing();
                return false;
            }

            @Override
            public void onData(DashboardOrderModel data, int statusCode) {
                stopRefreshing();
                if (data != null) {
                    // The header counts are updated even when the response has no chart points.
                    payCountView.setText(data.billCount);
                    deliverCountView.setText(data.expressCount);

                    // The points arrive as a JSON string that Gson parses into a list; an empty
                    // string leaves the previous chart, dates and values unchanged.
                    if (!StringUtils.isEmpty(data.orderPointModelList)) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<DashboardOrderPointModel>>() {
                        }.getType();
                        ArrayList<DashboardOrderPointModel> points = gson.fromJson(data.orderPointModelList, listType);

                        List<Float> bills = new ArrayList<>();
                        List<Float> expresss = new ArrayList<>();
                        // The lists are cleared in place rather than replaced, so the marker keeps
                        // reading these same objects.
                        dates.clear();
                        values.clear();

                        // Example: points (d0, bill 3, express 1) and (d1, bill 5, express 2) give
                        // dates [d0, d1] and values [[3, 5], [1, 2]].
                        for (DashboardOrderPointModel point : points) {
                            dates.add(point.date);
                            bills.add(Float.valueOf(point.bill));
                            expresss.add(Float.valueOf(point.express));
                        }
                        values.add(bills);
                        values.add(expresss);
                        updateChart(dates, values);
                    }
                }
            }
        });
    }

    private void loadOrderList() {
        Map<String, String> params = new HashMap<>();
        params.put("interval", interval);
        params.put("page_no", pageNo + "");
        params.put("page_size", pageSize + "");
        DashboardApi.getInstance().getItemSalesRanking(getActivity(), params, new ApiCallback<DashboardOrderListResponse>() {
            @Override
            public boolean handleResponse(ResultStatus status){
                // On failure the existing rows stay and the network error text shows in the
                // header. refreshing stays set, so the next successful load still clears first.
                stopRefreshing();
                showEmptyMessage(R.string.net_error_tip);
                return false;
            }

            @Override
            public void onData(DashboardOrderListResponse data, int statusCode) {
                stopRefreshing();
                // Clearing happens only when a response arrives, so the old rows stay visible
                // during a refresh until new data replaces them.
                if (refreshing) {
                    refreshing = false;
                    orderList.clear();
                    orderAdapter.setOrders(orderList);
                }
                // A null or empty page turns off load-more and shows the no-data message in the
                // header, even when earlier pages already filled the list.
                if (data != null && data.orderSales != null && data.orderSales.size() > 0) {
                    orderList.addAll(data.orderSales);
                    emptyView.setVisibility(View.GONE);
                    orderAdapter.setOrders(orderList);

                    // Example: page 1 with hasNext true moves pageNo to 2 for the next bottom
                    // load; with hasNext false pageNo stays at 1, so a later bottom load requests
                    // the same page again.
                    if (data.hasNext) {
                        pageNo += 1;
                    }
                    setLoadMoreEnabled(data.hasNext);
                } else {
                    setLoadMoreEnabled(false);
                    showEmptyMessage(R.string.dashboard_no_order_data);
                }
            }
        });
    }

    private void setLoadMoreEnabled(boolean hasNext) {
        dropDownList.setHasMore(hasNext);
        // Ends the pending bottom load on the list before hasNext sets auto-loading and the footer
        // style.
        dropDownList.onBottomComplete();
        dropDownList.setAutoLoadOnBottom(hasNext);
        dropDownList.setOnBottomStyle(hasNext);
    }

    private void showEmptyMessage(int resId) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(resId);
    }

    private void stopRefreshing() {
        hideProgress();
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Same sequence as the first load in onCreateView except showProgress, since the swipe
        // layout shows its own indicator.
        pageNo = 1;
        refreshing = true;
        loadChartData();
        loadOrderList();
    }

    /**
     * Loads the page at the current pageNo and keeps the current rows, so it both continues paging
     * and retries after an error.
     */
    private class RetryLoadListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadOrderList();
        }
    }
}
