/*
 * Searches the followers list by keyword and pages through the results twenty at a time. A search
 * resets paging and remembers the keyword, and load-more reuses that keyword. Each response either
 * replaces the list as the first page or is appended to it, and the shared pageNumber field moves
 * forward only when more results remain. Tapping a row clears its unread count, rewrites its page
 * URLs, refreshes that row and opens a chat with the chosen supplier.
 */
package com.dornevik.wxd.business.market.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.chat.constant.ChatEntrySource;
import com.dornevik.wxd.business.chat.ui.DistributorSupplierChatActivity;
import com.dornevik.wxd.business.common.BaseListActivity;
import com.dornevik.wxd.business.market.view.FollowListView;
import com.dornevik.wxd.business.market.api.MarketApi;
import com.dornevik.wxd.business.market.entity.FollowersItem;
import com.dornevik.wxd.business.market.entity.FollowersResponse;
import com.dornevik.wxd.business.web.UrlUtils;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowSearchActivity extends BaseListActivity<FollowListView> {

    /**
     * Next page to request. It starts at 1, is reset by onSearch and is advanced by showFollowers,
     * never by the request itself.
     */
    private int pageNumber = 1;
    /**
     * Keyword of the latest search, reused by onLoadMore so that later pages match the first.
     */
    private String searchKeyword;

    @Override
    protected void initViews() {
        setSearchHint(getResources().getString(R.string.hint_follow_manage_search));
        setEmptyText(getResources().getString(R.string.hint_detail_follow_manage_search));
        setPageView(new FollowListView());
    }

    @Override
    protected void onLoadMore() {
        // Relies on showFollowers having already moved pageNumber past the page it last showed.
        loadFollowers(searchKeyword, pageNumber);
    }

    @Override
    protected void onSearch(String keyword) {
        // Reset before loading so that showFollowers treats the response as a fresh first page and
        // replaces the list.
        pageNumber = 1;
        searchKeyword = keyword;
        loadFollowers(keyword, pageNumber);
    }

    private void loadFollowers(final String keyword, final int pageNo) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("page_no", String.valueOf(pageNo));
        // This page size of 20 must match the 20 used in showFollowers to decide whether more
        // pages exist.
        params.put("page_size", String.valueOf(20));
        params.put("fields", "supplier_id,name,homepage,session_page,thumb_logo,homepage_contact");
        params.put("keyword", keyword);
        MarketApi.getInstance().searchFollowers(getApplicationContext(), params, new ApiCallback<FollowersResponse>() {
            @Override
            public boolean onError(ApiError error) {
                // Sets the empty-state text to a failure message, then defers to the default error
                // handling.
                setEmptyText(getString(R.string.label_get_data_failed));
                return super.onError(error);
            }

            @Override
            public void onSuccess(FollowersResponse response, int pagination) {
                // A null response is ignored, which leaves the list and the loading state as they
                // were.
                if (response != null) {
                    showFollowers(response);
                }
            }
        });
    }

    private void showFollowers(FollowersResponse response) {
        final int totalResults = response.totalResults;
        final List<FollowersItem> followers = response.followers;
        // An empty page returns before showContent and clears the hasMore flag; an empty first
        // page also clears the list.
        if (totalResults == 0 || followers == null || followers.size() == 0) {
            if (pageNumber == 1) {
                ((FollowListView) getPageView()).setItems(new ArrayList<FollowersItem>());
            }
            setEmptyText(getString(R.string.label_no_such_info));
            setHasMore(false);
            return;
        }
        // The branch is chosen from the field, not from the pageNo argument of the request, so the
        // first page replaces the list and later pages append to it.
        if (pageNumber == 1) {
            ((FollowListView) getPageView()).setItems(followers);
        } else {
            ((FollowListView) getPageView()).addItems(followers);
        }
        // With 45 total results, page 1 gives 45 > 20, so pageNumber becomes 2. Page 2 gives 45 >
        // 40, so it becomes 3. Page 3 gives 45 > 60, which is false, so paging stops and
        // pageNumber stays 3.
        final boolean loadMore = totalResults > (this.pageNumber * 20);
        if (loadMore) {
            this.pageNumber++;
        }

        showContent();
        setHasMore(loadMore);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Reads the tapped row from the adapter; a row that is not a FollowersItem does nothing.
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof FollowersItem) {
            FollowersItem item = ((FollowersItem) obj);
            item.unread = 0;
            // The processed URLs are stored back on the item so that the refreshed row and the
            // chat screen use the same values.
            String sessionPage = UrlUtils.processUrl(item.session_page);
            String homePage = UrlUtils.processUrl(item.homepage);
            item.session_page = sessionPage;
            item.homepage = homePage;
            ((FollowListView) getPageView()).updateItem(item);
            final Bundle bundle = new Bundle();
            // Passes the entry source, the supplier id as a string, the processed home page and
            // the contact to the chat screen, which is titled with the supplier name.
            bundle.putSerializable("is_from", ChatEntrySource.ChatSourceType.FOLLOW_MANAGEMENT);
            bundle.putString("kdt_id", String.valueOf(item.supplier_id));
            bundle.putString("supplier_home_page", homePage);
            bundle.putString("supplier_more_contact", item.homepageContact);
            DistributorSupplierChatActivity.startNewTask(this, bundle, item.name);
        }
    }
}
