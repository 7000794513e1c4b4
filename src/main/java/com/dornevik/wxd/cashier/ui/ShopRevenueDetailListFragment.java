/*
 * Shows one type of shop revenue as a paged list with pull-to-refresh and load-more at the bottom.
 * Pages are fetched 20 at a time and added to revenueItems. The adapter reads that same list, so a
 * notify is enough to redraw it. A refresh resets the page to 1 and raises refreshGeneration, and
 * responses from before the latest refresh are dropped. Tapping a row opens
 * ShopRevenueItemActivity with that item. A null response changes nothing.
 */
package com.dornevik.wxd.cashier.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.cashier.api.CashierApi;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.business.entity.ShopRevenueDetailItem;
import com.dornevik.wxd.common.business.entity.ShopRevenueListEntity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.common.widget.DropDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopRevenueDetailListFragment extends AbsFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The 1-based page the next request will ask for. It only moves forward after a response that
     * says more pages exist.
     */
    private int pageNo = 1;
    /**
     * Set by onRefresh and cleared by the first response after it. The list is emptied only then,
     * so the old rows stay on screen until new data arrives.
     */
    private boolean refreshing = false;
    /**
     * Bumped by onRefresh so responses to requests sent before the latest refresh are ignored.
     */
    private int refreshGeneration = 0;

    private boolean loadingMore = false;
    /**
     * Copied from the last response's hasNext. The bottom listener checks it before loading
     * another page.
     */
    private boolean hasMore;
    private View emptyView;

    /**
     * The adapter holds this same list object, not a copy, so adding to it or clearing it here
     * changes what the list shows.
     */
    private List<ShopRevenueDetailItem> revenueItems = new ArrayList<>();

    private SwipeRefreshLayout swipeLayout;

    private DropDownListView listView;

    private ShopRevenueDetailAdapter adapter;

    private String revenueType;

    public static ShopRevenueDetailListFragment newInstance() {
        return new ShopRevenueDetailListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dropdown_list, container, false);
        emptyView = view.findViewById(R.id.empty);
        ((TextView)emptyView.findViewById(R.id.empty_txt)).setText(R.string.shop_revenue_detail_data_empty_tip);

        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        listView = (DropDownListView)view.findViewById(R.id.drop_down_list);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);
        adapter = new ShopRevenueDetailAdapter(revenueItems);
        listView.setShowFooterWhenNoMore(true);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Positions past the loaded items, such as a footer row, are ignored.
                if (revenueItems.size() > position) {
                    ShopRevenueDetailItem item = revenueItems.get(position);
                    Intent intent = new Intent(getActivity(), ShopRevenueItemActivity.class);
                    intent.putExtra("item", item);
                    startActivity(intent);
                }
            }
        });
        listView.setOnBottomListener(new LoadMoreListener());
        // The fragment's arguments must be set before its view is created, because newInstance
        // attaches none. A missing key falls back to "ALL".
        revenueType = getArguments().getString("revenue_detail_type",
                "ALL");
        // The first load runs here once the adapter is attached, so onData always has an
        // adapter to notify.
        loadRevenueList();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRefresh() {
        // Example: the generation goes from 0 to 1 and the page goes back to 1. A page-3 response
        // still in flight from generation 0 is dropped in onData.
        refreshing = true;
        refreshGeneration++;
        pageNo = 1;
        loadRevenueList();
    }

    private void loadRevenueList() {

        // The type is read again on every load, so each page request uses the current argument
        // value.
        revenueType = getArguments().getString("revenue_detail_type",
                "ALL");

        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("type", revenueType);
        parameters.put("page_no", String.valueOf(pageNo));
        parameters.put("page_size", String.valueOf(20));
        // Captured per request so onData can tell whether a refresh has happened since this
        // request was sent.
        final int generation = refreshGeneration;

        CashierApi.getInstance().getRevenueList(getContext(), parameters, new ApiCallback<ShopRevenueListEntity>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {

                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(ShopRevenueListEntity result, int id) {
                if (generation != refreshGeneration) {
                    return;
                }
                if (result != null) {
                    // A refresh replaces the list instead of appending to it, so the old rows are
                    // cleared just before the new page is added.
                    if (refreshing) {
                        refreshing = false;
                        revenueItems.clear();
                    }

                    swipeLayout.setRefreshing(false);

                    if (View.GONE == listView.getVisibility()) {
                        listView.setVisibility(View.VISIBLE);
                    }

                    revenueItems.addAll(result.revenueList);

                    // The empty view is attached only when no rows exist after this page is added.
                    if (revenueItems.size() == 0) {
                        listView.setEmptyView(emptyView);
                    }

                    adapter.notifyDataSetChanged();

                    hasMore = result.hasNext;
                    // Example: on page 1 with hasNext true, pageNo becomes 2 for the next bottom
                    // load. With hasNext false it stays 1, and load-more is turned off.
                    if (hasMore) {
                        pageNo += 1;
                    }
                    setLoadMoreState(hasMore);
                }
            }


        });
    }

    /**
     * Ends the list's bottom-loading state, and turns auto-load and the footer style on or off to
     * match whether more pages exist.
     */
    private void setLoadMoreState(boolean hasMore) {
        listView.setHasMore(hasMore);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(hasMore);
        listView.setOnBottomStyle(hasMore);
    }

    private class ShopRevenueDetailAdapter extends BaseAdapter {
        private List<ShopRevenueDetailItem> items;

        public ShopRevenueDetailAdapter(List<ShopRevenueDetailItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position serves as the id. No stable id is taken from the item.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, with their child views cached in a
            // ViewHolder tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_revenue_detail_list_item,
                        parent, false);
                holder = new ViewHolder();

                holder.typeView = (TextView)convertView.findViewById(R.id.shop_revenue_detail_list_item_type);
                holder.timeView = (TextView)convertView.findViewById(R.id.shop_revenue_detail_list_item_created_time);
                holder.moneyView = (TextView)convertView.findViewById(R.id.shop_revenue_detail_list_item_money);
                holder.channelView = (TextView)convertView.findViewById(R.id.shop_revenue_detail_list_item_channel_name);
                holder.separatorLine = convertView.findViewById(R.id.shop_revenue_detail_list_item_separator_line);
                holder.bottomLine = convertView.findViewById(R.id.shop_revenue_detail_list_item_bottom_line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            ShopRevenueDetailItem item = items.get(position);
            holder.typeView.setText(item.typeName);

            String strTimestamp = DateUtils.getTimestamp(item.createdTime);
            // A numeric timestamp string is formatted as a date. Anything else is shown as it
            // came.
            if(NumberUtils.isNumeric(strTimestamp)) {
                holder.timeView.setText(DateUtils.formatTimestamp(Long.valueOf(strTimestamp)));
            } else {
                holder.timeView.setText(strTimestamp);
            }
            holder.channelView.setText(item.channelName);

            // An inOut of "1" shows the amount with the income string and colour. An inOut of "0"
            // uses the outgoing string and the theme colour.
            if("1".equals(item.inOut)) {
                holder.moneyView.setText(getString(R.string.shop_revenue_detail_list_item_in, item.money));
                holder.moneyView.setTextColor(getResources().getColor(R.color.revenue_detail_list_item_money));
            } else if("0".equals(item.inOut)){
                holder.moneyView.setText(getString(R.string.shop_revenue_detail_list_item_out, item.money));
                holder.moneyView.setTextColor(getResources().getColor(R.color.theme_primary_color));
            }

            // Only the last loaded row shows the bottom line instead of the separator. Example:
            // with 20 items, position 19 gets the bottom line.
            if(position == (revenueItems.size() - 1)) {
                holder.separatorLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.separatorLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView typeView;
            TextView timeView;
            TextView moneyView;
            TextView channelView;
            View separatorLine;
            View bottomLine;
        }
    }

    private class LoadMoreListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Reloads using the pageNo already advanced by the last response. Nothing happens once
            // no pages remain.
            if (hasMore) {
                loadRevenueList();
            }
        }
    }

}
