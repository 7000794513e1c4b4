/*
 * Two screens. The outer fragment fetches the enterprise manager response for the current supplier
 * and draws its personalPage groups as FormLabelLayout rows inside a swipe-to-refresh container.
 * When the request fails or the page holds no groups, it shows an empty view that repeats the
 * request on click. The response is saved under "sign_data", so a recreated view redraws without a
 * request. The nested IncentivePlanListFragment pages through sold awards, filtered by a status
 * code read from its arguments, into a drop-down list; a swipe restarts at page one, and the
 * bottom button asks for the next page while more remain.
 */
package com.dornevik.wxd.mine.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.EnterpriseApi;
import com.dornevik.wxd.mine.entity.EnterpriseAwardsSoldResponse;
import com.dornevik.wxd.mine.entity.EnterpriseManagerResponse;
import com.dornevik.wxd.mine.entity.FormLabelItem;
import com.dornevik.wxd.mine.entity.IncentivePlanItem;
import com.dornevik.wxd.mine.widget.FormLabelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalManagementFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout formContainer;
    private SwipeRefreshLayout refreshLayout;
    private ProgressWheel progressWheel;
    private View emptyView;
    /**
     * Last response from the server or the saved state; the whole object is saved, but only its
     * personalPage is drawn.
     */
    private EnterpriseManagerResponse response;
    /**
     * Set to false when a request starts or a saved response is drawn; only onCreateView sets it
     * back to true. onRefresh loads only while it is false.
     */
    private boolean canRefresh = true;
    /**
     * Set once fillForms draws at least one group; while it is true, showEmptyView(true) hides the
     * empty view instead of showing it.
     */
    private boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both flags are reset for each new view, so a recreated view starts as not loaded and
        // able to request.
        canRefresh = true;
        dataLoaded = false;
        View view = inflater.inflate(R.layout.fragment_personal_management, container, false);
        formContainer = (LinearLayout)view.findViewById(R.id.personal_management_form_container_linear);
        emptyView = view.findViewById(R.id.personal_management_data_empty_rela);
        progressWheel = (ProgressWheel)view.findViewById(R.id.personal_management_progress_wheel);

        // The empty view starts GONE and takes no space until a load fails or returns no groups.
        emptyView.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout_personal_manage);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        restoreState(savedInstanceState);
        return view;
    }

    private void restoreState(Bundle savedInstanceState) {
        // Cleared first, so a response from an earlier view is neither drawn nor saved when the
        // bundle holds none.
        response = null;
        if (savedInstanceState != null) {
            response = (EnterpriseManagerResponse) savedInstanceState.getSerializable("sign_data");
        }
        if (response != null) {
            canRefresh = false;
            fillForms(response.personalPage);
        } else {
            loadFromServer();
        }
    }

    private void loadFromServer() {
        canRefresh = false;
        // The wheel marks the request; both result paths set it back to INVISIBLE.
        progressWheel.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplier_id", ShopSession.getInstance().getSupplierId());
        EnterpriseApi.getInstance().getEnterpriseManage(getActivity(),
                params, new ApiCallback<EnterpriseManagerResponse>(){
            @Override
            public void onData(EnterpriseManagerResponse enterpriseManagerResponse, int flags) {
                // Both the wheel and the swipe indicator are stopped, since the request may come
                // from the first load, a pull or an empty-view click.
                progressWheel.setVisibility(View.INVISIBLE);
                refreshLayout.setRefreshing(false);
                // Kept before drawing, so it is saved even when personalPage turns out empty.
                response = enterpriseManagerResponse;
                fillForms(enterpriseManagerResponse.personalPage);
            }

            @Override
            public boolean handleResponse(ResultStatus status) {
                progressWheel.setVisibility(View.INVISIBLE);
                refreshLayout.setRefreshing(false);
                // The status message is only logged; the user sees the empty view instead, and
                // clicking it repeats the request.
                LogUtil.log(status.getMsg());
                showEmptyView(true);
                return false;
            }
        });
    }

    private void showEmptyView(boolean show) {
        // With show true and data already drawn, the else branch runs, so a failed refresh keeps
        // the existing rows and hides the empty view.
        if (show && !dataLoaded) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    loadFromServer();
                }
            });
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike the GONE set in onCreateView;
            // the click listener is dropped so a hidden view cannot start a load.
            emptyView.setVisibility(View.INVISIBLE);
            emptyView.setOnClickListener(null);
        }
    }

    private void fillForms(ArrayList<ArrayList<FormLabelItem>> pageList) {

        // A null or empty page list returns before the container check; the explicit setVisibility
        // makes the empty view visible even when dataLoaded is true, where showEmptyView alone
        // would hide it.
        if (pageList == null || pageList.size() == 0) {
            showEmptyView(true);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (formContainer == null) {
            return;
        }
        // Marked loaded before drawing, so the showEmptyView(false) that follows, and any later
        // failure, leave the rows in place.
        dataLoaded = true;
        showEmptyView(false);
        Gson gson = new Gson();
        formContainer.removeAllViews();

        for(int i=0; i<pageList.size();i++){
            // Each group is copied into a new list with initial capacity 5, so the layout gets its
            // own list rather than the response's.
            ArrayList<FormLabelItem> tempItem = new ArrayList<>(5);
            if (pageList == null || pageList.size() == 0) {
                continue;
            }
            for(int j=0; j<pageList.get(i).size();j++){
                FormLabelItem item = pageList.get(i).get(j);
                tempItem.add(item);
            }
            // Rows are built only while the fragment is attached, because each layout takes the
            // activity as its context.
            if (isAdded()) {
                FormLabelLayout layout = new FormLabelLayout(getActivity(), tempItem,
                        FormLabelClickListener.create(getActivity()), null);
                formContainer.addView(layout);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onReload() {
        super.onReload();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && response != null) {
            outState.putSerializable("sign_data", response);
        }
    }

    @Override
    public void onRefresh() {
        if (!canRefresh) {
            loadFromServer();
        }
    }

    public static class IncentivePlanListFragment extends AbsFragment implements SwipeRefreshLayout.OnRefreshListener {

        private View emptyView;
        private DropDownListView listView;
        private PlanAdapter adapter;
        private SwipeRefreshLayout swipeLayout;

        /**
         * The list is handed to PlanAdapter by reference, so appending a page or clearing on
         * refresh needs only notifyDataSetChanged.
         */
        private List<IncentivePlanItem> items;

        /**
         * 服务器端请求
         */
        private int planType;
        /**
         * Sent as the status parameter; empty until the arguments supply a value.
         */
        private String statusCode = "";
        /**
         * Parallel lists: statusNames at index i is the label for statusCodes at index i, used by
         * bindStatus.
         */
        private ArrayList<String> statusNames;
        private ArrayList<String> statusCodes;
        /**
         * Next page to request, starting at 1; fillPlans advances it only when more pages remain,
         * and onRefresh resets it to 1.
         */
        private int pageNo = 1;
        private int pageSize = 20;

        private boolean hasMore = false;
        /**
         * Set by onRefresh; the next result clears it and replaces the list instead of appending,
         * and an error clears it without clearing the list.
         */
        private boolean refreshing = false;

        public static IncentivePlanListFragment newInstance() {
            return new IncentivePlanListFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_dropdown_list_with_divider, container, false);
            swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
            listView = (DropDownListView) rootView.findViewById(R.id.drop_down_list);
            emptyView = rootView.findViewById(R.id.empty);
            ((TextView) emptyView.findViewById(R.id.empty_txt)).setText(R.string.enterprise_incentive_no_data);
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
            // The item list outlives the view, so a recreated view reuses the loaded items with a
            // new adapter.
            if (items == null) {
                items = new ArrayList<>();
            }
            adapter = new PlanAdapter(items);
            listView.setDivider(null);
            // The footer stays visible even when no pages remain, and its click is the load-more
            // listener set below.
            listView.setShowFooterWhenNoMore(true);
            listView.setAdapter(adapter);
            listView.setItemsCanFocus(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    openPlanDetail(position);
                }
            });
            listView.setOnBottomListener(new LoadMoreListener());
            return rootView;
        }

        private void openPlanDetail(int position) {
            // Positions at or past the item count open nothing.
            if (position < items.size()) {
                String url = items.get(position).detailUrl;
                WebRouter.openUrl(getActivity(), url);
            }
        }

        @Override
        protected void initData() {
            // The first load uses the current pageNo, which is 1 on a new fragment.
            showProgress();
            loadPage(pageNo);
        }

        private void loadPage(int pageNo) {
            // Arguments are read before each request, so statusCode and the status lists are set
            // before the params are built and before rows bind.
            readArguments();
            HashMap<String, String> params = new HashMap<>();
            params.put("page_no", pageNo + "");
            params.put("page_size", pageSize + "");
            params.put("status", statusCode);
            params.put("fields", "");
            EnterpriseApi.getInstance().getAwardsSold(getActivity(), params,
                    new ApiCallback<EnterpriseAwardsSoldResponse>() {
                @Override
                public boolean handleResponse(ResultStatus status) {
                    ToastUtils.show(getActivity(), status.getMsg());
                    hideProgress();
                    refreshing = false;
                    swipeLayout.setRefreshing(false);
                    listView.onBottomComplete();
                    return false;
                }

                @Override
                public void onData(EnterpriseAwardsSoldResponse enterpriseAwardsSoldResponse, int flags) {
                    fillPlans(enterpriseAwardsSoldResponse);
                    hideProgress();
                }
            });
        }

        private void fillPlans(EnterpriseAwardsSoldResponse awardsSoldResponse) {

            /**
             * 如果是下拉刷新的话, 需要把所有Item删除. 然后如果结果存在的话, 会重新添加
             */
            if (refreshing) {
                refreshing = false;
                items.clear();
            }

            swipeLayout.setRefreshing(false);
            // The list is made visible again if it was hidden.
            if (View.GONE == listView.getVisibility()) {
                listView.setVisibility(View.VISIBLE);
            }

            int totalResult = awardsSoldResponse.totalResults;
            /**
             * 1: 如果结果有, 则需要一条条绑定到Adapter上
             */
            if (0 != totalResult && null != awardsSoldResponse.soldAwards && 0 != awardsSoldResponse.soldAwards.size()) {
                for (int i = 0; i < awardsSoldResponse.soldAwards.size(); i++) {
                    IncentivePlanItem tradeOrder = awardsSoldResponse.soldAwards.get(i);
                    items.add(tradeOrder);
                }

                // Ceiling division: 45 results at 20 per page gives 2 with remainder 5, so 3
                // pages; on page 2, pageNo < 3 sets hasMore and moves pageNo to 3, and on page 3
                // hasMore becomes false.
                int totalPage = totalResult / pageSize;
                if (totalResult % pageSize != 0) {
                    totalPage += 1;
                }
                if (pageNo < totalPage) {
                    hasMore = true;
                    pageNo += 1;
                } else {
                    hasMore = false;
                }
                setListLoadState(hasMore);
            } else {
            /**
             * 2: 如果结果为0, 则设置上拉刷新 预设的Empty View
             */
                listView.setEmptyView(emptyView);
            }
            // Runs in both branches, so a refresh that cleared the list and got no results still
            // updates the rows.
            adapter.notifyDataSetChanged();
        }

        /**
         * 设置ListView底部状态
         *
         * @param hasMore 是否存在更多的数据
         */
        private void setListLoadState(boolean hasMore) {
            // The current bottom load is ended before auto-loading and the footer style are
            // switched to match hasMore.
            listView.setHasMore(hasMore);
            listView.onBottomComplete();
            listView.setAutoLoadOnBottom(hasMore);
            listView.setOnBottomStyle(hasMore);
        }

        private void readArguments() {
            Bundle params = getArguments();
            // Missing or empty arguments keep the previous values, including the empty default
            // statusCode.
            if (params == null || params.isEmpty()) {
                return;
            }

            planType = params.getInt("planType");
            statusCode = params.getString("statusCode");
            statusNames = params.getStringArrayList("incentive_status_name");
            statusCodes = params.getStringArrayList("incentive_status_code");
        }

        /**
         * listView, adapter
         */
        private class PlanAdapter extends BaseAdapter {
            private List<IncentivePlanItem> items;

            public PlanAdapter(List<IncentivePlanItem> items) {
                this.items = items;
            }

            @Override
            public int getCount() {
                // A null list reads as empty.
                return items != null ? items.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return items != null ? items.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0; clicks use the position instead.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                View view = convertView;
                // Rows are inflated once and then recycled, with their text views cached in a
                // ViewHolder stored as the view's tag.
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.fragment_enterprise_management_incentive_list_item, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.nameView = (TextView) view.findViewById(R.id.incentive_plan_name);
                    viewHolder.progressView = (TextView) view.findViewById(R.id.incentive_plan_progress);
                    viewHolder.contentView = (TextView) view.findViewById(R.id.incentive_plan_content);
                    viewHolder.dateView = (TextView) view.findViewById(R.id.incentive_plan_date);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                IncentivePlanItem item = items.get(position);
                Resources resources = getResources();
                viewHolder.nameView.setText(item.title);

                bindStatus(viewHolder.progressView, item.status, resources);
                viewHolder.contentView.setText(item.content);
                // The date string resource is formatted with the start date first and the end date
                // second.
                viewHolder.dateView.setText(String.format(resources.getString(
                        R.string.enterprise_incentive_plan_date), item.startDate, item.endDate));
                return view;
            }

            private void bindStatus(TextView textView, String status, Resources resources) {
                // Linear lookup: the first non-empty code equal to the status shows the name at
                // the same index, so a status matching the second code shows the second name; with
                // no match the raw status text is shown. Both paths use the same color.
                for (int i = 0; i < statusCodes.size(); i++) {
                    String code = statusCodes.get(i);
                    if (!StringUtils.isEmpty(code) && status.equals(code)) {
                        textView.setText(statusNames.get(i));
                        textView.setTextColor(resources.getColor(R.color.follow_tip_color));
                        return;
                    }
                }
                textView.setText(status);
                textView.setTextColor(resources.getColor(R.color.follow_tip_color));
            }

            class ViewHolder {
                TextView nameView;
                TextView progressView;
                TextView contentView;
                TextView dateView;
            }
        }

        @Override
        public void onRefresh() {
            /**
             * 刷新的时候, 就从第一页开始加载
             */
            refreshing = true;
            pageNo = 1;
            loadPage(pageNo);
        }

        private class LoadMoreListener implements View.OnClickListener {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Requests the stored pageNo, which fillPlans has already advanced past the last
                // page it loaded.
                loadPage(pageNo);
            }
        }

    }
}
