/*
 * Shows the suppliers the user follows as a paged list, with an optional notice banner and a
 * search entry. createContentView binds the views, wires up the list, then sends the notice
 * request and the first page request. loadPage and handleResponse share currentPage. It is the
 * page whose reply is being handled, and after a reply with more to come it becomes the next page
 * the bottom listener asks for. Tapping a row opens the supplier chat, a long press asks to
 * unfollow, and removing the last row reloads the list from page 1.
 */
package com.dornevik.wxd.message.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.business.entity.FollowersItem;
import com.dornevik.wxd.common.business.response.SupplierFollowResponse;
import com.dornevik.wxd.common.constant.ChatConstants;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.message.R;
import com.dornevik.wxd.message.adapter.FollowersAdapter;
import com.dornevik.wxd.message.api.SupplierFollowApi;
import com.dornevik.wxd.message.entity.FollowSupplierNotice;

import java.util.HashMap;
import java.util.List;

public class FollowManageFragment extends CommonFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private LinearLayout noticeLayout;
    private TextView noticeText;
    private DropDownListView listView;
    private FollowersAdapter adapter;
    private String noticeUrl;
    /**
     * Page numbers start at 1; reloadList resets this to 1 and only handleResponse advances it.
     */
    private int currentPage = 1;

    @Override
    public View createContentView(ViewGroup rootViewGroup, LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_follow_manage, rootViewGroup, false);
        bindViews(rootView);
        initList();
        // The notice and list requests are sent independently; neither waits for the other's
        // reply.
        loadNotice();
        reloadList();

        return rootView;
    }

    private void bindViews(View view) {
        noticeLayout = (LinearLayout) view.findViewById(R.id.ll_follow_notice);
        noticeText = (TextView) view.findViewById(R.id.textview_follow_notice);
        listView = (DropDownListView) view.findViewById(R.id.listview_follow);

        noticeLayout.setOnClickListener(this);
        view.findViewById(R.id.ll_follow_search).setOnClickListener(this);
    }

    private void initList() {
        adapter = new FollowersAdapter();
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        // LoadMoreListener requests currentPage, which handleResponse has already moved past the
        // last page loaded.
        listView.setOnBottomListener(new LoadMoreListener());
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void reloadList() {
        // Page 1 makes handleResponse replace the adapter's items rather than append to them.
        currentPage = 1;
        loadPage(currentPage);
    }

    private void loadPage(int page) {
        HashMap<String, String> data = new HashMap<>();
        data.put("page_no", String.valueOf(page));
        data.put("page_size", String.valueOf(FollowSearchActivity.DEFAULT_PAGE_SIZE));
        data.put("fields", FollowManageActivity.DEFAULT_FIELDS);
        // A reply whose data is null is dropped without touching the list.
        SupplierFollowApi.getInstance().fetchFollowList(getActivity(), data, new ApiCallback<SupplierFollowResponse>() {
            @Override
            public void onData(SupplierFollowResponse data, int statusCode) {
                if (data != null) {
                    FollowManageFragment.this.handleResponse(data);
                }
            }
        });
    }

    private void handleResponse(SupplierFollowResponse response) {
        boolean hasMore;

        int count = response.totalResults;
        List<FollowersItem> list = response.followers;
        // An empty or zero-count reply returns here, so the adapter contents and the load-more
        // state stay as they were.
        if (count == 0 || list == null || list.size() == 0) {
            return;
        }

        if (currentPage == 1) {
            adapter.setItems(list);
        } else {
            adapter.addItems(list);
        }

        // More rows remain while the total exceeds the rows loaded so far. For example, with a
        // total of 45 and a page size of 20: page 1 gives 45 > 20, so currentPage becomes 2; page
        // 2 gives 45 > 40, so it becomes 3; page 3 gives 45 > 60, which is false, so it stays 3.
        hasMore = count > (currentPage * FollowSearchActivity.DEFAULT_PAGE_SIZE);
        if (hasMore) {
            currentPage++;
        }

        updateLoadMore(hasMore);
    }

    /**
     * Sends the same flag to the list's has-more, auto-load and footer-style settings, and ends
     * the bottom-loading state.
     */
    private void updateLoadMore(boolean hasMore) {
        listView.setHasMore(hasMore);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(hasMore);
        listView.setOnBottomStyle(hasMore);
    }

    private void loadNotice() {
        SupplierFollowApi.getInstance().fetchNotice(getActivity(), new ApiCallback<FollowSupplierNotice>() {
            @Override
            public void onData(FollowSupplierNotice data, int statusCode) {
                FollowSupplierNotice.NoticeData notice = data.data;
                // The url is kept for onClick, which opens it when the banner is tapped.
                noticeUrl = notice.url;
                // Only an is_show of exactly 1 shows the banner; any other value hides it.
                if (notice.isShow == 1) {
                    noticeText.setText(notice.title);
                    noticeLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        Object object = parent.getAdapter().getItem(position);
        // A null row, or a row that is not a FollowersItem, is ignored.
        if (object == null || !(object instanceof FollowersItem)) {
            return;
        }

        FollowersItem item = (FollowersItem) object;
        // Clears the unread count, writes the token-appended URLs back onto the item, then
        // refreshes that row through the adapter.
        item.unread = 0;

        String sessionPage = UrlParams.appendAccessToken(item.session_page);
        String homePage = UrlParams.appendAccessToken(item.homepage);
        item.session_page = sessionPage;
        item.homepage = homePage;
        adapter.updateItem(item);

        // The chat route is given the supplier id as kdt_id, the token-appended home page and the
        // extra contact, with the supplier name added as a separate string extra.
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
                .navigation(getActivity());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        confirmUnfollow(position);
        AnalyticsTracker.reportButtonClick("supplier_message.focus_manage.supplier_cell_click");

        // Returning true consumes the long press, so it does not also count as an item click.
        return true;
    }

    private void confirmUnfollow(int position) {
        // The final item reference captured here is what the confirm button later unfollows and
        // removes.
        final FollowersItem item = adapter.getItem(position);
        String message = String.format(getString(R.string.no_more_follow), item.name);
        DialogUtils.createDialog(getActivity(), message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        unfollow(item);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void unfollow(final FollowersItem item) {
        // Progress is shown before the request and hidden both in handleResponse and in onData.
        showProgress();

        HashMap<String, String> data = new HashMap<>();
        data.put("supplier_id", item.supplier_id + "");
        SupplierFollowApi.getInstance().unfollowSupplier(getActivity(), data, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus result) {
                hideProgress();
                return super.handleResponse(result);
            }

            @Override
            public void onData(Boolean data, int statusCode) {
                super.onData(data, statusCode);
                // Only a true result removes the row.
                if (data) {
                    removeItem(item);
                }

                hideProgress();
            }
        });
    }

    private void removeItem(FollowersItem item) {
        adapter.removeItem(item);
        // When the last row has been removed, the list is reloaded from page 1.
        if (adapter.getCount() == 0) {
            reloadList();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();

        if (id == R.id.ll_follow_notice) {
            // noticeUrl stays null until the reply to loadNotice has arrived.
            WebRouter.openUrl(getActivity(), this.noticeUrl);
            AnalyticsTracker.reportButtonClick("supplier_message.focus_manage.hot_supplier");

        } else if (id == R.id.ll_follow_search) {
            final Postcard postcard = ARouter.getInstance().build("/message/followsearch");
            postcard.navigation(getActivity());
            AnalyticsTracker.reportButtonClick("supplier_message.focus_manage.search");
        }
    }

    /**
     * Bottom-of-list listener; each call requests currentPage, the next page as set by
     * handleResponse.
     */
    class LoadMoreListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            loadPage(currentPage);
        }
    }

}
