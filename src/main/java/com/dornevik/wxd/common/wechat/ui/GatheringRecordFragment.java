/*
 * Lists QR collection records for one trade status, grouped by month through
 * QrTradeStatisticsAdapter. initData first fetches monthly statistics, and only when they are
 * non-empty does loadOrders fetch page 1. Later pages are requested from the list's bottom
 * listener using the pageNo field, which each response advances. Tapping a non-header row opens
 * the detail screen that matches the status and passes the trade under "qr_trade". The status
 * comes from the "trade_status" argument and defaults to TRADE_RECEIVED.
 */
package com.dornevik.wxd.common.wechat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.wechat.qrrecord.QrTradeStatisticsAdapter;
import com.dornevik.wxd.common.wechat.qrapi.QrApi;
import com.dornevik.wxd.common.wechat.entity.QrOrderList;
import com.dornevik.wxd.common.wechat.entity.QrOrderStatisticsList;
import com.dornevik.wxd.common.wechat.entity.QrTrade;
import com.dornevik.wxd.common.wechat.entity.QrTradeStatistics;
import com.dornevik.wxd.common.widget.PinnedLoadMoreListView;
import com.youzan.http.ApiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GatheringRecordFragment extends AbsFragment {

    private PinnedLoadMoreListView listView;
    private QrTradeStatisticsAdapter adapter;
    private List<QrTradeStatistics> statistics;
    /**
     * Every trade loaded so far; it would be cleared before appending only while refreshing is
     * true.
     */
    private List<QrTrade> trades;
    private View emptyView;
    private final String waitReceivedStatus = "WAIT_RECEIVED";
    private final String tradeReceivedStatus = "TRADE_RECEIVED";
    private final String tradeExpiredStatus = "TRADE_EXPIRED";
    /**
     * The statistics query spans from this start date up to the time of the request; records
     * outside it are not counted.
     */
    private final String defaultStartDate = "2015-01-01 00:00:00";
    /** 订单记录在线拉取的当前页数 */
    private int pageNo = 1;
    /** 订单记录在线拉取每页大小 */
    private int pageSize = 20;
    private String tradeStatus = "TRADE_RECEIVED";

    /** 是否有更多 */
    private boolean hasMore = false;
    /** 是否正在刷新 */
    private boolean refreshing = false;

    /**
     * 添加在父 Activity 创建 Fragment 的方法，方便创建 Fragment
     */
    public static GatheringRecordFragment newInstance() {
        return new GatheringRecordFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gathering_pinned_record, container, false);

        emptyView = view.findViewById(R.id.empty);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.empty_txt);
        emptyTextView.setText(R.string.no_gathering_records);

        // Both lists are created only when null, so they outlive a rebuilt view while the fragment
        // instance lasts.
        if (trades == null) {
            trades = new ArrayList<>();
        }

        if (statistics == null) {
            statistics = new ArrayList<>();
        }

        adapter = new QrTradeStatisticsAdapter();
        // The adapter starts on the empty list, and loadStatistics later replaces it with the
        // fetched statistics.
        adapter.setStatistics(statistics);

        listView = (PinnedLoadMoreListView) view.findViewById(R.id.pinned_section_list_view);
        listView.setShowFooterWhenNoMore(true);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTradeDetail(position);
            }
        });
        listView.setOnBottomListener(new LoadMoreListener());

        Bundle args = getArguments();
        // The default status stays when there are no arguments or the key is absent.
        if (args != null && !args.isEmpty() && args.containsKey("trade_status")) {
            tradeStatus = args.getString("trade_status");
        }

        LogUtil.logError("", tradeStatus + " ==");

        // Stays 0 for a status other than the three known ones.
        int fromTextRes = 0;
        if (tradeReceivedStatus.equals(tradeStatus)) {
            fromTextRes = R.string.gathering_paid;
        } else if (waitReceivedStatus.equals(tradeStatus)) {
            fromTextRes = R.string.gathering_wait_pay;
        } else if (tradeExpiredStatus.equals(tradeStatus)) {
            fromTextRes = R.string.gathering_overdue_pay;
        }

        adapter.setFromTextRes(fromTextRes);

        return view;
    }

    private void openTradeDetail(int position) {
        QrTradeStatisticsAdapter.TradeItem item = adapter.getEntry(position);

        // type 1 marks a section header row
        if (item.type != 1) {
            Class<?> activityClass = null;
            if (tradeReceivedStatus.equals(tradeStatus)) {
                activityClass = GatheringPaidActivity.class;
            } else if (waitReceivedStatus.equals(tradeStatus)) {
                activityClass = GatheringWaitPayActivity.class;
            } else if (tradeExpiredStatus.equals(tradeStatus)) {
                activityClass = GatheringOverduePayActivity.class;
            }
            QrTrade trade = item.getTrade();
            Intent intent = new Intent(getActivity(), activityClass);
            // Uses the key that each detail activity reads back with getSerializableExtra.
            intent.putExtra("qr_trade", trade);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Asks for month-by-month totals for the current status, from defaultStartDate until now, and
     * loads orders only when the result is non-empty.
     */
    private void loadStatistics() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", tradeStatus);
        params.put("start_created", defaultStartDate);
        // Locale.US keeps the digits and separators in the fixed pattern, whatever the device
        // locale.
        params.put("end_created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("statistics_by", "WITH_MONTH");

        QrApi.getInstance().fetchPriceStatistics(getActivity(), params, new ApiCallback<QrOrderStatisticsList>() {

            @Override
            public boolean handleResponse(ResultStatus result) {
                // Progress is shown from onConnect and hidden from either handleResponse or
                // onData.
                hideProgress();
                return false;
            }

            @Override
            public void onData(QrOrderStatisticsList response, int id) {
                hideProgress();
                if (response == null || response.qrTradeStatisticsList == null
                        || response.qrTradeStatisticsList.size() <= 0) {
                    // With no statistics, the empty view is shown and no orders are fetched.
                    listView.setEmptyView(emptyView);
                } else {
                    adapter.setStatistics(response.qrTradeStatisticsList);
                    loadOrders(1);
                }
            }

            @Override
            public void onConnect(final ApiError error) {
                showProgress();
            }
        });
    }

    /**
     * The parameter shadows the pageNo field, so the field is reached through
     * GatheringRecordFragment.this.
     */
    private void loadOrders(int pageNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", tradeStatus);
        params.put("page_no", pageNo + "");
        params.put("page_size", pageSize + "");

        QrApi.getInstance().fetchQrOrders(getActivity(), params, new ApiCallback<QrOrderList>() {
            @Override
            public void onData(QrOrderList response, int id) {
                if (refreshing) {
                    refreshing = false;
                    trades.clear();
                }

                // A null or empty page shows the empty view and leaves the load-more state
                // unchanged.
                if (response == null || response.total <= 0) {
                    listView.setEmptyView(emptyView);
                } else {
                    // New trades go both into the local list and into the adapter's rows.
                    trades.addAll(response.qrTradeList);
                    adapter.appendTrades(response.qrTradeList);
                    // Rounds up: total 45 with page size 20 gives 45 / 20 = 2 plus 1 for the
                    // remainder 5, so 3 pages.
                    int totalPageNum = response.total / pageSize;
                    if (response.total % pageSize != 0) {
                        totalPageNum++;
                    }

                    // With 3 pages the field goes 1 to 2 to 3; after page 3 the check 3 < 3 fails
                    // and hasMore turns false.
                    if (GatheringRecordFragment.this.pageNo < totalPageNum) {
                        hasMore = true;
                        GatheringRecordFragment.this.pageNo++;
                    } else {
                        hasMore = false;
                    }

                    setLoadMoreState(hasMore);
                }
            }
        });
    }

    /**
     * Applies the same flag to the list's has-more state, bottom auto-load and bottom style, and
     * ends its current load.
     */
    private void setLoadMoreState(boolean active) {
        listView.setHasMore(active);
        listView.onLoadComplete();
        listView.setAutoLoadOnBottom(active);
        listView.setOnBottomStyle(active);
    }

    @Override protected void initData() {
        // Loading always starts with statistics; orders follow only from its callback.
        loadStatistics();
    }

    private class LoadMoreListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Requests the page that the last response advanced the field to.
            loadOrders(GatheringRecordFragment.this.pageNo);
        }
    }
}
