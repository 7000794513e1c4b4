/*
 * Shows a paged, searchable and filterable list of goods, with pull-to-refresh, load-more at the
 * bottom, tap-to-open detail and a per-item share action. Every load goes through loadGoodsPage,
 * which builds request parameters from searchKeyword, categoryFilter, pageNo, pageSize and
 * orderBy. showGoodsResponse merges the result into goodsList and moves pageNo on when more pages
 * remain. The refreshing flag links a caller to the response: callers that reset pageNo to 1 set
 * it, so the old items are cleared and a fresh adapter is bound. Many of the inherited setters
 * only store values for the next load and do not reload.
 */
package com.dornevik.wxd.market.ui.union;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.business.response.UnionGoodsListResponse;
import com.dornevik.wxd.common.business.union.UnionItem;
import com.dornevik.wxd.common.business.union.UnionMarketResponse;
import com.dornevik.wxd.common.business.union.UnionShareListListener;
import com.dornevik.wxd.common.coreentity.ShareModel;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.ShareProductAdapter;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.market.ui.AbsShareGoodsFragment;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.api.WebConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在售商品列表
 */
public class UnionGoodsListFragment extends AbsShareGoodsFragment implements SwipeRefreshLayout.OnRefreshListener, ShareProductAdapter.OnShareClickListener {
    private SwipeRefreshLayout swipeRefresh;
    private DropDownListView goodsListView;
    private View emptyView;

    private ShareProductAdapter goodsAdapter;

    /**
     * Backing list shared with the adapter; onShareModelsLoaded swaps it and rebuilds the adapter,
     * while setShareItems only swaps the reference, which onCreateView wraps if the swap happens
     * before the view exists.
     */
    private ArrayList<ShareModel> goodsList;
    private UnionShareListListener shareListListener;

    /**
     * 分页参数
     */
    private int pageNo = 1;
    /**
     * Sent as mPageSize and also used to work out the page count from the total result size.
     */
    private int pageSize = 20;

    private HashMap<String, String> categoryFilter;
    private String searchKeyword = "";
    private String orderBy = "";

    /**
     * refreshing means the next response replaces the list, firstLoad makes only the first request
     * show the full progress view, and addingToShare blocks a second share request while one is
     * pending.
     */
    private boolean hasMore = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean firstLoad = true;
    private boolean addingToShare = false;

    public static UnionGoodsListFragment newInstance() {
        UnionGoodsListFragment f = new UnionGoodsListFragment();
        return f;
    }

    public void setShareListListener(UnionShareListListener listener) {
        this.shareListListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dropdown_list, container, false);
        emptyView = view.findViewById(R.id.empty);
        /**
         * 下拉刷新
         */
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);

        // The fragment instance keeps goodsList across view recreation, so an existing list is
        // reused rather than replaced.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        goodsAdapter = new ShareProductAdapter(goodsList);
        goodsAdapter.setShareListener(this);

        goodsListView = (DropDownListView) view.findViewById(R.id.drop_down_list);
        goodsListView.setShowFooterWhenNoMore(true);
        goodsListView.setAdapter(goodsAdapter);
        goodsListView.setItemsCanFocus(true);

        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                VdsAgent.onItemClick(this, adapterView, view, position, l);
                /**
                 * 查看商品详情
                 */
                openGoodsDetail(position);
            }
        });
        // A bottom tap requests pageNo, which already points at the next page, and clears
        // refreshing so the results are appended.
        goodsListView.setOnBottomListener(new BottomLoadClickListener());

        Bundle bundle = getArguments();
        // A search screen passes its query under SEARCH_CONTENT; without it searchKeyword stays
        // empty and is sent as an empty name.
        if (bundle != null && !bundle.isEmpty() && bundle.containsKey("SEARCH_CONTENT")) {
            searchKeyword = bundle.getString("SEARCH_CONTENT");
        }

        if (categoryFilter == null) {
            categoryFilter = new HashMap<>();
        }
        return view;
    }

    @Override
    protected void onFirstVisible() {
        // Page 1 is requested only when nothing is held yet, and a list already present is just
        // shown again. This first load leaves refreshing false, so it appends to the empty list
        // and keeps the adapter from onCreateView.
        if (goodsList == null || goodsList.size() == 0) {
            pageNo = 1;
            loadGoodsPage(pageNo);
        } else {
            goodsListView.setVisibility(View.VISIBLE);
        }
    }

    private class BottomLoadClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            refreshing = false;
            loadGoodsPage(pageNo);
        }
    }

    private void openGoodsDetail(int pos) {
        // Clicks at positions outside goodsList are ignored.
        if (goodsList.size() > pos) {
            ShareModel model = goodsList.get(pos);
            /**
             * 查看商品详情
             */
            Bundle bundle = WebRouter.putWebConfig(new Bundle(), WebConfig.forUrl(model.getLanding() + "&hide_buy_btn=true&dal=true").setTitle(model.getName()).setTitleStyle(WebConstants.TITLE_STYLE_GOODS_DETAIL));
            // The web config carries the detail URL with both flags, while the extras reuse
            // UnionGoodsDetailActivity's keys and pass the raw landing link, because that activity
            // appends the flags itself.
            bundle.putString(UnionGoodsDetailActivity.EXTRA_GOODS_NAME, model.getName());
            bundle.putString(UnionGoodsDetailActivity.EXTRA_LANDING, model.getLanding());
            bundle.putString(UnionGoodsDetailActivity.EXTRA_GOODS_ID, model.getGoodsId());
            bundle.putFloat(UnionGoodsDetailActivity.EXTRA_COMMISSION, model.getCommissionPrice());
            ARouter.getInstance().build("/union/goods/detail").with(bundle).navigation(getActivity());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 and replaces the list when the response arrives.
        refreshing = true;
        pageNo = 1;
        loadGoodsPage(pageNo);
    }


    @Override
    public void showMessage(String sortOrder) {
        // showMessage receives a sort order here, stores it for the request and reloads page 1 as
        // a refresh.
        orderBy = sortOrder;
        refreshing = true;
        pageNo = 1;
        loadGoodsPage(pageNo);
    }

    @Override
    public void onParamChanged(String paramName, String paramValue) {

    }

    /**
     * 根据条件筛选商品
     */
    @Override
    public void applyFilter(HashMap<String, String> params) {
        // A null map is ignored. Otherwise the current filter map is cleared and refilled in place
        // and page 1 is reloaded as a refresh.
        if (params != null) {
            refreshing = true;
            pageNo = 1;
            categoryFilter.clear();
            categoryFilter.putAll(params);
            loadGoodsPage(pageNo);
        }
    }

    @Override
    protected void loadData() {
        // Ends every loading indicator: the first-load progress view, the swipe spinner and the
        // list footer. Both response paths call it.
        hideProgress();
        swipeRefresh.setRefreshing(false);
        goodsListView.onBottomComplete();
    }

    /**
     * 加载商品列表
     */
    private void loadGoodsPage(int pageNo) {
        // Only the very first request shows the full progress view; later ones rely on the swipe
        // or footer indicator.
        if (firstLoad) {
            showProgress();
            firstLoad = false;
        }

        HashMap<String, String> params = new HashMap<>();
        // name, page_no, mPageSize, order_by and fields are always sent, possibly as empty
        // strings; filter keys are copied only when present.
        params.put("name", searchKeyword);
        putCategoryFilters(params, categoryFilter);
        params.put("page_no", pageNo + "");
        params.put("mPageSize", pageSize + "");
        params.put("order_by", orderBy);
        params.put("fields", "");

        ApiCallback<UnionGoodsListResponse> apiCallback = new ApiCallback<UnionGoodsListResponse>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // Loading indicators are reset when a response is handled; onData resets them
                // again after merging the data.
                loadData();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(UnionGoodsListResponse data, int id) {
                super.onData(data, id);
                showGoodsResponse(data);
                loadData();
            }
        };
        MarketApi.getInstance().getUnionGoodsList(getActivity(), params, apiCallback);
    }

    /**
     * Copies only five keys: category, price_min, price_max, commission_worth_min and
     * commission_worth_max. Any other key in the map is not sent, and a null or empty map adds
     * nothing.
     */
    private void putCategoryFilters(HashMap<String, String> params, HashMap<String, String> categories) {
        if (categories != null && (!categories.isEmpty())) {
            if (categories.containsKey("category")) {
                params.put("category", categories.get("category"));
            }

            if (categories.containsKey("price_min")) {
                params.put("price_min", categories.get("price_min"));
            }

            if (categories.containsKey("price_max")) {
                params.put("price_max", categories.get("price_max"));
            }

            if (categories.containsKey("commission_worth_min")) {
                params.put("commission_worth_min", categories.get("commission_worth_min"));
            }

            if (categories.containsKey("commission_worth_max")) {
                params.put("commission_worth_max", categories.get("commission_worth_max"));
            }
        }
    }

    private void showGoodsResponse(UnionGoodsListResponse goodsListResponse) {
        boolean resetAdapter;
        // A refresh response clears the old items and asks for a new adapter, while a load-more
        // response appends to the current one.
        if (refreshing) {
            refreshing = false;
            goodsList.clear();
            /**
             * 刷新则重新设置adapter
             */
            resetAdapter = true;
        } else {
            resetAdapter = false;
        }
        if (goodsListView.getVisibility() == View.GONE) {
            goodsListView.setVisibility(View.VISIBLE);
        }
        List<ShareModel> goodsItems = goodsListResponse.getUnionGoodsList();

        int total = goodsListResponse.getResultSize();
        // On an empty result the adapter is notified and the footer shows that nothing more
        // can be loaded.
        if (total == 0 || goodsItems == null || goodsItems.size() == 0) {
            // After a refresh the list is already empty, so emptyView appears; an empty load-more
            // keeps the items loaded earlier.
            goodsListView.setEmptyView(emptyView);
            goodsAdapter.notifyDataSetChanged();
            hasMore = false;
            updateLoadMoreState(hasMore);
            return;
        }
        for (ShareModel item : goodsItems) {
            if (goodsList == null) {
                goodsList = new ArrayList<>();
            }
            goodsList.add(item);
        }
        // The listener gets the whole accumulated list and the page number just loaded, before
        // pageNo is advanced below.
        if (shareListListener != null) {
            shareListListener.onShareListDataParsed(goodsList, pageNo);
        }
        if (resetAdapter) {
            goodsAdapter = new ShareProductAdapter(goodsList);
            goodsAdapter.setShareListener(this);
            goodsListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }

        // Ceiling division: with total 45 and pageSize 20, 45/20 gives 2, and the remainder 5 adds
        // 1, so there are 3 pages. After page 1 pageNo becomes 2, and after page 3 it stays 3 with
        // hasMore false.
        int pageCount = total / pageSize;
        if (total % pageSize != 0) {
            pageCount += 1;
        }
        if (pageNo < pageCount) {
            hasMore = true;
            pageNo++;
        } else {
            hasMore = false;
        }

        updateLoadMoreState(hasMore);
    }

    /**
     * 更新状态
     */
    private void updateLoadMoreState(boolean hasMoreData) {
        // Applies one flag to the footer: whether more data exists, whether reaching the bottom
        // loads automatically and which footer style shows; onBottomComplete ends the footer's
        // loading state.
        goodsListView.setHasMore(hasMoreData);
        goodsListView.onBottomComplete();
        goodsListView.setAutoLoadOnBottom(hasMoreData);
        goodsListView.setOnBottomStyle(hasMoreData);
    }

    @Override
    public void onShareClick(final int pos) {
        addGoodsToShare(pos);
    }

    /**
     * 添加商品到分销市场并获取该商品的落地页链接
     */
    private void addGoodsToShare(final int pos) {
        // Only one share request runs at a time, and taps on any row are ignored while one is
        // pending. The tapped row shows progress until a callback clears it.
        if (!addingToShare) {
            addingToShare = true;
            goodsAdapter.setItemProgress(pos, true);

            HashMap<String, String> params = new HashMap<>();
            params.put("container", ShopSession.getInstance().getContainer());

            // pos must still index goodsList; the goods id is read when the request is built.
            params.put("goods_id", goodsList.get(pos).getGoodsId());

            ApiCallback<UnionMarketResponse> responseApiCallback = new ApiCallback<UnionMarketResponse>() {
                @Override
                public boolean handleResponse(ResultStatus resultStatus) {
                    // Clears the guard and the row's progress when a response is handled, then
                    // returns the base class result.
                    addingToShare = false;
                    goodsAdapter.setItemProgress(pos, false);
                    return super.handleResponse(resultStatus);
                }

                @Override
                public void onData(UnionMarketResponse data, int id) {
                    super.onData(data, id);
                    // The returned item's landing link feeds the share script fetch.
                    checkShareLanding(data.getUnionMarketItem(), pos);
                }
            };
            MarketApi.getInstance().addUnionMarketItem(getActivity(), params, responseApiCallback);
        }
    }

    /**
     * 提取分享脚本
     */
    private void checkShareLanding(final UnionItem item, final int pos) {

        //提取分享脚本
        ShareLinkUtil.fetchShareScript(getActivity(), item.getLanding(), new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String landing) {
                onShareLandingDone(item, pos, landing);
            }

            @Override
            public void onFailure() {
                // The fallback title needs the activity to read the string resource, so a detached
                // fragment returns before onShareLandingDone runs.
                if (getActivity() == null) {
                    return;
                }
                onShareLandingDone(item, pos, getActivity().getString(R.string.share_product_title));
            }
        });
    }

    /**
     * 落地页信息获取完成
     */
    private void onShareLandingDone(UnionItem item, int pos, String title) {
        // Clears the share guard and the row's progress before handing the item and title on.
        addingToShare = false;
        goodsAdapter.setItemProgress(pos, false);
        onShareLandingParsed(item, title);
    }

    /**
     * 落地页链接信息获取完成
     */
    private void onShareLandingParsed(UnionItem item, String title) {

    }

    @Override
    public void onShareModelsLoaded(ArrayList<ShareModel> list) {
        // Adopts the given list, but rebuilds the adapter only when the view exists and the list
        // is non-null; otherwise the current adapter, if any, is just notified.
        goodsList = list;
        if (goodsListView != null && goodsList != null) {
            goodsAdapter = new ShareProductAdapter(goodsList);
            goodsAdapter.setShareListener(this);
            goodsListView.setAdapter(goodsAdapter);
        }
        refreshAdapter();
    }

    @Override
    public void onNewGoodsLoaded(ArrayList<FenXiaoNewGoodsItem> list) {

    }

    private void refreshAdapter() {
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCheckedCount(int count) {
        // setCheckedCount stores its argument as the next page number; no load is started.
        pageNo = count;
    }

    @Override
    public void updateSortCondition(HashMap<String, String> params) {
        // Replaces the filter map reference, so later applyFilter calls clear and refill the map
        // this caller passed in.
        categoryFilter = params;
    }

    @Override
    public void setEmptyHint(String emptyHint) {
        // setEmptyHint stores its argument as the sort order used by the next load.
        orderBy = emptyHint;
    }

    @Override
    public void setSelectionMode(int mode) {

    }

    @Override
    public void onKeywordChanged(String keyword) {
        searchKeyword = keyword;
    }

    @Override
    public void setShareItems(ArrayList<ShareModel> items) {
        // These setters only store state for the next loadGoodsPage. setShareItems,
        // setShareFilterMap and setShareOrderBy ignore null, while onKeywordChanged and
        // setSearchQuery accept it.
        if (items != null) {
            goodsList = items;
        }
    }

    @Override
    public void setSharePageNum(int pageNum) {
        pageNo = pageNum;
    }

    @Override
    public void setShareFilterMap(HashMap<String, String> filterMap) {
        if (filterMap != null) {
            categoryFilter = filterMap;
        }
    }

    @Override
    public void setShareOrderBy(String orderBy) {
        if (orderBy != null) {
            this.orderBy = orderBy;
        }
    }

    @Override
    public void setSearchQuery(String query) {
        searchKeyword = query;
    }
}
