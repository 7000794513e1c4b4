/*
 * Shows a searchable, paged list of customers and opens a customer's info screen when one is
 * tapped. search resets paging and bumps a sequence counter, then loadCustomers asks BuyerApi for
 * one page of 20. The callback ignores replies from superseded searches, replaces the list on page
 * 1 or appends later pages, and advances pageNo only while the server reports more. pageNo,
 * keyword and searchSeq are shared by every request and callback, and retry reuses the first two.
 */
package com.dornevik.wxd.business.buyer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.module.Registry;
import com.dornevik.wxd.business.buyer.adapter.CustomerAdapter;
import com.dornevik.wxd.business.buyer.api.BuyerApi;
import com.dornevik.wxd.business.buyer.entity.BuyerListEntity;
import com.dornevik.wxd.business.buyer.entity.CustomerItem;
import com.dornevik.wxd.business.common.BaseListActivity;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.StringUtils;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

public class CustomerManagementSearchActivity extends BaseListActivity<CustomerAdapter> {

    private int pageNo = 1;
    private String keyword;
    /**
     * Generation counter; a callback captured with an older value is ignored.
     */
    private int searchSeq;
    @Inject
    Registry registry;

    @Override
    protected void search(String keyword) {
        pageNo = 1;
        // Bumping the counter here makes any reply still in flight for an earlier keyword stale,
        // so it cannot overwrite the new results.
        searchSeq++;
        this.keyword = keyword;
        loadCustomers(this.keyword, pageNo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection precedes super.onCreate so registry is set before any base-class setup runs.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }

    private void loadCustomers(final String keyword, int pageNo) {
        // Captured at request time and compared in onSuccess. For example, searching "a" sends seq
        // 1, then searching "ab" raises searchSeq to 2, so a late reply for "a" is dropped.
        final int seq = searchSeq;
        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(20));
        params.put("use_has_next", String.valueOf(true));

        // An empty keyword leaves out the parameter, so all customers are listed.
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }

        BuyerApi.getInstance().getBuyerList(this, params, new ApiCallback<BuyerListEntity>() {
            @Override
            public boolean onError(ApiError error) {
                getListView().onBottomComplete();
                showMessage(getString(R.string.label_get_data_failed));

                return true;
            }

            @Override
            public void onSuccess(BuyerListEntity response, int errorCode) {
                if (seq != searchSeq) {
                    return;
                }
                if (response != null) {
                    CustomerManagementSearchActivity.this.keyword = keyword;
                    if (response.items != null && response.items.size() > 0) {
                        // Checks the field, not the argument. It is 1 right after search, so
                        // results replace the list and scroll to the top; after a hasNext page it
                        // is 2 or more, so results are appended.
                        if (CustomerManagementSearchActivity.this.pageNo == 1) { // first page
                            getAdapter().setData(response.items);
                            getListView().setSelection(0);
                        } else {
                            getAdapter().addData(response.items);
                        }
                        if (response.hasNext) {
                            CustomerManagementSearchActivity.this.pageNo += 1;
                        }
                        showList();
                        setHasMore(response.hasNext);
                    } else {
                        if (!StringUtils.isEmpty(keyword)) {
                            showMessage(getString(R.string.label_no_such_info));
                        } else {
                            showMessage(getString(R.string.label_customer_manage_none));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        setSearchHint(getResources().getString(R.string.hint_customer_manage_search));
        showMessage(getResources().getString(R.string.hint_detail_customer_manage_search));

        CustomerAdapter adapter = new CustomerAdapter();
        // The adapter gets its dependencies from the registry's component before it is attached.
        registry.getComponent().inject(adapter);
        setAdapter(adapter);
    }

    @Override
    protected void retry() {
        // After a page reported hasNext, pageNo already points at the following page (2 after page
        // 1), so that page is requested; otherwise the same page is requested again.
        loadCustomers(keyword, pageNo);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof CustomerItem) {
            CustomerItem customer = (CustomerItem) item;
            // The customer is passed to BuyerDetailFragment and to the info screen, and then this
            // search screen closes.
            BuyerDetailFragment.setCustomer(customer);
            openCustomerInfo(customer);
            finish();
        }
    }

    private void openCustomerInfo(CustomerItem customer) {
        if (customer != null) {
            Intent intent = new Intent(this, CustomerInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("customer_metadata", customer);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
