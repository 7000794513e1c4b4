/*
 * Shows a paged drop-down list of the trades returned by OrderRemoteApi.fetchSoldTrades, either
 * filtered by order status and type or matched by a search keyword. The base class drives paging:
 * loadData asks for the current page and replaces the list, while loadMore asks again and appends.
 * Both go through requestTrades and onTradesLoaded, which fill tradeList; OrderListAdapter reads
 * that same list object. Filters come from the fragment arguments and are read again before every
 * status page request, so arguments changed after creation apply on the next load. Tapping a row
 * opens the order detail page with a URL built from the trade id and the current user id.
 */
package com.dornevik.wxd.order.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsDropDownListFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.order.api.OrderRemoteApi;
import com.dornevik.wxd.order.api.entity.OrderListResponse;
import com.dornevik.wxd.order.api.entity.OrderModel;
import com.dornevik.wxd.order.api.entity.TradeModel;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单列表
 *
 */
public class OrderListFragment extends AbsDropDownListFragment {

    // 订单状态 所有订单 为TRADE_ALL_FOR_WXD
    private String orderStatus = "TRADE_ALL_FOR_WXD";
    /**
     * Holds the same list object as tradeList, so adding to tradeList and then calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private OrderListAdapter adapter;
    /**
     * Backing list for the adapter. It is cleared on a refresh and appended to on load-more, and
     * is never replaced by a new list after onCreateView.
     */
    private List<TradeModel> tradeList;
    /**
     * Stored by searchTrades so that later loadData and loadMore calls repeat the same query with
     * a new page number. It stays null until the first search.
     */
    private String keyword;// 搜索关键字
    private String orderType = "ALL"; // 订单类型,ALL:全部订单
    /**
     * Set and read only through the accessors at the end of the class; nothing inside this class
     * acts on it.
     */
    private boolean pendingRefresh = false;
    /**
     * When true, loadData and loadMore run keyword searches instead of status pages, and onRefresh
     * ignores pull-to-refresh.
     */
    private boolean isSearch = false;

    /**
     * tid of the row tapped most recently, set in openOrderDetail.
     */
    private String selectedTid;

    public static OrderListFragment newInstance() {
        return new OrderListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        setEmptyText(R.string.no_order_data);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> nameAdapterView, View view, int position, long id) {
                // Forwards the click to the GrowingIO agent before the app's own handling.
                VdsAgent.onItemClick(this, nameAdapterView, view, position, id);
                openOrderDetail(position);
                // Only the "ALL" type logs the general event. Every other type, including the
                // feedback tab, logs under the feedback_order key.
                if (orderType.equals("ALL")) {
                    AnalyticsTracker.reportButtonClick("home.order_manage.order_cell_click");
                } else {
                    AnalyticsTracker.reportButtonClick("home.order_manage.feedback_order.order_cell_click");
                }

            }
        });

        // The list and adapter are created each time the view is created, so a recreated view
        // starts empty until the next load.
        tradeList = new ArrayList<>();
        adapter = new OrderListAdapter(tradeList);
        setAdapter(adapter);

        // Reads the filters before the first load; loadPage reads them again on every request.
        loadArguments();

        return ret;
    }

    private void openOrderDetail(final int position) {
        // Positions at or past the size of tradeList are ignored, so no navigation happens for
        // them.
        if (tradeList.size() > position) {
            selectedTid = tradeList.get(position).tid;
            final String orderDetailUrlTemplate = getString(R.string.order_detail_web_url);
            // The template is filled with the trade id first and the user id second, in that
            // order.
            String url = String.format(orderDetailUrlTemplate, selectedTid, UserSession.getUserId());
            // The bundle carries the web config for the URL plus trade_id and order_url extras.
            // Navigation uses request code 1 on the hosting activity, so any result goes back to
            // that activity.
            final Bundle bundle = WebRouter.putWebConfig(new Bundle(), WebConfig.forUrl(url));
            bundle.putString("trade_id", selectedTid);
            bundle.putString("order_url", url);
            ARouter.getInstance().build("/order/detail")
                    .with(bundle)
                    .navigation(getActivity(), 1);
        }
    }

    /**
     * Only keys that are present override the current values. A null or empty bundle leaves the
     * defaults (TRADE_ALL_FOR_WXD, ALL, not searching) unchanged.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (null != args && !args.isEmpty()) {
            if (args.containsKey("order_status")) {
                orderStatus = args.getString("order_status");
            }

            if (args.containsKey("order_type")) {
                orderType = args.getString("order_type");
            }

            if (args.containsKey("is_search")) {
                isSearch = args.getBoolean("is_search");
            }
        }
    }

    @Override
    protected void loadData() {
        // Passes refresh=true, so the loaded page replaces the list instead of being added to it.
        if (isSearch) {
            searchTrades(keyword, getCurrentPage(), true);
        } else {
            loadPage(getCurrentPage(), true);
        }
    }

    @Override
    protected void loadMore() {
        // Passes refresh=false, so the loaded page is appended to the rows already shown.
        if (isSearch) {
            searchTrades(keyword, getCurrentPage(), false);
        } else {
            loadPage(getCurrentPage(), false);
        }
    }

    private void loadPage(int page, boolean refresh) {
        // Reading the arguments here lets a host change order_status or order_type between loads
        // without creating a new fragment.
        loadArguments();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", orderStatus);
        // Only the TRADE_BUYER_SIGNED status adds the fixed senderId parameter.
        if ("TRADE_BUYER_SIGNED".equals(orderStatus)) {
            params.put("senderId", "123");
        }
        params.put("type", orderType);
        params.put("page_no", page + "");
        // The page size of 20 must match the divisor used in onTradesLoaded, or the computed page
        // count will be wrong.
        params.put("page_size", "20");
        requestTrades(params, refresh);
    }

    /**
     * Public so the host can start a search. It sends only the keyword and paging values, with no
     * status or type filter.
     */
    public void searchTrades(String keyword, int page, boolean refresh) {
        this.keyword = keyword;
        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", page + "");
        params.put("page_size", "20");
        params.put("keyword", keyword);
        requestTrades(params, refresh);
    }

    private void requestTrades(HashMap<String, String> params, final boolean refresh) {
        // Both callbacks end the load-more state. handleResponse also stops the refresh spinner.
        // onData passes the refresh flag on, so the same request path serves both replacing and
        // appending.
        OrderRemoteApi.getInstance().fetchSoldTrades(getActivity(), params, new ApiCallback<OrderListResponse>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                stopRefreshing();
                getListView().finishLoading();
                return false;
            }

            @Override
            public void onData(OrderListResponse res, int statusCode) {
                super.onData(res, statusCode);
                onTradesLoaded(res, refresh);
                getListView().finishLoading();
            }

        });
    }

    private void onTradesLoaded(OrderListResponse res, boolean updateAdapter) {
        // A refresh clears the list before adding the new page. Load-more keeps the earlier rows.
        if (updateAdapter) {
            tradeList.clear();
        }

        // totalResults is the count across all pages, not the size of this page. It decides both
        // the empty case and the page count.
        int count = res.totalResults;
        stopRefreshing();

        showList();

        List<TradeModel> trades = res.tradeList;

        // 无数据
        if (count == 0 || (null == trades)) {
            // The adapter is notified even with no data, so rows cleared by a refresh disappear
            // before the empty view is shown.
            adapter.notifyDataSetChanged();
            showEmptyView();
        } else {
            // 刷新数据
            for (TradeModel trade : trades) {
                List<OrderModel> orderList = trade.orderList;
                // Marks the trade as own when any of its orders is an own product that has not
                // been sent.
                trade.isOwn = hasUnsentOwnProduct(trade.orderList);
                trade.orderList = orderList;
                tradeList.add(trade);
            }
            adapter.notifyDataSetChanged();

            // 加载下一页
            int pageCount = (count / 20);
            if (0 != (count % 20)) {
                pageCount++;
            }
            // The page count goes to the base class's advancePage, and its result sets whether
            // load-more stays enabled.
            setLoadMoreState(advancePage(pageCount));
        }
    }

    /**
     * {@link TradeModel#isOwn}
     */
    private boolean hasUnsentOwnProduct(List<OrderModel> orders) {
        // Returns true at the first order that is an own product with isSend equal to "0". An
        // empty list returns false. A null list throws, because the enhanced for loop dereferences
        // it.
        for (OrderModel order : orders) {
            if (order.isOwnProduct() && "0".equals(order.isSend)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Reads the fragment's tradeList by reference and binds one trade per row. getItem and
     * getItemId carry no data; clicks look up trades by position in tradeList instead.
     */
    private class OrderListAdapter extends BaseAdapter {
        private class ItemViewHolder {
            ImageView image;
            TextView name;
            TextView owner;
            TextView price;
            TextView count;
            TextView status;
            TextView orderId;
            TextView tradeTime;
            TextView profit;
            TextView feedbackStatus;
        }

        private List<TradeModel> trades;

        public OrderListAdapter(List<TradeModel> trades) {
            this.trades = trades;
        }

        @Override
        public int getCount() {
            return trades.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder;

            // The row is inflated and its holder is cached as the view tag only once. Recycled
            // views reuse the holder, so each field below must be set again for every trade.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.order_manage_list_item, parent, false);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.image = (ImageView) convertView.findViewById(R.id.pImage);
                itemViewHolder.name = (TextView) convertView.findViewById(R.id.pName);
                itemViewHolder.owner = (TextView) convertView.findViewById(R.id.pOwner);
                itemViewHolder.price = (TextView) convertView.findViewById(R.id.pPrice);
                itemViewHolder.count = (TextView) convertView.findViewById(R.id.pCount);
                itemViewHolder.status = (TextView) convertView.findViewById(R.id.pStatus);
                itemViewHolder.orderId = (TextView) convertView.findViewById(R.id.pOrderID);
                itemViewHolder.tradeTime = (TextView) convertView.findViewById(R.id.pTradeTime);
                itemViewHolder.profit = (TextView) convertView.findViewById(R.id.pProfit);
                itemViewHolder.feedbackStatus = (TextView) convertView.findViewById(R.id.feedback_status);

                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            Resources res = getResources();

            final TradeModel trade = trades.get(position);

            // When the owner must deliver, both the status line and the profit line show delivery
            // prompts instead of the status text and the profit.
            final boolean deliverBtn = trade.isNeedOwnerDeliver();

            if (deliverBtn) {
                itemViewHolder.status.setText(R.string.wait_you_deliver);
            } else {
                itemViewHolder.status.setText(trade.getStatusText());
            }
            itemViewHolder.name.setText(trade.title);

            String owner = trade.buyer_nick;
            if (TextUtils.isEmpty(owner)) {
                itemViewHolder.owner.setText(R.string.unknown);
            } else {
                itemViewHolder.owner.setText(owner);
            }

            if (deliverBtn) {
                itemViewHolder.profit.setVisibility(View.VISIBLE);
                itemViewHolder.profit.setText(R.string.product_deliver);
            } else {
                String profit = trade.profit;
                // Empty profit hides the line. Setting visibility in every branch keeps a recycled
                // row from showing the previous trade's profit.
                if (StringUtils.isEmpty(profit)) {
                    itemViewHolder.profit.setVisibility(View.GONE);
                } else {
                    itemViewHolder.profit.setVisibility(View.VISIBLE);
                    // Profit arrives as a string, so it is parsed to a float for the float
                    // placeholder in the template.
                    float fProfit = Float.valueOf(profit);
                    String strProfit = String.format(res.getString(R.string.order_product_profit), fProfit);

                    // The colour span runs from the first ￥ sign to the end of the string, so only
                    // the amount part is highlighted.
                    int pos = strProfit.indexOf("￥");
                    SpannableString strProfitSpan = new SpannableString(strProfit);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(parent.getContext().getResources()
                            .getColor(R.color.theme_primary_color));
                    strProfitSpan.setSpan(colorSpan, pos, strProfit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemViewHolder.profit.setText(strProfitSpan);
                }
            }

            // Only the ALL tab shows a feedback badge. If none of the three feedback checks
            // matches, the badge keeps whatever visibility and text the recycled view already had.
            if ("ALL".equals(orderType)) {
                // 全部订单tab，判断是否为维权订单
                if (trade.isNotFeedbackTrade()) {
                    itemViewHolder.feedbackStatus.setVisibility(View.GONE);
                } else if (trade.isFeedbacking()) {
                    itemViewHolder.feedbackStatus.setVisibility(View.VISIBLE);
                    itemViewHolder.feedbackStatus.setText(R.string.order_feedback_ing);
                    itemViewHolder.feedbackStatus.setBackgroundDrawable(parent.getContext().getResources()
                            .getDrawable(R.drawable.theme_color_button_bg));
                } else if (trade.isFeedbackEnd()) {
                    itemViewHolder.feedbackStatus.setVisibility(View.VISIBLE);
                    itemViewHolder.feedbackStatus.setText(R.string.order_feedback_end);
                    itemViewHolder.feedbackStatus.setBackgroundDrawable(parent.getContext().getResources()
                            .getDrawable(R.drawable.gray_radius_bg));
                }
            } else {
                // 显示维权tab
                itemViewHolder.feedbackStatus.setVisibility(View.GONE);
            }

            String tmplPrice = res.getString(R.string.order_product_price);
            // payment is parsed to a float for the template in the same way as profit.
            String strPrice = String.format(tmplPrice, Float.valueOf(trade.payment));
            itemViewHolder.price.setText(strPrice);

            String tmplCount = res.getString(R.string.order_product_count);
            String strCount = String.format(tmplCount, trade.num);
            itemViewHolder.count.setText(strCount);

            String tmplOrderID = res.getString(R.string.order_id);
            String strOrderID = String.format(tmplOrderID, trade.tid);
            itemViewHolder.orderId.setText(strOrderID);
            itemViewHolder.tradeTime.setText(trade.created);

            // A size suffix is appended to pic_path to request the 200x200 variant of the image.
            ImageLoader.getInstance().createRequest(getActivity()).load(trade.pic_path + "!200x200.jpg")
                    .into(itemViewHolder.image).start();

            return convertView;
        }
    }

    @Override
    public void onRefresh() {
        // In search mode pull-to-refresh does nothing, so the results stay until the next search
        // call.
        if (!isSearch) {
            super.onRefresh();
        }
    }

    public boolean getPendingRefresh() {
        return pendingRefresh;
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

}
