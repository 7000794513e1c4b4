package com.dornevik.wxd.enterprise;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.BaseSearchActivity;
import com.dornevik.wxd.enterprise.adapter.FollowersAdapter;
import com.dornevik.wxd.enterprise.adapter.FollowersItem;
import com.dornevik.wxd.enterprise.api.FollowersRequest;
import com.dornevik.wxd.utils.webutil.WebUrlUtil;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Searches followed shops by keyword through the shared search screen, using FollowersAdapter and
 * the same follower request as the management list plus a keyword parameter. onKeywordSubmit
 * resets to page 1 and remembers the keyword. When the base class asks for more, loadData fetches
 * pageNo with that keyword. onSearchResult fills or extends the adapter and reports whether
 * another page exists, and tapping a result opens its conversation page.
 */
public class FollowSearchActivity extends BaseSearchActivity<FollowersAdapter> {

    private int pageNo = 1;
    /**
     * Last submitted keyword, which loadData reuses for the following pages.
     */
    private String keyword;

    @Override
    protected void initViews() {
        setSearchHint(getResources().getString(R.string.hint_follow_manage_search));
        setDetailHint(getResources().getString(R.string.hint_detail_follow_manage_search));
        setAdapter(new FollowersAdapter());
    }

    @Override
    protected void loadData() {
        loadFollowers(keyword, pageNo);
    }

    @Override
    protected void onKeywordSubmit(String keyword) {
        // A new keyword always starts from page 1, so its reply replaces the old rows instead of
        // appending to them.
        pageNo = 1;
        this.keyword = keyword;
        loadFollowers(keyword, pageNo);
    }

    /**
     * 获取关注数据
     */
    private void loadFollowers(String keyword, int pageNo) {
        FollowersRequest handler = new FollowersRequest(this);
        handler.setCallback(new FollowSearchCallback(this));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page_no", String.valueOf(pageNo));
        // The page size of 20 must agree with the has-more check in onSearchResult.
        params.put("page_size", String.valueOf(20));
        String fields = "supplier_id,name,homepage,logo,session_page";
        params.put("fields", fields);
        params.put("keyword", keyword);

        handler.request(params);
    }

    /**
     * pageNo is still the requested page when this runs; it advances only on a reply that reports
     * more results.
     */
    private void onSearchResult(JsonObject response) {
        boolean hasNext = false;
        if (response != null) {
            List<FollowersItem> followersItems = new ArrayList<FollowersItem>(20);

            JsonObject followersResponse = response.get("response").getAsJsonObject();
            if (followersResponse != null) {
                String followersKey = "followers";
                JsonArray followersArray = followersResponse.get(followersKey).getAsJsonArray();

                // An empty result returns early: the hint changes, the first page clears old rows,
                // and loading ends with no more pages.
                if (followersArray != null && followersArray.size() != 0) {
                    Gson gson = new Gson();
                    int size = followersArray.size();
                    for (int i = 0; i < size; i++) {
                        JsonObject object = followersArray.get(i).getAsJsonObject();
                        FollowersItem item = gson.fromJson(object.toString(), FollowersItem.class);
                        followersItems.add(item);
                    }
                } else {
                    // Shows the no-such-info message in the detail hint area.
                    setDetailHint(getString(R.string.label_no_such_info));
                    if (pageNo == 1) {
                        getAdapter().setItems(followersItems);
                    }
                    onLoadComplete();
                    setHasMore(false);
                    return;
                }

                // Page 1 replaces earlier search rows; later pages append.
                if (pageNo == 1) {
                    getAdapter().setItems(followersItems);
                } else {
                    getAdapter().addItems(followersItems);
                }

                int totalCount = followersResponse.get("total_results").getAsInt();
                // Example: 25 results on page 1 gives 25 > 20, so pageNo becomes 2; on page 2, 25
                // > 40 fails and paging stops.
                if (totalCount > pageNo * 20) {
                    hasNext = true;
                }

                if (hasNext) {
                    pageNo += 1;
                }
            }
        }

        // Also runs for a null response, ending the load with no further pages.
        onLoadComplete();
        setHasMore(hasNext);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Object object = parent.getAdapter().getItem(pos);
        if (object != null && object instanceof FollowersItem) {
            FollowersItem item = (FollowersItem) object;
            // Clears unread and normalises both URLs on the item, then refreshes its row before
            // opening the conversation with the item attached as web data.
            item.setUnread(0);

            String sessionPage = WebUrlUtil.formatUrl(item.getSessionPage());
            String homepage = WebUrlUtil.formatUrl(item.getHomepage());

            item.setSessionPage(sessionPage);
            item.setHomepage(homepage);

            getAdapter().updateItem(item);

            YouzanWeb.create(this).setTitle(item.getName()).setTimeout(32).addUrl(item.getSessionPage())
                    .setWebData(item).startActivity(TrendsConversationActivity.class);
        }
    }
}
