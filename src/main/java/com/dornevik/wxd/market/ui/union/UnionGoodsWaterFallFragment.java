/*
 * Shows union goods in a paged staggered grid, fetched through MarketApi, with pull-to-refresh,
 * load-more, filters, a sort order and a search keyword all folded into the request that loadGoods
 * builds. A refresh, a new filter or a new sort order sets page to 1 and resetList, while
 * load-more keeps both, so handleGoodsResponse either replaces goodsList or appends to it, then
 * advances page from the reported total. goodsList is shared with the adapter, which is rebuilt
 * whenever the list is replaced. Tapping an item routes to a detail page. The share button first
 * adds the goods to the shop and then fetches a share script, and detailLoading keeps this to one
 * share request at a time.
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
import com.dornevik.wxd.common.business.union.UnionDataListener;
import com.dornevik.wxd.common.business.union.UnionMarketItem;
import com.dornevik.wxd.common.business.union.UnionMarketResponse;
import com.dornevik.wxd.common.coreentity.ShareModel;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.waterfall.StaggeredGridView;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.ShareWaterfallAdapter;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.market.ui.AbsShareGoodsFragment;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnionGoodsWaterFallFragment extends AbsShareGoodsFragment
        implements SwipeRefreshLayout.OnRefreshListener, StaggeredGridView.StaggeredGridViewListener,
        ShareWaterfallAdapter.OnWaterfallShareClickListener {
    /**
     * Next page to request: handleGoodsResponse raises it after a page only when more pages
     * remain, and every reset sets it back to 1.
     */
    private int page = 1;
    /**
     * Sent as mPageSize and also used to turn the reported total into a page count.
     */
    private int pageSize = 20;
    private String searchName = "";
    private String orderBy = "";
    private boolean hasMore = false;
    /**
     * When true, the next response clears goodsList and sets a new adapter instead of appending;
     * the flag is consumed there.
     */
    private boolean resetList = false;
    private boolean hasLoadedData = false;
    /**
     * Makes showProgress run only for the very first request; later loads rely on the swipe and
     * grid indicators.
     */
    private boolean firstLoad = true;

    private View emptyView;

    private SwipeRefreshLayout swipeLayout;
    private StaggeredGridView gridView = null;
    private ShareWaterfallAdapter adapter = null;

    private ArrayList<ShareModel> goodsList;
    private HashMap<String, String> filters;
    private UnionDataListener dataListener;

    /**
     * Ignores further share taps while one add-then-fetch-script sequence is running; the status
     * hook and both share-script callbacks clear it.
     */
    private boolean detailLoading = false;

    public static UnionGoodsWaterFallFragment newInstance() {
        UnionGoodsWaterFallFragment fragment = new UnionGoodsWaterFallFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_dropdown_list_waterfall, container, false);
        emptyView = parentView.findViewById(R.id.empty);
        // A recreated view keeps the retained list and filters, so the new adapter shows data
        // already loaded.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        if (filters == null) {
            filters = new HashMap<>();
        }
        swipeLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        adapter = new ShareWaterfallAdapter(goodsList);
        adapter.setShareListener(this);
        gridView = (StaggeredGridView) parentView.findViewById(R.id.fragment_dropdown_list_waterfall);
        gridView.setAdapter(adapter);
        gridView.setStaggeredGridViewListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                VdsAgent.onItemClick(this, adapterView, view, position, l);
                openGoodsDetail(position);
            }
        });
        // A search keyword passed as SEARCH_CONTENT becomes the name parameter of every request.
        Bundle arguments = getArguments();
        if (arguments != null && !arguments.isEmpty() && arguments.containsKey("SEARCH_CONTENT")) {
            searchName = arguments.getString("SEARCH_CONTENT");
        }
        return parentView;
    }

    @Override
    protected void onFirstVisible() {
        // Fetches only when nothing is loaded yet; otherwise it just reveals the grid with the
        // retained items.
        if (goodsList == null || goodsList.size() == 0) {
            page = 1;
            loadGoods(page);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    private void openGoodsDetail(int position) {
        // Positions past the end of the list are ignored.
        if (goodsList.size() > position) {
            ShareModel goodsMarketItem = goodsList.get(position);
            // Two extra query parameters are appended to the landing URL with "&" for the detail
            // web page.
            WebConfig config = WebConfig.forUrl(goodsMarketItem.getLanding() + "&hide_buy_btn=true&dal=true")
                    .setTitle(goodsMarketItem.getName())
                    .setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT);
            Bundle args = WebRouter.putWebConfig(new Bundle(), config);
            args.putString("goods_name", goodsMarketItem.getName());
            args.putString("landing",goodsMarketItem.getLanding());
            args.putString("goods_id",goodsMarketItem.getGoodsId());
            args.putFloat("goods_commission",goodsMarketItem.getCommissionPrice());
            // The bundle carries the web config plus the raw name, landing, id and commission for
            // the detail route.
            ARouter.getInstance()
                    .build("/union/goods/detail")
                    .with(args)
                    .navigation(getActivity());
        }
    }

    @Override
    public void showMessage(String orderBy) {
        this.orderBy = orderBy;
        resetList = true;
        page = 1;
        loadGoods(page);
    }

    @Override
    public void onParamChanged(String paramName, String paramValue) {

    }

    @Override
    protected void loadData() {
        // Despite the name, this only stops the progress, swipe and grid loading indicators; both
        // request callbacks call it.
        hideProgress();
        swipeLayout.setRefreshing(false);
        gridView.finishLoading();
    }

    private void loadGoods(int position) {
        if (firstLoad) {
            showProgress();
            firstLoad = false;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", searchName);
        // Only the five known filter keys reach the request; any other key in filters is dropped.
        copyFilters(params, filters);
        params.put("page_no", String.valueOf(position));
        params.put("mPageSize", String.valueOf(pageSize));
        params.put("order_by", orderBy);
        params.put("fields", "");
        // The status hook ends the indicators and sets load-more to available before the base
        // handling runs; onData merges the page and then ends the indicators again.
        MarketApi.getInstance().getUnionGoodsList(getActivity(), params, new ApiCallback<UnionGoodsListResponse>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                loadData();
                updateHasMore(true);
                return super.handleResponse(status);
            }

            @Override
            public void onData(UnionGoodsListResponse data, int statusCode) {
                super.onData(data, statusCode);
                handleGoodsResponse(data);
                loadData();
            }
        });
    }

    private void copyFilters(HashMap<String, String> params, HashMap<String, String> filters) {
        if (filters != null && !filters.isEmpty()) {
            if (filters.containsKey("category")) {
                params.put("category", filters.get("category"));
            }
            if (filters.containsKey("price_min")) {
                params.put("price_min", filters.get("price_min"));
            }
            if (filters.containsKey("price_max")) {
                params.put("price_max", filters.get("price_max"));
            }
            if (filters.containsKey("commission_worth_min")) {
                params.put("commission_worth_min", filters.get("commission_worth_min"));
            }
            if (filters.containsKey("commission_worth_max")) {
                params.put("commission_worth_max", filters.get("commission_worth_max"));
            }
        }
    }

    /**
     * Merges one page into goodsList and decides whether another page exists.
     */
    private void handleGoodsResponse(UnionGoodsListResponse data) {
        boolean resetAdapter = false;
        // The clear waits for the response, so old items stay on screen until the new page
        // arrives.
        if (resetList) {
            resetList = false;
            goodsList.clear();
            resetAdapter = true;
        }
        swipeLayout.setRefreshing(false);
        if (gridView.getVisibility() == View.GONE) {
            gridView.setVisibility(View.VISIBLE);
        }
        List<ShareModel> goods = data.getUnionGoodsList();
        int totalSize = data.getResultSize();
        // The page is used only if the total and the returned list are both non-empty; otherwise
        // the empty view is attached.
        if (totalSize != 0 && goods != null && goods.size() != 0) {
            for (ShareModel goodsBean : goods) {
                if (goodsList == null) {
                    goodsList = new ArrayList<>();
                }
                goodsList.add(goodsBean);
            }
            // The listener gets the whole accumulated list and the page just loaded, before page
            // is advanced.
            if (dataListener != null) {
                dataListener.onShareWaterFallDataParsed(goodsList, page);
            }
            // After a reset a new adapter is set on the grid; otherwise the shared list has grown
            // in place and a change notification is enough.
            if (resetAdapter) {
                adapter = new ShareWaterfallAdapter(goodsList);
                adapter.setShareListener(this);
                gridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Ceiling division, e.g. a total of 45 with pageSize 20 gives 2 with remainder 5, so 3
            // pages; page 1 and page 2 each advance page, and page 3 sets hasMore false.
            int pageCount = totalSize / pageSize;
            if (totalSize % pageSize != 0) {
                pageCount += 1;
            }
            if (page < pageCount) {
                hasMore = true;
                page += 1;
            } else {
                hasMore = false;
            }
            updateHasMore(hasMore);
        } else {
            // The notification lets a list that a reset just cleared render as empty.
            gridView.setEmptyView(emptyView);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tells the grid whether to offer load-more and ends its loading footer.
     */
    private void updateHasMore(boolean hasMore) {
        gridView.setHasMore(hasMore);
        gridView.finishLoading();
    }

    @Override
    public void applyFilter(HashMap<String, String> filters) {
        // A null map is ignored; otherwise the entries are copied into this fragment's own map and
        // the list reloads from page 1.
        if (filters != null) {
            resetList = true;
            page = 1;
            this.filters.clear();
            this.filters.putAll(filters);
            loadGoods(1);
        }
    }

    public void setDataListener(UnionDataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public void onShareModelsLoaded(ArrayList<ShareModel> shareModels) {
        // Swaps in an outside list and rebuilds the adapter on it once the view exists.
        this.goodsList = shareModels;
        // Before the view exists the list is only stored, and onCreateView later wraps this
        // non-null list in its adapter.
        if (gridView != null && goodsList != null) {
            adapter = new ShareWaterfallAdapter(goodsList);
            adapter.setShareListener(this);
            gridView.setAdapter(adapter);
        }
        refreshAdapter();
    }

    @Override
    public void onNewGoodsLoaded(ArrayList<FenXiaoNewGoodsItem> newGoodsItems) {
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCheckedCount(int count) {
        // The count becomes the page number used by the next load-more.
        page = count;
    }

    @Override
    public void onWaterfallShare(int position) {
        loadMarketInfo(position);
    }

    /**
     * Adds the goods to the session shop's container via addUnionMarketItem, showing per-item
     * progress, and on data passes the returned item to openShare.
     */
    private void loadMarketInfo(final int position) {
        if (!detailLoading) {
            detailLoading = true;
            adapter.setItemProgress(position, true);
            HashMap<String,String> params = new HashMap<>();
            params.put("container", ShopSession.getInstance().getContainer());
            params.put("goods_id",goodsList.get(position).getGoodsId());
            MarketApi.getInstance().addUnionMarketItem(getActivity(), params, new ApiCallback<UnionMarketResponse>() {
                @Override
                public boolean handleResponse(ResultStatus status) {
                    detailLoading = false;
                    adapter.setItemProgress(position, false);
                    return super.handleResponse(status);
                }

                @Override
                public void onData(UnionMarketResponse data, int statusCode) {
                    super.onData(data, statusCode);
                    openShare(data.getUnionMarketItem(), position);
                }
            });
        }
    }

    private void openShare(final UnionMarketItem item, final int position) {
        // On success the fetched text is shared; on failure a string resource is shared instead,
        // and either path clears the progress and the share guard.
        ShareLinkUtil.fetchShareScript(getActivity(), item.getLanding(), new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String url) {
                detailLoading = false;
                adapter.setItemProgress(position, false);
                shareGoods(item, url);
            }

            @Override
            public void onFailure() {
                detailLoading = false;
                adapter.setItemProgress(position, false);
                // A fragment already detached from its activity skips sharing.
                if (getActivity() == null) {
                    return;
                }
                shareGoods(item, getActivity().getString(R.string.share_product_title));
            }
        });
    }

    private void shareGoods(UnionMarketItem item, final String content) {
    }

    @Override
    public void onLoadMore() {
        resetList = false;
        loadGoods(page);
    }

    @Override
    public void onRefresh() {
        resetList = true;
        page = 1;
        loadGoods(page);
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Stored only; it takes effect on the next request.
        this.searchName = keyword;
    }

    @Override
    public void setEmptyHint(String emptyHint) {
        // The text is stored as the sort order sent by the next request.
        this.orderBy = emptyHint;
    }

    @Override
    public void setSelectionMode(int mode) {

    }

    @Override
    public void updateSortCondition(HashMap<String, String> sortConditionParams) {
        // Replaces the filter map reference; only the five keys that copyFilters knows reach the
        // next request.
        this.filters = sortConditionParams;
    }

    @Override
    public void setShareItems(ArrayList<ShareModel> items) {
        if (items != null) {
            // A null list is ignored.
            goodsList = items;
        }
    }

    @Override
    public void setSharePageNum(int pageNum) {
        // This and the setters below only store values read by the next loadGoods call; the null
        // checks keep the previous filter map or sort order.
        page = pageNum;
    }

    @Override
    public void setShareFilterMap(HashMap<String, String> filterMap) {
        if (filterMap != null) {
            filters = filterMap;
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
        searchName = query;
    }
}
