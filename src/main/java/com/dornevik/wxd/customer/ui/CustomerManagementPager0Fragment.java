/*
 * Shows the paged customer list, 20 rows a page, with a search header that opens
 * CustomerManagementSearchActivity and row taps that open CustomerInfoActivity. loadBuyers is the
 * single path to CustomerApi: onResume, pull-to-refresh, the network error retry and the list's
 * bottom button all call it. Its callback uses the pageNo field to choose between replacing and
 * appending rows. The static currentCustomer links this screen with the search screen and the
 * remark event. A tapped customer is stored there, its remark can be changed by an EventBus event
 * while the detail screen is open, and the next onResume hands it to the adapter and clears it.
 */
package com.dornevik.wxd.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.CustomSwipeToRefresh;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.common.holder.CustomerRemarkEvent;
import com.dornevik.wxd.customer.R;
import com.dornevik.wxd.customer.adapter.CustomerListAdapter;
import com.dornevik.wxd.customer.api.CustomerApi;
import com.dornevik.wxd.customer.entity.BuyerListEntity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerManagementPager0Fragment extends CommonFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        NetErrorView.OnNetErrorListener {

    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh and retry, and is raised only
     * after a non-empty page reports more rows.
     */
    private int pageNo = 1;

    /**
     * Stays true until the first response with data arrives. Until then onResume keeps retrying
     * the first load after failures; after that, later resumes do not reload.
     */
    private boolean shouldLoad = true;

    private DropDownListView listView;

    private CustomSwipeToRefresh swipeRefresh;

    private CustomerListAdapter adapter;

    private TextView emptyView = null;

    /**
     * Search text of the last request that returned data; the bottom button reuses it so further
     * pages keep the same filter.
     */
    private String keyword;

    public static CustomerManagementPager0Fragment newInstance() {
        return new CustomerManagementPager0Fragment();

    }

    /**
     * Customer last opened from this list or from the search screen. It is static, so it outlives
     * the screen that set it, and onResume clears it after handing it to the adapter.
     */
    public static CustomerItem currentCustomer = null;

    public static CustomerItem getCurrentCustomer() {
        return currentCustomer;
    }

    public static void setCurrentCustomer(CustomerItem customer) {
        currentCustomer = customer;
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_customer_management_pager_0, container, false);
        bindViews(contentView);
        initList();

        addSearchHeader(inflater);
        return contentView;
    }

    private void addSearchHeader(final LayoutInflater inflater) {
        View searchHeader = inflater.inflate(R.layout.layout_customer_manage_search_bar, null);
        searchHeader.setVisibility(View.VISIBLE);
        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(), CustomerManagementSearchActivity.class);
                startActivity(intent);
                AnalyticsTracker.reportButtonClick("home.custom_manage.search_custom");
            }
        });
        // listView is set by bindViews, which createContentView runs first; the header is added
        // only when that lookup found the list.
        if (listView != null) {
            listView.addHeaderView(searchHeader);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registration is paired with unregistering in onDetach, so it runs once per attachment;
        // EventBus throws if the same subscriber registers twice. Because the subscriber method is
        // sticky, the last posted CustomerRemarkEvent is delivered right at this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When shouldLoad is still true, pageNo is also still 1, because both change only when
        // data arrives. So this retries page 1 after a failed first attempt.
        if (shouldLoad) {
            showProgress();
            loadBuyers(pageNo, "");
        }

        // Runs on every resume, including the return from the detail or search screen, so the
        // stored customer, with any remark the event changed, reaches the adapter.
        applySelectedCustomer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNo = 1;
        shouldLoad = true;
    }

    private void bindViews(View contentView) {
        listView = (DropDownListView) contentView.findViewById(R.id.listview_customer);
        swipeRefresh = (CustomSwipeToRefresh) contentView.findViewById(R.id.swipe_view);
        emptyView = (TextView) contentView.findViewById(R.id.layout_empty_msg);
    }

    private void initList() {
        pageNo = 1;
        adapter = new CustomerListAdapter();
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        listView.setOnBottomListener(new ListBottomClickListener());

        // 用户点击条目事件
        listView.setOnItemClickListener(this);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);
    }

    /**
     * Requests one page of 20 customers with use_has_next set, and adds the keyword only when
     * email is not blank. The page argument goes only into the request; the callback reads the
     * pageNo field to pick replace or append, so callers pass the current pageNo.
     */
    private void loadBuyers(final int page, final String email) {
        final HashMap<String, String> options = new HashMap<>();
        // 加载数据
        // 查询的页码。
        options.put("page_no", String.valueOf(page));
        // 每页记录条数。
        options.put("page_size", String.valueOf(20));
        options.put("use_has_next", String.valueOf(true));
        if (!StringUtils.isBlank(email)) {
            options.put("keyword", email);
        }
        CustomerApi.getInstance().fetchCustomerList(getActivity(), options, new ApiCallback<BuyerListEntity>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                swipeRefresh.setRefreshing(false);
                listView.onBottomComplete();
                hideProgress();
                showNetError(CustomerManagementPager0Fragment.this);
                return true;
            }

            @Override
            public void onData(BuyerListEntity data, int resultCode) {
                swipeRefresh.setRefreshing(false);
                hideNetError();
                hideProgress();

                // A null body only hides the indicators; shouldLoad stays true, so the next
                // onResume tries again.
                if (data != null) {
                    keyword = email;
                    if (data.buyerList != null && data.buyerList.size() > 0) {
                        // Example: on the first load pageNo is 1, so the rows are replaced. With
                        // hasNext it becomes 2, and the bottom button then asks for page 2, whose
                        // rows are appended.
                        if (pageNo == 1) {
                            adapter.setItems(data.buyerList);
                        } else {
                            adapter.addItems(data.buyerList);
                        }

                        // When hasNext is false, pageNo stays put and setLoadMoreState(false)
                        // turns off the bottom button and auto-load.
                        if (data.hasNext) {
                            pageNo++;
                        }

                        shouldLoad = false;
                        setLoadMoreState(data.hasNext);
                    } else {
                        // An empty first page clears the whole list; an empty later page only
                        // ends paging and keeps the rows already loaded.
                        if (pageNo > 1) {
                            shouldLoad = false;
                            setLoadMoreState(false);
                            return;
                        }
                        adapter.clear();
                        shouldLoad = false;

                        // The empty view is used only for an empty first page; it gets the
                        // no-customer text and becomes the list's empty view.
                        if (listView != null) {
                            emptyView.setText(R.string.label_customer_manage_none);
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setEmptyView(emptyView);
                        }
                    }
                }
            }
        });
    }

    /**
     * One flag drives four list settings: whether more rows exist, ending the current bottom load,
     * auto-loading at the bottom, and the footer style.
     */
    private void setLoadMoreState(boolean hasNext) {
        listView.setHasMore(hasNext);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(hasNext);
        listView.setOnBottomStyle(hasNext);
    }


    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The item is read through the parent's adapter; a row whose item is not a CustomerItem
        // does nothing.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof CustomerItem) {
            CustomerItem customer = (CustomerItem) item;
            // The tapped position is stored on the customer, and the customer is kept in
            // currentCustomer before the detail screen starts. That way a remark event and the
            // next onResume can find it.
            customer.position = position;
            setCurrentCustomer(customer);
            openCustomerInfo(customer);
            AnalyticsTracker.reportButtonClick("home.custom_manage.custom_detail");
        }
    }

    /**
     * Passes the customer as a Parcelable under customer_metadata; a null customer opens nothing.
     */
    private void openCustomerInfo(CustomerItem customer) {
        if (customer != null) {
            Intent intent = new Intent(getActivity(), CustomerInfoActivity.class);
            Bundle data = new Bundle();
            data.putParcelable("customer_metadata", customer);
            intent.putExtras(data);
            startActivity(intent);
        }
    }

    /**
     * Hands the stored customer to the adapter's updateItem and then clears it, so one selection
     * is applied once.
     */
    private void applySelectedCustomer() {
        if (getCurrentCustomer() != null) {
            adapter.updateItem(getCurrentCustomer());
            setCurrentCustomer(null);
        }
    }

    @Override
    public void onNetError() {
        showProgress();
        // Resetting the page first makes the retried reply replace the rows instead of appending.
        pageNo = 1;
        loadBuyers(pageNo, "");
    }

    class ListBottomClickListener implements android.view.View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Loads the current pageNo with the last answered keyword. pageNo already points past
            // the last shown page, because it was raised when that page arrived.
            loadBuyers(pageNo, keyword);
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 with a blank keyword, so a pull always replaces the rows with the unfiltered
        // list.
        pageNo = 1;
        loadBuyers(pageNo, "");
    }

    /**
     * 客户管理界面客户备注信息修改后, 订阅接收刷新界面的消息
     *
     * @param customerRemarkEvent CustomerRemarkEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSelectedCustomerRemarkEvent(CustomerRemarkEvent customerRemarkEvent) {
        // Only the remark field of the stored object changes here; the list sees it when onResume
        // passes that object to the adapter. With no stored customer the event is dropped.
        if (getCurrentCustomer() != null) {
            getCurrentCustomer().remark = customerRemarkEvent.getText();
            LogUtil.log("devuser", "getSelectedCustomer remark: " + getCurrentCustomer().remark);
        }
    }
}
