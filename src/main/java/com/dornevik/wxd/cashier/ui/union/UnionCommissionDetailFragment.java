/*
 * Shows a paged list of share (union) orders for the status given in the "settled_type" argument,
 * with pull-to-refresh and a load-more footer. onCreateView resets paging and requests page 1, and
 * onRefresh and the bottom listener go through loadPage as well. The request callback handles each
 * reply inline: it clears rows after a refresh, appends the new page to orderList and hands that
 * list to the adapter with setOrders. It then advances pageNo when more pages remain. Tapping a
 * row opens the order-detail page, using the part of the order index before the first "-" as the
 * trade id.
 */
package com.dornevik.wxd.cashier.ui.union;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.cashier.adapter.UnionOrderAdapter;
import com.dornevik.wxd.cashier.api.CashierApi;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.UnionOrderListEntity;
import com.dornevik.wxd.common.business.entity.UnionOrderModel;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享赚收入列表推广佣金详情页
 */
public class UnionCommissionDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 订单列表数据
     */
    private List<UnionOrderModel> orderList;
    /**
     * 订单列表的adapter
     */
    private UnionOrderAdapter adapter;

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
     * Default status; onCreateView replaces it with the "settled_type" argument, which
     * UnionUnsettledDetailActivity sets to "settlement" or "invalid".
     */
    private String status = "finish";

    public static UnionCommissionDetailFragment newInstance() {
        // Sets no arguments, so whoever creates the fragment must call setArguments with
        // "settled_type" before it is shown, as UnionUnsettledDetailActivity does.
        UnionCommissionDetailFragment fragment = new UnionCommissionDetailFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dropdown_list_with_divider, container, false);

        emptyView = root.findViewById(R.id.empty);
        TextView emptyTitle = (TextView) emptyView.findViewById(R.id.empty_txt);
        emptyTitle.setText(R.string.consumer_no_detail);

        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);
        // 订单列表
        if (orderList == null) {
            // Allocated only on the first view creation; later creations reuse the list and clear
            // it below.
            orderList = new ArrayList<>();
        }
        adapter = new UnionOrderAdapter(orderList);
        listView = (DropDownListView) root.findViewById(R.id.drop_down_list);
        // Hidden until the first non-empty page arrives.
        listView.setVisibility(View.GONE);
        // 滚动到底部是否显示no more
        listView.setShowFooterWhenNoMore(true);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openOrderDetail(position);                }
        });

        // 底部加载更多的监听
        listView.setOnBottomListener(new CommissionBottomLoadListener());

        // Read before loadPage(1) so that the first request already carries the right status.
        status = getArguments().getString("settled_type");
        // Starts from page 1 and resets pageNo and orderList, so nothing carries over if the view
        // is recreated.
        pageNo = 1;
        orderList.clear();
        loadPage(1);
        return root;
    }

    @Override
    public void onRefresh() {
        // The flag makes the next reply clear the old rows, which stay visible until that reply
        // comes in.
        refreshing = true;
        pageNo = 1;

        loadPage(pageNo);
    }

    /**
     * 打开订单详情
     *
     * @param position 索引
     */
    private void openOrderDetail(int position) {

        // Positions past the loaded data are ignored.
        if (orderList.size() > position) {
            String tid = null;
           // An index such as "123-4" yields trade id "123"; when the index is empty, tid stays
           // null and the detail page is still opened.
           String orderIndex = orderList.get(position).getOrderIndex();
            if (!StringUtils.isEmpty(orderIndex)) {
                // An index without "-" splits into a single element, so the whole string becomes
                // the trade id.
                String[] temp = orderIndex.split("-");
                tid = temp[0];
            }
            Bundle bundle = WebRouter.putWebConfig(new Bundle(), WebConfig.forUrl(String.format(getString(R.string.order_detail_web_url), tid, UserSession.getShopId())));
            bundle.putString("trade_id", tid);
            ARouter.getInstance().build("/order/detail").with(bundle).navigation(getActivity());

        }
    }

    /**
     * 加载订单列表数据
     *
     * @param page 页码
     */
    private void loadPage(final int page) {
        // Unlike the sold-trades request, no "fields" list is sent; only status and paging go to
        // getUnionOrders.
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("page_no", page + "");
        map.put("page_size", pageSize + "");
        CashierApi.getInstance().getUnionOrders(getActivity(), map, new ApiCallback<UnionOrderListEntity>() {
            @Override
            public void onData(UnionOrderListEntity data, int code) {
                // The reset runs before the null check, so a refresh that returns no data still
                // empties the list.
                if (refreshing) {
                    refreshing = false;
                    orderList.clear();
                    adapter.setOrders(orderList);
                }
                // The spinner stops for every reply, including a null one.
                swipeRefresh.setRefreshing(false);

                // With null data, paging and the footer stay unchanged, so the next bottom tap
                // asks for the same page again.
                if (data != null) {

                    int totalResult = data.totalResult;
                    List<UnionOrderModel> list = data.orderList;

                    // A zero total, a missing list or an empty list all count as no data and show
                    // the empty view.
                    if (totalResult <= 0 || list == null || list.size() <= 0) {
                        listView.setEmptyView(emptyView);
                        return;
                    }

                    listView.setVisibility(View.VISIBLE);
                    orderList.addAll(list);
                    // The same list instance goes back to the adapter after each change, so the
                    // adapter always shows exactly what orderList holds.
                    adapter.setOrders(orderList);

                    // Rounds up, e.g. exactly 20 results gives 20/20 = 1 with no remainder, so one
                    // page; pageNo 1 is not below 1 and hasMore turns false.
                    int totalPages = totalResult / pageSize;
                    if (totalResult % pageSize != 0) {
                        ++totalPages;
                    }
                    if (pageNo < totalPages) {
                        hasMore = true;
                        ++pageNo;
                    } else {
                        hasMore = false;
                    }

                    updateLoadMore(hasMore);
                }
            }
        });
    }


    /**
     * 更新列表底部加载更多的状态
     *
     * @param bHasMore 是否还有更多数据
     */
    private void updateLoadMore(boolean bHasMore) {
        // Passes the same flag to every footer setting after onBottomComplete, so the footer
        // reflects whether another page exists.
        listView.setHasMore(bHasMore);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(bHasMore);
        listView.setOnBottomStyle(bHasMore);

    }

    /**
     * inner class, listener who listen on more
     */
    private class CommissionBottomLoadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Requests pageNo, which the reply handler already advanced past the last loaded page.
            loadPage(pageNo);
        }
    }

}
