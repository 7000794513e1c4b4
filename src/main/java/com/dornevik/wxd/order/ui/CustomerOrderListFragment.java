/*
 * Shows one customer's sold trades as a paged, pull-to-refresh list, and opens a web order detail
 * for a tapped row. onViewCreated reads the status and customer from the arguments and asks for
 * page 1. loadOrders sends the query built by buildRequestParams. handleResponse then appends rows
 * to the trades list that the adapter shares (or replaces them after a refresh) and works out
 * whether another page exists. The page field holds the next page to ask for and advances only
 * when a page arrives. A RESULT_OK from the detail screen patches the tapped trade in place
 * instead of reloading.
 */
package com.dornevik.wxd.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.api.OrderRemoteApi;
import com.dornevik.wxd.order.api.entity.OrderListResponse;
import com.dornevik.wxd.order.api.entity.OrderModel;
import com.dornevik.wxd.order.api.entity.TradeModel;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerOrderListFragment extends AbsFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private DropDownListView dropDownList;
    private SwipeRefreshLayout swipeLayout;
    /**
     * The same list instance is handed to TradeListAdapter, so the rows change only by adding,
     * clearing or removing here and then calling notifyDataSetChanged.
     */
    private List<TradeModel> trades;
    private TradeListAdapter adapter;
    private View emptyView;
    /**
     * Pages start at 1. After each loaded page that is not the last, this holds the next page to
     * fetch, and the bottom listener and retries reuse it.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Used when the arguments carry no status. It is sent as the status parameter and decides how
     * updateTradeStatus treats a changed trade.
     */
    private String status = "TRADE_ALL_FOR_WXD";
    /**
     * The tid of the last tapped trade, which updateTradeStatus matches when the detail screen
     * reports a change.
     */
    private String tradeId;
    private CustomerItem customerItem;

    private boolean hasMore = false;
    /**
     * Set by onRefresh so that the next page to arrive clears the old rows before it appends its
     * own.
     */
    private boolean refreshing = false;

    private boolean initialized = false;


    /**
     * Keeps the status and customer in the arguments, so they survive the fragment's recreation;
     * readArguments reads them back.
     */
    public static CustomerOrderListFragment newInstance(final String status,
                                                        final CustomerItem customerItem) {
        final CustomerOrderListFragment f = new CustomerOrderListFragment();
        final Bundle args = new Bundle();
        args.putString("order_status", status);
        args.putParcelable("customer_metadata", customerItem);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created only once per fragment instance, so when the view is rebuilt, the
        // new adapter made in onViewCreated still shows the rows already loaded.
        if (trades == null) {
            trades = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_dropdown_list_with_divider,
                container, false);
        emptyView = v.findViewById(R.id.empty);
        final TextView emptyTxt = (TextView) emptyView
                .findViewById(R.id.empty_txt);
        emptyTxt.setText(R.string.no_order_data);

        swipeLayout = (SwipeRefreshLayout) v
                .findViewById(R.id.swipe_layout);
        return v;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // swipe refresh
        swipeLayout.setOnRefreshListener(this);
        // set the progressbar color
        swipeLayout.setColorSchemeResources(
                R.color.swipe_progress_green_color,
                R.color.theme_primary_color);

        adapter = new TradeListAdapter(trades);
        dropDownList = (DropDownListView) view.findViewById(R.id.drop_down_list);
        dropDownList.setShowFooterWhenNoMore(true);
        dropDownList.setAdapter(adapter);

        dropDownList.setItemsCanFocus(true);

        dropDownList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(final AdapterView<?> parent, final View view,
                                            final int position, final long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        openOrderDetail(position);
                    }
                });

        // Reaching the bottom, or tapping the footer to retry, calls loadOrders with the current
        // value of the page field.
        dropDownList.setOnBottomListener(new RetryClickListener());

        // Arguments must be read before the first load. Without customer_metadata, buildRequestParams
        // returns null.
        readArguments();
        loadOrders(page);
    }

    @Override
    protected void initData() {

    }

    /**
     * Keeps the defaults when there are no arguments. An "order_status" key that is present but
     * holds null still overwrites status with null.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null || args.isEmpty()) {
            return;
        }
        if (args.containsKey("order_status")) {
            status = args.getString("order_status");

        }

        if (args.getParcelable("customer_metadata") != null) {
            customerItem = args.getParcelable("customer_metadata");
        }
    }

    /**
     * Positions at or past the size of trades are ignored.
     */
    private void openOrderDetail(final int position) {
        if (trades.size() > position) {
            final TradeModel trade = trades.get(position);
            tradeId = trade.tid;

            // The session token is formatted into the URL together with the trade id, which is why
            // automatic token adding is turned off below.
            final String orderDetailUrl = String.format(
                    getString(R.string.order_detail_web_url), tradeId, UserSession.getToken());
            final WebConfig config = WebConfig.forUrl(orderDetailUrl)
                    .setAutoAddAccessToken(false);
            Bundle webParam = WebRouter.putWebConfig(new Bundle(), config);
            webParam.putString(OrderDetailActivity.TRADE_ID, tradeId);
            // Started with request code 0. OrderDetailActivity sets RESULT_OK on finish when the
            // order changed; on RESULT_OK, onActivityResult calls updateTradeStatus.
            ARouter.getInstance().build("/order/detail").with(webParam)
                    .navigation(getActivity(), 0);

        }
    }

    /**
     * Patches the list without a reload. On the WAIT_SELLER_SEND_GOODS tab the matching trade is
     * removed, and the empty view is set when it was the last one. On any other tab its status
     * becomes WAIT_BUYER_CONFIRM_GOODS. The break right after the change stops the for-each before
     * it steps further through a list it has just modified.
     */
    private void updateTradeStatus() {
        for (final TradeModel trade : trades) {
            if (tradeId.equals(trade.tid)) {
                if (status.equals("WAIT_SELLER_SEND_GOODS")) {
                    trades.remove(trade);
                    if (trades.isEmpty()) {
                        dropDownList.setEmptyView(emptyView);
                    }
                } else {
                    trade.status = "WAIT_BUYER_CONFIRM_GOODS";
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            updateTradeStatus();
        }
    }

    /**
     * Restarts from page 1. The refreshing flag makes handleResponse drop the old rows only when
     * the new page arrives, so the list stays filled while loading.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        page = 1;
        loadOrders(page);
    }

    private void loadOrders(final int page) {
        // The parameter page shadows the field, and callers pass the field itself. When no
        // customer was set, buildRequestParams returns null, and that null is what fetchSoldTrades
        // receives.
        showProgress();
        OrderRemoteApi.getInstance().fetchSoldTrades(getActivity(),
                buildRequestParams(customerItem, page), new ApiCallback<OrderListResponse>() {

                    @Override
                    public boolean handleResponse(final ResultStatus resultStatus) {
                        // Hides the spinners on the status path and ends the footer's load, so a
                        // pull or a tap can ask again. A failed refresh keeps refreshing set with
                        // page 1, so the next page 1 still replaces the old rows. Returning false
                        // leaves further handling to the default behaviour.
                        hideProgress();
                        swipeLayout.setRefreshing(false);
                        dropDownList.onLoadComplete();
                        return false;
                    }

                    @Override
                    public void onData(final OrderListResponse orderListResponse, final int i) {
                        // The fragment's own handleResponse is reached through the outer class
                        // name, because the callback has its own handleResponse method with
                        // another signature.
                        super.onData(orderListResponse, i);
                        CustomerOrderListFragment.this.handleResponse(orderListResponse);
                        hideProgress();
                    }
                });
    }

    /**
     * Builds the query for one page: page size, page number and status are always sent, plus a
     * fixed senderId for TRADE_BUYER_SIGNED. The customer's bid goes under buyer_id when source is
     * 1, or under weixin_user_id with a fixed user type when source is 2, and under neither for
     * other sources. Example: page 2 for a source-1 customer gives page_size 20, page_no 2, the
     * status and buyer_id.
     */
    private HashMap<String, String> buildRequestParams(final CustomerItem customerItem,
                                                       final int page) {
        if (customerItem == null) {
            return null;
        }
        final HashMap<String, String> extra = new HashMap<>();
        extra.put("page_size", String.valueOf(pageSize));
        extra.put("page_no", String.valueOf(page));
        extra.put("status", status);
        if ("TRADE_BUYER_SIGNED".equals(status)) {
            extra.put("senderId", "12345");
        }
        if (customerItem.source == 1) {
            extra.put("buyer_id", String.valueOf(customerItem.bid));
        } else if (customerItem.source == 2) {
            extra.put("weixin_user_id", String.valueOf(customerItem.bid));
            extra.put("weixin_user_type", "9");
        }
        return extra;
    }


    private void handleResponse(final OrderListResponse response) {
        if (refreshing) {
            refreshing = false;
            trades.clear();
        }
        swipeLayout.setRefreshing(false);

        // A list left GONE is made visible once any answer arrives.
        if (dropDownList.getVisibility() == View.GONE) {
            dropDownList.setVisibility(View.VISIBLE);
        }
        final int totalResults = response.totalResults;
        final List<TradeModel> dataArray = response.tradeList;

        // With no results, the emptied list and the empty view are shown and no more pages load.
        if (totalResults == 0 || dataArray == null) {
            adapter.notifyDataSetChanged();
            dropDownList.setEmptyView(emptyView);
            setLoadMoreState(false);
            return;
        }

        // Each trade's isOwn flag is taken from its first order. Trades with no order list are
        // added unchanged.
        for (final TradeModel trade : dataArray) {
            final List<OrderModel> orderList = trade.orderList;
            if (orderList != null) {
                trade.isOwn = orderList.get(0).isOwnProduct();
                trade.orderList = orderList;
            }
            trades.add(trade);
        }
        adapter.notifyDataSetChanged();

        // total page count, rounded up
        int all = totalResults / pageSize;
        if (totalResults % pageSize != 0) {
            all = all + 1;
        }
        // Example: 45 results at 20 per page give 2 full pages plus a remainder of 5, so all is 3.
        // After page 1 arrives, 1 < 3 sets hasMore and moves page to 2. After page 3, hasMore
        // becomes false and page stays 3.
        if (page < all) {
            hasMore = true;
            page++;
        } else {
            hasMore = false;
        }
        setLoadMoreState(hasMore);
    }

    /**
     * Reads the fragment's trades list by reference. getItem and getItemId return fixed
     * placeholders, because clicks are resolved by position in openOrderDetail.
     */
    private class TradeListAdapter extends BaseAdapter {

        private List<TradeModel> trades;

        TradeListAdapter(final List<TradeModel> trades) {
            this.trades = trades;
        }

        @Override
        public int getCount() {
            return trades.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the holder kept in the view's tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            final TradeViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.order_manage_list_item, parent, false);
                holder = new TradeViewHolder();
                holder.picture = (ImageView) convertView
                        .findViewById(R.id.pImage);
                holder.productName = (TextView) convertView
                        .findViewById(R.id.pName);
                holder.buyerName = (TextView) convertView
                        .findViewById(R.id.pOwner);
                holder.price = (TextView) convertView
                        .findViewById(R.id.pPrice);
                holder.count = (TextView) convertView
                        .findViewById(R.id.pCount);
                holder.statusText = (TextView) convertView
                        .findViewById(R.id.pStatus);
                holder.orderId = (TextView) convertView
                        .findViewById(R.id.pOrderID);
                holder.tradeTime = (TextView) convertView
                        .findViewById(R.id.pTradeTime);
                holder.profit = (TextView) convertView
                        .findViewById(R.id.pProfit);
                convertView.setTag(holder);
            } else {
                holder = (TradeViewHolder) convertView.getTag();
            }

            final Resources res = getResources();
            final TradeModel trade = trades.get(position);

            // A trade that needs the owner's delivery shows a fixed status text, and a delivery
            // label in place of its profit.
            final boolean waitYouDeliver = trade.isNeedOwnerDeliver();
            if (waitYouDeliver) {
                holder.statusText.setText(R.string.wait_you_deliver);
            } else {
                holder.statusText.setText(trade.getStatusText());
            }
            holder.productName.setText(trade.title);
            // An empty buyer nick falls back to the "unknown" text.
            String owner = res.getString(R.string.unknown);
            if (!TextUtils.isEmpty(trade.buyer_nick)) {
                owner = trade.buyer_nick;
            }
            holder.buyerName.setText(owner);

            if (waitYouDeliver) {
                holder.profit.setVisibility(View.VISIBLE);
                holder.profit.setText(R.string.product_deliver);
            } else {
                // An empty profit hides the field. Otherwise the value is parsed as a float and
                // formatted, then coloured with the theme colour from the first "￥" in the
                // formatted text to its end.
                final String profit = trade.profit;
                if (StringUtils.isEmpty(profit)) {
                    holder.profit.setVisibility(View.GONE);
                } else {
                    holder.profit.setVisibility(View.VISIBLE);
                    final Float profitFloat = Float.valueOf(profit);
                    final String profitDisplay = String.format(
                            res.getString(R.string.order_product_profit)
                            , profitFloat);
                    final int len = profitDisplay.indexOf("￥");
                    final SpannableString ss = new SpannableString(profitDisplay);
                    final ForegroundColorSpan fsp = new ForegroundColorSpan(
                            parent.getContext().getResources().getColor(
                                    R.color.theme_primary_color));
                    ss.setSpan(fsp, len, profitDisplay.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.profit.setText(ss);
                }
            }

            final String priceDisplay = res.getString(R.string.order_product_price);
            // Price is a string on the model and is parsed as a float before formatting.
            holder.price.setText(String.format(priceDisplay, Float.valueOf(trade.price)));
            final String cntDisplay = res.getString(R.string.order_product_count);
            holder.count.setText(String.format(cntDisplay, trade.num));
            final String orderIdDisplay = res.getString(R.string.order_id);
            holder.orderId.setText(String.format(orderIdDisplay, trade.tid));
            holder.tradeTime.setText(trade.created);
            // The image URL is pic_path with a fixed size suffix appended.
            ImageLoader.getInstance().createRequest(getActivity())
                    .load(trade.pic_path + "!200x200.jpg")
                    .into(holder.picture).start();
            return convertView;
        }

        private class TradeViewHolder {
            ImageView picture;
            TextView productName;
            TextView buyerName;
            TextView price;
            TextView count;

            TextView statusText;
            TextView orderId;

            TextView tradeTime;

            TextView profit;
        }
    }

    /**
     * Tells the list whether another page exists and ends its loading state. It also turns
     * automatic loading at the bottom and the footer style on or off to match.
     */
    private void setLoadMoreState(final boolean hasMore) {
        dropDownList.setHasMore(hasMore);
        dropDownList.onLoadComplete();
        dropDownList.setAutoLoadOnBottom(hasMore);

        dropDownList.setOnBottomStyle(hasMore);
    }

    /**
     * Loads whatever the page field holds. After a failed load the field is unchanged, so the same
     * page is asked for again.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadOrders(page);
        }
    }
}
