/*
 * Shows one tab's paged income list, filtered by the "type" argument. onCreateView only finds
 * views; onViewCreated reads the type, wires refresh and the load-more footer, and makes the first
 * request, so loadIncomeList runs only after the views exist. pageNo and refreshing are shared by
 * the first load, pull-to-refresh and load-more: a refresh resets to page 1, and the next
 * successful response replaces the list instead of appending to it. An empty result hides the list
 * and shows a fixed no-data text.
 */
package com.dornevik.wxd.statistics.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.statistics.api.DashboardApi;
import com.dornevik.wxd.statistics.entity.DashboardIncomeListResponse;
import com.dornevik.wxd.statistics.entity.IncomeModel;

import com.dornevik.wxd.statistics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomeDetailFragment extends AbsFragment implements SwipeRefreshLayout.OnRefreshListener {
    private DropDownListView listView;
    private IncomeListAdapter adapter;
    private List<IncomeModel> incomeList = new ArrayList<>();

    /**
     * Stays "all" without arguments; otherwise it takes the "type" argument, which is sent with
     * every request.
     */
    private String type = "all";
    private int pageNo = 1;
    private int pageSize = 20;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only by onRefresh and cleared by the first successful response after it; the initial
     * load starts on an empty list, so it does not need the flag.
     */
    private boolean refreshing = false;
    private TextView emptyView;

    public static IncomeDetailFragment newInstance() {
        IncomeDetailFragment fragment = new IncomeDetailFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_statistics_list, container, false);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        emptyView.setText(R.string.dashboard_income_no_data);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the "fx" type asks the adapter to show the extra symbol.
        boolean showMoreSymbol = false;
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            type = bundle.getString("type");
            if ("fx".equals(type)) {
                showMoreSymbol = true;
            }
        }

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);

        listView = (DropDownListView) view.findViewById(R.id.drop_down_list);
        listView.setShowFooterWhenNoMore(true);
        listView.setOnBottomListener(new LoadMoreClickListener());
        // The adapter shares incomeList; each change is pushed through setIncomes.
        adapter = new IncomeListAdapter(incomeList, showMoreSymbol);
        listView.setAdapter(adapter);

        loadIncomeList();
    }

    @Override
    protected void onFirstVisible() {

    }

    private void loadIncomeList() {
        Map<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("page_no", pageNo + "");
        param.put("page_size", pageSize + "");

        DashboardApi.getInstance().getIncomeList(getActivity(), param, new ApiCallback<DashboardIncomeListResponse>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // A failure only stops the indicators; pageNo and the list are unchanged, so a
                // pull or a footer tap retries the same page.
                finishRefresh();
                return false;
            }

            @Override
            public void onData(DashboardIncomeListResponse data, int id) {
                finishRefresh();
                if (refreshing) {
                    refreshing = false;
                    incomeList.clear();
                }
                // A null or empty page turns load-more off and replaces the list with the empty
                // view, even when earlier pages were shown.
                if (data != null && data.incomeModelList != null && data.incomeModelList.size() > 0) {
                    incomeList.addAll(data.incomeModelList);
                    showListView();
                    adapter.setIncomes(incomeList);
                    // pageNo advances only when the server reports more pages, so the footer
                    // fetches the page after the last one loaded.
                    if (data.hasNext) {
                        pageNo++;
                    }
                    setLoadMoreState(data.hasNext);
                } else {
                    setLoadMoreState(false);
                    showEmptyView();
                }
            }
        });
    }

    private void setLoadMoreState(boolean hasNext) {
        listView.setHasMore(hasNext);
        // onBottomComplete ends the pending bottom load before hasNext sets the auto-load and the
        // footer style.
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(hasNext);
        listView.setOnBottomStyle(hasNext);
    }

    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showListView() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void finishRefresh() {
        hideProgress();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Resets to the first page, and the flag makes the response replace the current items.
        pageNo = 1;
        refreshing = true;
        loadIncomeList();
    }

    private class LoadMoreClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Loads the page that pageNo currently points to.
            loadIncomeList();
        }
    }
}
