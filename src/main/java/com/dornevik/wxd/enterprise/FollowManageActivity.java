/*
 * Lists the shops the user follows, 20 per page, with a notice row and a search entry above the
 * list. onCreate binds the views, wires the list and click listeners, asks for the notice and
 * loads page 1. Each page reply is turned into FollowersItem objects that replace the list on page
 * 1 or are appended on later pages. pageNo then points at the next page to fetch when the list's
 * bottom listener fires. Tapping a row opens its conversation page, a long press asks to unfollow,
 * and removing the last row reloads from page 1.
 */
package com.dornevik.wxd.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.enterprise.adapter.FollowersAdapter;
import com.dornevik.wxd.enterprise.adapter.FollowersItem;
import com.dornevik.wxd.enterprise.api.FollowersRequest;
import com.dornevik.wxd.enterprise.api.UnfollowRequest;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.webutil.WebUrlUtil;
import com.dornevik.wxd.utils.webutil.yzweb.WebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;
import com.dornevik.wxd.widget.DropDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关注管理页面
 * 
 * 
 */
public class FollowManageActivity extends BaseActivity2 implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    LinearLayout            noticeContainer;
    TextView                noticeText;
    private DropDownListView listView;
    private FollowersAdapter followAdapter;

    /**
     * Next page to request; resetPage sets it back to 1, and it advances only when a reply reports
     * more results.
     */
    private int pageNo = 1;

    /** 提醒地址 */
    String                  noticeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_manage);

        initActionBar();
        // Views must be bound before initListView, which sets the adapter and listeners on them.
        bindViews();

        initListView();
        loadNotice();

        resetPage();
    }

    private void initActionBar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.title_activity_follow_manage);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new FollowManageBackListener(this));
    }

    private void resetPage() {
        pageNo = 1;
        loadPage(pageNo);
    }

    private void loadPage(int pageNo) {
        FollowersRequest request = new FollowersRequest(this);
        request.setCallback(new FollowListCallback(this));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page_no", String.valueOf(pageNo));
        // The page size of 20 must match the 20 used in the has-more check of onFollowListLoaded.
        params.put("page_size", String.valueOf(20));

        String fields = "supplier_id,name,homepage,logo,session_page";
        params.put("fields", fields);
        request.request(params);
    }

    private void onFollowListLoaded(JsonObject response) {
        boolean hasNext = false;
        if (response != null) {
            List<FollowersItem> followersItems = new ArrayList<FollowersItem>(20);

            // Rows come from response.followers; total_results decides the paging.
            JsonObject followersResponse = response.get("response").getAsJsonObject();
            if (followersResponse != null) {
                String followersKey = "followers";
                JsonArray followersArray = followersResponse.get(followersKey).getAsJsonArray();

                if (followersArray != null && followersArray.size() != 0) {
                    Gson gson = new Gson();
                    int size = followersArray.size();
                    for (int i = 0; i < size; i++) {
                        JsonObject object = followersArray.get(i).getAsJsonObject();
                        FollowersItem item = gson.fromJson(object.toString(), FollowersItem.class);
                        followersItems.add(item);
                    }
                }

                // pageNo still holds the page just requested here, because it advances only
                // further down.
                if (pageNo == 1) {
                    followAdapter.setItems(followersItems);
                } else {
                    followAdapter.addItems(followersItems);
                }

                int totalCount = followersResponse.get("total_results").getAsInt();
                // Example: total_results 45 after page 2 gives 45 > 40, so pageNo becomes 3; after
                // page 3, 45 > 60 fails and loading stops.
                if (totalCount > pageNo * 20) {
                    hasNext = true;
                }

                if (hasNext) {
                    pageNo += 1;
                }
            }
        }

        // Also reached with a null response, which turns bottom loading off.
        setLoadMoreEnabled(hasNext);
    }

    private void setLoadMoreEnabled(boolean hasNext) {
        listView.setHasMore(hasNext);
        // Ends the bottom-loading state before applying whether another page exists.
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(hasNext);
        listView.setOnBottomStyle(hasNext);
    }

    private void loadNotice() {
        ((com.a.b.b.b.a_2.d) ((com.a.b.b.b.a_2.a_3) com.a.b.o.a(this)
                .b("http://wap.shop.example/v2/app/notice/following.json")).e("", "")).a()
                .a(new FollowNoticeCallback(this));
    }

    private void initListView() {
        followAdapter = new FollowersAdapter();
        listView.setAdapter(followAdapter);
        listView.setItemsCanFocus(false);

        listView.setOnBottomListener(new LoadMoreListener());
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        noticeContainer.setOnClickListener(this);

        View searchInput = findViewById(R.id.ll_follow_search);
        searchInput.setOnClickListener(this);
    }

    private void bindViews() {
        noticeContainer = (LinearLayout) findViewById(R.id.ll_follow_notice);
        noticeText = (TextView) findViewById(R.id.textview_follow_notice);
        listView = (DropDownListView) findViewById(R.id.listview_follow);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        Object object = parent.getAdapter().getItem(pos);
        // Only rows that are FollowersItem open a conversation; the instanceof check also rules
        // out null.
        if (object != null && object instanceof FollowersItem) {
            FollowersItem item = (FollowersItem) object;
            // The unread count is cleared and both URLs are normalised on the item itself, then
            // updateItem refreshes the row before the conversation opens.
            item.setUnread(0);

            String sessionPage = WebUrlUtil.formatUrl(item.getSessionPage());
            String homepage = WebUrlUtil.formatUrl(item.getHomepage());

            item.setSessionPage(sessionPage);
            item.setHomepage(homepage);

            followAdapter.updateItem(item);

            // The item is passed along as web data; TrendsConversationActivity reads it back to
            // open the shop's homepage.
            YouzanWeb.create(this).setTitle(item.getName()).setTimeout(32).addUrl(item.getSessionPage())
                    .setWebData(item).startActivity(TrendsConversationActivity.class);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

        confirmUnfollow(pos);
        // Returning true consumes the long press, so a normal item click does not also fire.
        return true;
    }

    private void confirmUnfollow(final int pos) {
        // pos is used directly as the index into followAdapter.
        final FollowersItem item = followAdapter.getItem(pos);
        String message = String.format(getString(R.string.no_more_follow), item.getName());
        // The confirm listener is handed the item itself rather than its position.
        DialogUtils.showConfirmDialog(this, message, Integer.valueOf(R.string.ok), Integer.valueOf(R.string.cancel),
                new UnfollowConfirmListener(this, item));
    }

    private void unfollow(final FollowersItem item) {
        showProgress();
        UnfollowRequest request = new UnfollowRequest(this);
        request.setCallback(new UnfollowCallback(this, item));

        HashMap<String, String> params = new HashMap<String, String>();
        // The supplier id is sent as a string, and the callback is built with the same item.
        params.put("supplier_id", "" + item.getSupplierId());
        request.request(params);
    }

    private void removeFollower(FollowersItem item) {
        followAdapter.removeItem(item);
        // When the last loaded row is removed, page 1 is fetched again so any followers beyond the
        // loaded pages can appear.
        if (followAdapter.getCount() == 0) {
            resetPage();
        }
    }

    /**
     * Fetches pageNo, which onFollowListLoaded has already moved to the next unloaded page.
     */
    class LoadMoreListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loadPage(pageNo);
        }
    }

    @Override
    public void onClick(View v) {
        // The search row opens FollowSearchActivity and the notice row opens noticeUrl in a
        // WebActivity; other views are ignored.
        switch (v.getId()) {
            case R.id.ll_follow_search:
                Intent searchIntent = new Intent(this, FollowSearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.ll_follow_notice:
                YouzanWeb.create(this).addUrl(noticeUrl).startActivity(WebActivity.class);
                break;
            default:
                break;

        }
    }
}
