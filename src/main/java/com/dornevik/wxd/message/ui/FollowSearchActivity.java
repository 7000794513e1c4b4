/*
 * Searches the followed suppliers by keyword and pages through the results, using the same list
 * request and adapter as FollowManageFragment. onSearch resets to page 1 and remembers the
 * keyword. onLoadMore reuses that keyword with currentPage, which showResults advances only while
 * more results remain. Empty replies show a tip instead of the list, and tapping a result opens
 * the supplier chat the same way the fragment does.
 */
package com.dornevik.wxd.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.business.entity.FollowersItem;
import com.dornevik.wxd.common.business.response.SupplierFollowResponse;
import com.dornevik.wxd.common.constant.ChatConstants;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.widget.AbsSearchingActivity;
import com.dornevik.wxd.message.R;
import com.dornevik.wxd.message.adapter.FollowersAdapter;
import com.dornevik.wxd.message.api.SupplierFollowApi;

import java.util.HashMap;
import java.util.List;

public class FollowSearchActivity extends AbsSearchingActivity<FollowersAdapter> {
    /**
     * Page size shared with FollowManageFragment, used both as the request parameter and in the
     * has-more test.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;
    private int currentPage = 1;
    /**
     * The last submitted keyword, kept so that onLoadMore asks for the next page of the same
     * search.
     */
    private String keyword;

    @Override
    protected void initViews() {
        setSearchHint(getResources().getString(R.string.hint_follow_manage_search));
        showTips(getResources().getString(R.string.hint_detail_follow_manage_search));
        setSearchAdapter(new FollowersAdapter());
    }

    @Override
    protected void onLoadMore() {
        // When more results remained, showResults has already advanced currentPage.
        loadResults(keyword, currentPage);
    }

    @Override
    protected void onSearch(String keyword) {
        // Resetting to 1 makes showResults replace the adapter's items instead of appending to
        // them.
        currentPage = 1;
        this.keyword = keyword;
        loadResults(keyword, currentPage);
    }

    private void loadResults(String keyword, int page) {
        HashMap<String, String> data = new HashMap<>();
        data.put("page_no", String.valueOf(page));
        data.put("page_size", String.valueOf(FollowSearchActivity.DEFAULT_PAGE_SIZE));
        data.put("fields", FollowManageActivity.DEFAULT_FIELDS);
        data.put("keyword", keyword);

        SupplierFollowApi.getInstance().fetchFollowList(getApplicationContext(), data, new ApiCallback<SupplierFollowResponse>() {
            @Override
            public boolean handleResponse(ResultStatus result) {
                // Whenever this is called, the failed-load tip is shown first and then the base
                // handling runs.
                showTips(getString(R.string.label_get_data_failed));
                return super.handleResponse(result);
            }

            @Override
            public void onData(SupplierFollowResponse data, int statusCode) {
                if (data != null) {
                    showResults(data);
                }
            }
        });
    }

    private void showResults(SupplierFollowResponse response) {
        int count = response.totalResults;
        List<FollowersItem> list = response.followers;
        // A zero count or an empty list shows the no-results tip, on later pages as well as on the
        // first.
        if (count == 0 || list == null || list.size() == 0) {
            showTips(getString(R.string.label_no_such_info));
        } else {
            if (currentPage == 1) {
                getSearchAdapter().setItems(list);
            } else {
                getSearchAdapter().addItems(list);
            }

            // Same rule as in the fragment. With a total of 30 and a page size of 20, page 1 gives
            // 30 > 20, so currentPage goes to 2. On page 2, 30 > 40 is false, so paging stops.
            boolean hasMore = count > (currentPage * FollowSearchActivity.DEFAULT_PAGE_SIZE);
            if (hasMore) {
                currentPage++;
            }

            // showList switches from the tip to the list, and setHasMore passes the flag on to the
            // base class.
            showList();
            setHasMore(hasMore);
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        Object object = parent.getAdapter().getItem(position);
        if (object == null || !(object instanceof FollowersItem)) {
            return;
        }

        FollowersItem item = (FollowersItem) object;
        // Same chat hand-off as FollowManageFragment.onItemClick: the unread count is cleared, the
        // token-appended URLs are stored back, the row is refreshed, then the chat route opens
        // from this activity.
        item.unread = 0;

        String sessionPage = UrlParams.appendAccessToken(item.session_page);
        String homePage = UrlParams.appendAccessToken(item.homepage);
        item.session_page = sessionPage;
        item.homepage = homePage;
        getSearchAdapter().updateItem(item);

        Bundle bundle = new Bundle();
        bundle.putSerializable("is_from", ChatConstants.ChatType.FOLLOW_MANAGEMENT);
        bundle.putString("kdt_id", String.valueOf(item.supplier_id));
        bundle.putString("supplier_home_page", homePage);
        bundle.putString("supplier_more_contact", item.homepageContact);

        ARouter.getInstance()
                .build("/chat/distributor/supplier/chat")
                .with(bundle)
                .withString("supplier_name", item.name)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                .navigation(this);

    }
}
