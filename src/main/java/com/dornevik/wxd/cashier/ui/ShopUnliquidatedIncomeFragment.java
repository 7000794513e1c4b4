/*
 * Shows a paged list of sold-trade orders for the status passed in the "settled_type" argument,
 * with pull-to-refresh and a load-more footer. onCreateView builds the list, resets paging and
 * requests page 1. onRefresh and the bottom listener both go through loadPage, whose callback
 * hands the response to showOrders. showOrders appends rows to orderList, which the adapter
 * shares, and works out the page count. It advances pageNo only when another page exists, then
 * syncs the footer through updateLoadMore. The refreshing flag set by onRefresh makes the next
 * response clear the old rows before adding new ones.
 */
package com.dornevik.wxd.cashier.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.cashier.adapter.TradeAdapter;
import com.dornevik.wxd.cashier.api.CashierApi;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.order.api.entity.OrderListResponse;
import com.dornevik.wxd.order.api.entity.TradeModel;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未结算收入的订单列表
 */

public class ShopUnliquidatedIncomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 订单列表数据
     */
    private List<TradeModel> orderList;
    /**
     * 订单列表的adapter
     */
    private TradeAdapter adapter;

    /**
     * 订单列表
     */
    private DropDownListView listView;
    /**
     * 空页面
     */
    private View emptyView;
    /**
     * 支持下拉刷新
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * 当前页
     */
    private int pageNo = 1;
    /**
     * 页长
     */
    private int pageSize = 20;
    /**
     * 是否还有数据
     */
    private boolean hasMore = false;
    /**
     * 是否在刷新
     */
    private boolean refreshing = false;
    /**
     * 是否在加载
     */
    private boolean loading = false;

    /**
     * Default status sent with each request; onCreateView overwrites it with the "settled_type"
     * argument before the first load.
     */
    private String status = "TRADE_BUYER_SIGNED";

    /**
     * 新建实例
     *
     * @return 本类实例
     */
    public static ShopUnliquidatedIncomeFragment newInstance() {
        // Sets no arguments, yet onCreateView reads "settled_type" from getArguments(), so the
        // caller has to supply arguments before the view is created.
        ShopUnliquidatedIncomeFragment fragment = new ShopUnliquidatedIncomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logError("attachActivity", "onCreateView");
        View root = inflater.inflate(R.layout.fragment_dropdown_list_with_divider, container, false);

        // 查询不到数据的提示语
        emptyView = root.findViewById(R.id.empty);
        TextView emptyTitle = (TextView) emptyView.findViewById(R.id.empty_txt);
        emptyTitle.setText(R.string.consumer_no_detail);

        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);
        // 订单列表
        if (orderList == null) {
            // The list outlives the view, so only the first creation allocates it; later creations
            // reuse it and clear it below.
            orderList = new ArrayList<>();
        }
        // The adapter wraps orderList itself, so showOrders only has to add to the list and call
        // notifyDataSetChanged for the rows to appear.
        adapter = new TradeAdapter(orderList);
        listView = (DropDownListView) root.findViewById(R.id.drop_down_list);
        // Stays hidden until showOrders receives a non-empty page.
        listView.setVisibility(View.GONE);
        // 滚动到底部是否显示no more
        listView.setShowFooterWhenNoMore(true);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openOrderDetail(position);
            }
        });

        // 底部加载更多的监听
        listView.setOnBottomListener(new OrderBottomLoadListener());

        status = getArguments().getString("settled_type");
        // Always loads page 1 here, so pageNo and the orderList that was kept are reset first.
        pageNo = 1;
        orderList.clear();
        loadPage(1);
        return root;
    }

    /**
     * 打开订单详情
     *
     * @param position 索引
     */
    private void openOrderDetail(int position) {

        // Ignores positions past the end of the loaded data, so a tap on a row that has no order
        // behind it opens nothing.
        if (orderList.size() > position) {
            String tid = orderList.get(position).tid;
            // The order-detail URL template is filled with the trade id first and the shop id
            // second; the same id also goes into the bundle as "trade_id".
            Bundle bundle = WebRouter.putWebConfig(new Bundle(), WebConfig.forUrl(String.format(getString(R.string.order_detail_web_url), tid, UserSession.getShopId())));
            bundle.putString("trade_id", tid);
            ARouter.getInstance().build("/order/detail").with(bundle).navigation(getActivity());
        }
    }


    @Override
    public void onRefresh() {
        // Old rows are not cleared here; showOrders clears them when the reply arrives, so the
        // list stays populated while the refresh request runs.
        refreshing = true;
        pageNo = 1;

        loadPage(pageNo);
    }

    /**
     * 加载订单列表数据
     *
     * @param page 页码
     */
    private void loadPage(final int page) {
        Map<String, String> map = new HashMap<>();
        // total_results must stay in this list, since showOrders derives the page count from it.
        map.put("fields", "tid,pic_thumb_path,title,profit,price,created,handled,total_results,num_iid,type,feedback,refund_state");
        map.put("status", status);
        // Page numbers are 1-based and sent as strings, like every other parameter.
        map.put("page_no", page + "");
        map.put("page_size", pageSize + "");
        CashierApi.getInstance().getSoldTrades(getActivity(), map, new ApiCallback<OrderListResponse>() {
            @Override
            public boolean handleResponse(ResultStatus result) {
                // Returning false leaves result handling to ApiCallback's default, so onData
                // still runs for ordinary responses.
                return false;
            }

            @Override
            public void onData(OrderListResponse data, int code) {
                super.onData(data, code);
                showOrders(data);
            }
        });
    }

    /**
     * 订单加载完成后展示并将当前页加一
     *
     * @param data 请求到的数据
     */
    private void showOrders(OrderListResponse data) {
        // Clearing only once the refresh reply is in hand avoids an empty list during the request
        // and keeps load-more pages from mixing with the refreshed page.
        if (refreshing) {
            refreshing = false;
            orderList.clear();
            adapter.notifyDataSetChanged();
        }
        // Stops the pull-to-refresh spinner for every reply, load-more replies included.
        swipeRefresh.setRefreshing(false);

        int totalResult = data.totalResults;
        List<TradeModel> list = data.tradeList;

        // 提示没有数据
        if (totalResult == 0 || list == null) {
            // Returns before pageNo and the footer are touched, so an empty reply leaves hasMore
            // and the footer as they were.
            listView.setEmptyView(emptyView);
            return;
        }

        // 显示列表
        listView.setVisibility(View.VISIBLE);
        for (TradeModel entity : list) {
            orderList.add(entity);
        }
        adapter.notifyDataSetChanged();

        // Rounds the page count up, e.g. 45 results with pageSize 20 gives 45/20 = 2 plus 1 for
        // the remainder 5, so 3 pages.
        int totalPages = totalResult / pageSize;
        if (totalResult % pageSize != 0) {
            ++totalPages;
        }
        // pageNo names the next page to request and moves only after a successful reply. In the
        // 3-page example, page 1 leads to pageNo 2, and after page 3 pageNo stays at 3 with
        // hasMore false.
        if (pageNo < totalPages) {
            hasMore = true;
            ++pageNo;
        } else {
            hasMore = false;
        }

        updateLoadMore(hasMore);
    }

    /**
     * 更新列表底部加载更多的状态
     *
     * @param bHasMore 是否还有更多数据
     */
    private void updateLoadMore(boolean bHasMore) {

        // Passes the same flag to every footer setting after onBottomComplete, so the footer
        // matches whether showOrders found another page.
        listView.setHasMore(bHasMore);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(bHasMore);
        listView.setOnBottomStyle(bHasMore);
    }

    /**
     * inner class, listener who listen on more
     */
    private class OrderBottomLoadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // pageNo already names the next page, because showOrders advanced it after the last
            // successful reply.
            loadPage(pageNo);
        }
    }
}
