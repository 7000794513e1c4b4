/*
 * Lists distributable goods 20 per page, with a search box, pull-to-refresh and bottom auto-load,
 * and lets the user toggle items through ProductSelectAdapter. Browse mode (pageNo, totalCount)
 * and search mode (searchPageNo, searchTotalCount, keyword) keep separate counters, and
 * isSearching picks between them. Both modes fetch through GoodsApi.fetchFenXiaoItems and feed
 * showResults. showResults appends to the shared items list, marks items against the category, and
 * advances the active mode's page. Selection count changes go to the host activity's toolbar, and
 * the host reads the final map through getSelectedProducts.
 */
package com.dornevik.wxd.goods.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.ProductSelectAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.entity.FenXiaoGoodsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类中二级分类选择商品页面
 */
public class CategoryProductChooseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;

    private DropDownListView listView;
    private ProductSelectAdapter adapter;
    /**
     * The same list instance is given to the adapter in setupAdapter, so it is cleared and
     * appended in place rather than replaced.
     */
    private List<FenXiaoGoodsItem> items;
    private View emptyView;
    private View progressWheel;

    private boolean isRefreshing;
    private boolean hasMore;

    /**
     * Next browse page to request; showResults advances it only after a non-empty page when more
     * pages remain.
     */
    private int pageNo;
    private int totalCount;

    private EditText searchInput;
    /**
     * Next search page to request, advanced the same way as pageNo.
     */
    private int searchPageNo;
    private int searchTotalCount;
    private String keyword;

    private GoodsTagItem category;

    /**
     * Chooses which loader the bottom listener calls and which counters showResults updates.
     */
    private boolean isSearching = false;

    public static CategoryProductChooseFragment newInstance() {
        return new CategoryProductChooseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Reads the key the host activity writes; stays null if no arguments were set.
            category = bundle.getParcelable("category_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_product_choose, null);
        listView = (DropDownListView) v.findViewById(R.id.drop_down_list);
        // Created only once, so an existing list survives when the view is rebuilt.
        if (items == null) {
            items = new ArrayList<FenXiaoGoodsItem>();
        }
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        // Must follow the listView and items setup, since setupAdapter binds both.
        setupAdapter();
        progressWheel = v.findViewById(R.id.progress_wheel);
        emptyView = v.findViewById(R.id.empty);
        TextView txt = (TextView) emptyView.findViewById(R.id.empty_txt);
        txt.setText(R.string.no_data);
        progressWheel.setVisibility(View.VISIBLE);
        pageNo = 1;
        loadProducts();

        searchInput = (EditText) v.findViewById(R.id.frargment_product_choose_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search, but every editor action is reported as
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Switches to search mode: resets search paging to page 1 and clears the
                        // shared list so the results replace the browse rows.
                        isSearching = true;
                        searchPageNo = 1;
                    keyword = v.getText().toString();
                    items.clear();
                    listView.scrollTo(0, 0);
                    progressWheel.setVisibility(View.VISIBLE);
                        searchProducts();

                }
                return true;
            }
        });

        // The search icon starts a search the same way as the keyboard action, reading the current
        // input text.
        v.findViewById(R.id.img_searching_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearching = true;
                searchPageNo = 1;
                keyword = searchInput.getText().toString();
                items.clear();
                listView.scrollTo(0, 0);
                progressWheel.setVisibility(View.VISIBLE);
                searchProducts();
            }
        });

        return v;
    }

    @Override
    public void onRefresh() {
        // 下拉刷新时退出搜索，重新加载商品列表
        isSearching = false;
        searchInput.setText("");

        isRefreshing = true;
        // The old items are cleared here so page 1 replaces the current list.
        items.clear();
        refreshAdapter();
        // Reset after the list is cleared so the reload starts again from page 1 of the browse
        // list.
        pageNo = 1;
        loadProducts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FenXiaoGoodsItem item = (FenXiaoGoodsItem) adapter.getItem(position);
        // Only items that allow distribution, are not deleted, are reviewed and are listed can be
        // toggled; the rest show a toast.
        if (item.allowDistribution && !item.isDelete && item.isReviewed && item.isListing) {
            adapter.toggleSelection(position);
        } else {
            ToastUtils.show(getActivity(), R.string.product_repertory_unuse);
        }
    }

    /**
     * Requests browse page pageNo with 20 items ordered by "no:desc"; showResults also assumes 20
     * per page when it counts pages.
     */
    private void loadProducts() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("page_no", "" + pageNo);
        params.put("page_size", "20");
        params.put("order_by", "no:desc");
        params.put("fields", "");

        GoodsApi.getInstance().fetchFenXiaoItems(getActivity(), params, new ApiCallback<FenXiaoGoodsResponse>() {

            // Runs for every status, hiding the wheel and ending the list's bottom-loading state
            // before base handling.
            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgressWheel();
                listView.onBottomComplete();
                return super.handleResponse(status);

            }

            @Override
            public void onData(FenXiaoGoodsResponse result, int parseState) {
                hideProgressWheel();
                showResults(result);
            }
        });
    }

    /**
     * Same request as loadProducts with the keyword added under "q" and the search page counter.
     */
    private void searchProducts() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("q", keyword);
        params.put("page_no", "" + searchPageNo);
        params.put("page_size", "20");
        params.put("order_by", "no:desc");
        params.put("fields", "");

        GoodsApi.getInstance().fetchFenXiaoItems(getActivity(), params, new ApiCallback<FenXiaoGoodsResponse>() {

            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgressWheel();
                listView.onBottomComplete();
                return super.handleResponse(status);

            }

            @Override
            public void onData(FenXiaoGoodsResponse result, int parseState) {
                hideProgressWheel();
                showResults(result);

                // 搜索完成后，退出键盘
                hideKeyboard();
            }
        });
    }

    /**
     * Uses the search field's window token, so the keyboard opened for that field is closed.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

/**
 * Logs instead of touching the wheel when the view has not been set.
 */
private void hideProgressWheel() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        } else {
            LogUtil.log("mProgressWheel == null");
        }
}

/**
 * Shared result handler for both modes; it stops the refresh spinner, handles empty pages, appends
 * items and updates paging.
 */
private void showResults(FenXiaoGoodsResponse result) {

    if (isRefreshing) {
        isRefreshing = false;
    }
    refreshLayout.setRefreshing(false);
    if (listView.getVisibility() == View.GONE) {
        listView.setVisibility(View.VISIBLE);
    }

    List<FenXiaoGoodsItem> goodsList = result.goodsItems;

    if (isSearching) {
        searchTotalCount = result.resultSize;
        // An empty page returns before the page counter moves and stops further bottom loads.
        if (searchTotalCount == 0 || null == goodsList || goodsList.size() == 0) {
            refreshAdapter();
            updateLoadMore(false);
            listView.setEmptyView(emptyView);
            return;
        }
    } else {
        // A non-search empty page shows the empty view and returns without changing paging or the
        // load-more state.
        totalCount = result.resultSize;
        if (totalCount == 0 || null == goodsList || goodsList.size() == 0) {
            listView.setEmptyView(emptyView);
            return;
        }
    }

    for (int i = 0, len = goodsList.size(); i < len; i++) {
        FenXiaoGoodsItem item = goodsList.get(i);
        // Stores the index within this page, so positions restart at 0 on each page rather than
        // following the whole list.
        item.position = i;
        if (null != category) {
            // Passes each item and the category id as a string to the adapter, so items already in
            // this category can be marked as selected.
            adapter.selectByTag(item, category.id + "");
        }
    }
    items.addAll(goodsList);

    refreshAdapter();
    if (isSearching) {
        // Rounds the page count up, e.g. 45 results gives 2 full pages plus a remainder of 5, so 3
        // pages. After page 2, more remain and the counter moves to 3; after page 3, hasMore is
        // false.
        int pageCount = searchTotalCount / 20;
        if (searchTotalCount % 20 != 0) {
            pageCount += 1;
        }
        if (searchPageNo < pageCount) {
            hasMore = true;
            searchPageNo++;
        } else {
            hasMore = false;
        }
    } else {
        // Same rounding for browse mode, e.g. 40 results gives exactly 2 pages.
        int pageCount = totalCount / 20;
        if (totalCount % 20 != 0) {
            pageCount += 1;
        }
        if (pageNo < pageCount) {
            hasMore = true;
            pageNo++;
        } else {
            hasMore = false;
        }
    }
    updateLoadMore(hasMore);
}

/**
 * init ProductSelectAdapter
 */
private void setupAdapter() {
    // Created once; it gets the category's itemNum (0 without a category) and the category id as a
    // string (null without one).
    if (null == adapter) {
        adapter = new ProductSelectAdapter(getActivity(), null == category ? 0 : category.itemNum);
        adapter.setData(items, null == category ? null : category.id + "");
        listView.setAdapter(adapter);
    }
    listView.setOnItemClickListener(this);
    adapter.setSelectListener(new ProductSelectAdapter.SelectCountListener() {
        @Override
        public void onSelectedCountChanged(int count) {
            // Skips the update once the fragment is detached; the cast requires the host to be
            // CategoryProductChooseActivity.
            if (null != getActivity()) {
                ((CategoryProductChooseActivity) getActivity()).updateMenuItem(count);
            }

        }
    });
    // Loads the next page of whichever mode is active; showResults has already advanced that
    // mode's counter.
    listView.setOnBottomListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isSearching) {
                searchProducts();
            } else {
                loadProducts();
            }
        }
    });
}

private void refreshAdapter() {
    adapter.notifyDataSetChanged();
}

public Map<String, String> getSelectedProducts() {
    // Null when the adapter has not been created yet.
    return adapter != null ? adapter.getSelectedTagMap() : null;
}

/**
 * Applies the flag to the list's bottom settings and ends any bottom load in progress.
 */
private void updateLoadMore(boolean hasMore) {
    listView.setHasMore(hasMore);
    listView.onBottomComplete();
    listView.setAutoLoadOnBottom(hasMore);
    listView.setOnBottomStyle(hasMore);
}

}
