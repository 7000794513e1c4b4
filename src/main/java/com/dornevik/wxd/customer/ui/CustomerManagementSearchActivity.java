/*
 * Runs the customer search screen on top of AbsSearchingActivity, 20 rows a page. onSearch starts
 * a new query at page 1, and loadMore asks for the next page with the same keyword; both go
 * through loadSearchPage and CustomerApi. A tapped result is stored as the pager fragment's
 * current customer, its detail screen opens, and this activity finishes.
 */
package com.dornevik.wxd.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.AbsSearchingActivity;
import com.dornevik.wxd.customer.R;
import com.dornevik.wxd.customer.adapter.CustomerListAdapter;
import com.dornevik.wxd.customer.api.CustomerApi;
import com.dornevik.wxd.customer.entity.BuyerListEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索客户列表
 */
public class CustomerManagementSearchActivity extends AbsSearchingActivity<CustomerListAdapter> {

    private String keyword;
    /**
     * Next page to request for keyword; raised only after a non-empty page that reports more rows.
     */
    private int pageNo = 1;

    @Override
    protected void onSearch(String keyword) {
        // Page and keyword are updated before the request, so replies to an older query fail the
        // check in onData.
        pageNo = 1;
        this.keyword = keyword;
        loadSearchPage(this.keyword, pageNo);
    }

    private void loadSearchPage(final String email, final int page) {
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
        CustomerApi.getInstance().fetchCustomerList(CustomerManagementSearchActivity.this, options, new ApiCallback<BuyerListEntity>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // A failed request ends the bottom load and sets the failure text as the empty
                // text; rows are not cleared here.
                getListView().onBottomComplete();
                setEmptyText(getString(R.string.label_get_data_failed));
                return true;
            }

            @Override
            public void onData(BuyerListEntity data, int resultCode) {
                // Drops stale replies: both the page and the keyword must still match the current
                // state. For example, if a search for "a" is followed by one for "ab" before the
                // first reply, the "a" reply fails TextUtils.equals and is ignored.
                if (data != null && page == pageNo && TextUtils.equals(email, keyword)) {
                    keyword = email;
                    // A later page that comes back empty leaves the loaded rows alone and shown; an
                    // empty first page clears the list and sets the empty text. Both stop paging.
                    if (data.buyerList != null && data.buyerList.size() > 0) {
                        if (pageNo == 1) {
                            getAdapter().setItems(data.buyerList);
                            // A new search scrolls back to the top row.
                            getListView().setSelection(0);
                        } else {
                            getAdapter().addItems(data.buyerList);
                        }

                        if (data.hasNext) {
                            pageNo++;
                        }

                        // The adapter redraws after pageNo is updated, and load-more follows
                        // hasNext.
                        notifyDataChanged();
                        setLoadMoreEnabled(data.hasNext);
                    } else {
                        setLoadMoreEnabled(false);
                        if (pageNo == 1) {
                            getAdapter().setItems(new ArrayList<CustomerItem>());
                            notifyDataChanged();
                            // The empty text separates a search with no matches from having no
                            // customers at all.
                            if (!StringUtils.isBlank(email)) {
                                setEmptyText(getString(R.string.label_no_such_info));
                            } else {
                                setEmptyText(getString(R.string.label_customer_manage_none));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        setHintText(getResources().getString(R.string.hint_customer_manage_search));
        setEmptyText(getResources().getString(R.string.hint_detail_customer_manage_search));
        setAdapter(new CustomerListAdapter());
    }

    @Override
    protected void loadMore() {
        // Uses the keyword and pageNo left by the last accepted reply.
        loadSearchPage(keyword, pageNo);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof CustomerItem) {
            CustomerItem customer = (CustomerItem) item;
            // Stored in the pager fragment's static field so the pager's next onResume applies it
            // and a remark event can update it.
            CustomerManagementPager0Fragment.setCurrentCustomer(customer);
            openCustomerInfo(customer);
            // Finishing right after starting the detail screen means going back from it skips this
            // search screen.
            finish();
        }
    }

    private void openCustomerInfo(CustomerItem customer) {
        if (customer != null) {
            Intent intent = new Intent(CustomerManagementSearchActivity.this, CustomerInfoActivity.class);
            Bundle data = new Bundle();
            data.putParcelable("customer_metadata", customer);
            intent.putExtras(data);
            startActivity(intent);
        }
    }
}
