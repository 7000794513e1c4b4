/*
 * Shows a paged, filterable list of distribution goods fetched from the market API, with
 * pull-to-refresh and a bottom "load more" click. Each request is built in loadGoods from shared
 * fields (keyword, supplier, filterParams, order, page). handleGoodsResponse either replaces the
 * list (when isRefreshing is set) or appends to it, and advances page. Tapping a row opens a
 * detail screen for a result. The row action either opens the up-shelf route or, for goods already
 * added, fetches the seller item and opens the share screen. On return, the goods in
 * selectedGoodsId is marked added with its seller alias.
 */
package com.dornevik.wxd.market.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareResource;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;
import com.dornevik.wxd.goods.api.entity.SupplierNewGoodsListResponse;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.GoodsStockAdapter;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.market.api.SupplierRepository;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分销内容
 */

public class DistributionGoodsListFragment extends AbsStockGoodsFragment implements
        SwipeRefreshLayout.OnRefreshListener, GoodsStockAdapter.OnGoodsActionListener {

    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DropDownListView listView;
    private GoodsStockAdapter goodsAdapter;
    /**
     * The list the adapter displays, shared with it by reference; onNewGoodsLoaded and
     * setStockItems swap in a caller's list.
     */
    private ArrayList<FenXiaoNewGoodsItem> goodsItems;
    private ArrayList<FenXiaoNewGoodsItem> cachedGoodsItems;
    /**
     * Next page to request, starting at 1; handleGoodsResponse increments it after a page when
     * more remain, so after page 1 of 3 it holds 2.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Only the category, price_min and price_max entries are copied into requests, by
     * applyFilters.
     */
    private HashMap<String, String> filterParams = new HashMap<String, String>();
    private String searchKeyword;
    /**
     * An empty orderBy or order is still sent as an empty parameter.
     */
    private String orderBy = "";
    private String order = "";
    /**
     * Filled from the arguments on every load; while empty, no supplier parameter is sent.
     */
    private String supplierKdtId;
    /**
     * Set from the page arithmetic in handleGoodsResponse and pushed to the list footer.
     */
    private boolean hasMore = false;
    /**
     * is refreshing or not.
     */
    private boolean isRefreshing = false;
    /**
     * is loading more data.
     */
    private boolean isLoadingMore = false;
    /**
     * is loading data for first time, not including loadMore, pullToRefresh.
     */
    private boolean isFirstLoad = true;
    private String category = "";
    /**
     * Skips the onResume that follows creation, so the seller-alias lookup runs only when the user
     * comes back to this screen.
     */
    private boolean isFirstResume = true;
    /**
     * Kdt goods id of the goods last tapped or acted on, as a string; markGoodsAdded matches rows
     * against it.
     */
    private String selectedGoodsId = "";
    private String selectedGoodsTitle = "";
    private int sourceType = 161;
    private DataCallback dataCallback = null;
    /**
     * Receives the whole accumulated list after each non-empty page.
     */
    private StockListDataListener stockListDataListener;

    /**
     * Sets no arguments, so readArguments leaves keyword, supplier and category at their defaults.
     */
    public static DistributionGoodsListFragment newInstance() {
        return new DistributionGoodsListFragment();
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setStockListDataListener(StockListDataListener stockListDataListener) {
        this.stockListDataListener = stockListDataListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The header is added before setAdapter below, which ListView requires on older platform
        // versions.
        View view = inflater.inflate(R.layout.fragment_dropdown_list, container, false);
        emptyView = view.findViewById(R.id.empty);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);

        // The lists survive view recreation, so items already loaded are reused rather than
        // fetched again.
        if (null == goodsItems) {
            goodsItems = new ArrayList<FenXiaoNewGoodsItem>();
        }
        if (null == cachedGoodsItems) {
            cachedGoodsItems = new ArrayList<FenXiaoNewGoodsItem>();
        }
        goodsAdapter = new GoodsStockAdapter(getActivity(), getActivity());
        goodsAdapter.setItems(goodsItems);
        goodsAdapter.setListener(this);
        listView = (DropDownListView) view.findViewById(R.id.drop_down_list);
        listView.setShowFooterWhenNoMore(true);

        // Arguments must be read before the initial load and the header check, which both depend
        // on the keyword and category.
        readArguments();
        // Loads page 1 only when nothing is held; the request is asynchronous, so the adapter is
        // attached before its data arrives.
        refreshIfEmpty();
        // The header appears only on the plain list, with neither a category nor a search keyword.
        if (StringUtils.isEmpty(category) && StringUtils.isEmpty(searchKeyword)) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.listview_header_webview, null);
            listView.addHeaderView(header);
        }
        listView.setAdapter(goodsAdapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Forwards the click to the analytics agent before handling it.
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The position counts header views; openGoodsDetail converts it to a data index.
                openGoodsDetail(position);
            }
        });

        // Clicking the bottom footer requests the page already advanced in page.
        listView.setOnBottomListener(new BottomLoadClickListener());
        return view;
    }

    /**
     * The keyword is overwritten only when its key exists. The supplier is overwritten whenever
     * the bundle is non-empty, falling back to an empty string. A category key rewrites
     * filterParams each time.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            if (bundle.containsKey("SEARCH_CONTENT")) {
                searchKeyword = bundle.getString("SEARCH_CONTENT", "");
            }
            supplierKdtId = bundle.getString("SUPPLIER_KDT_ID", "");
            LogUtil.log("list mQuery=" + searchKeyword);
            if (bundle.containsKey("goods_category")) {
                category = bundle.getString("goods_category", "");
                filterParams.put("category", category);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes ask the market service for a share link of selectedGoodsId, and a non-null
        // result marks that goods as added.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.market.api.MarketService", new ServiceCallback<SupplierRepository>() {
                @Override
                protected void onServiceFetched(SupplierRepository service) {
                    String sellerGoodsAlias = service.getShareLink(getActivity(), selectedGoodsId);
                    if (null != sellerGoodsAlias) {
                        markGoodsAdded(sellerGoodsAlias);
                    }
                }
            });
        }
    }

    /**
     * Matches on the string form of kdtGoodsId and updates only the first match; the adapter is
     * refreshed even when nothing matched.
     */
    private void markGoodsAdded(String sellerGoodsAlias) {
        for (FenXiaoNewGoodsItem goodsItem : goodsItems) {
            if (selectedGoodsId.equals(String.valueOf(goodsItem.kdtGoodsId))) {
                goodsItem.isAdded = true;
                goodsItem.sellerGoodsAlias = sellerGoodsAlias;
                break;
            }
        }
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * 列表是否为空
     */
    public boolean isGoodsListEmpty() {
        // True for a null list as well as an empty one.
        return null == goodsItems || goodsItems.size() <= 0;
    }

    /**
     * Converts the list position to a data index. With one header, position 1 gives index 0, while
     * the header itself gives -1 and is ignored. The result comes back through onActivityResult
     * under request code 0.
     */
    private void openGoodsDetail(int position) {
        final int realPosition = getDataPosition(position);
        if (realPosition >= 0 && goodsItems.size() > realPosition) {
            final FenXiaoNewGoodsItem goods = goodsItems.get(realPosition);
            selectedGoodsId = String.valueOf(goods.kdtGoodsId);
            selectedGoodsTitle = goods.title;
            Intent intent = new Intent(getActivity(), DistributionGoodsWebActivity.class);
            intent.putExtra("goods_alias", goods.alias);
            intent.putExtra("goods_name", goods.title);
            intent.putExtra("detail_url", "https://h5.youzan.com/fx/wxd/goods/" + goods.alias);
            intent.putExtra("average_profit", goods.profit.maxValue);
            intent.putExtra("is_added", goods.isAdded);
            intent.putExtra("seller_alias", goods.sellerGoodsAlias);
            startActivityForResult(intent, 0);
        }
    }

    private int getDataPosition(int position) {
        return position - listView.getHeaderViewsCount();
    }

    /**
     * The position argument is not used. Lookup is by id; an id not in the list still updates
     * selectedGoodsId but starts nothing.
     */
    @Override
    public void onGoodsAction(String goodsId, int position) {
        selectedGoodsId = goodsId;
        FenXiaoNewGoodsItem goods = null;
        for (FenXiaoNewGoodsItem findGoods : goodsItems) {
            if (goodsId.equals(String.valueOf(findGoods.kdtGoodsId))) {
                goods = findGoods;
                break;
            }
        }
        if (null != goods && goods.isAdded) {
            // Added goods are shared under the seller's own alias.
            shareGoodsByAlias(goods.sellerGoodsAlias);
        } else if (null != goods) {
            String alias = goods.alias;
            selectedGoodsTitle = goods.title;
            // Request code 1; a RESULT_OK reply is handled in onActivityResult like the detail
            // screen's.
            ARouter.getInstance().build("/goods/market/upshelf").withString("goods_alias", alias).navigation(getActivity(), 1);
        }
    }

    /**
     * Shows progress and hides it on both the status path and the data path.
     */
    private void shareGoodsByAlias(String sellerGoodsAlias) {
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("alias", sellerGoodsAlias);
        MarketApi.getInstance().getFenXiaoSellerItem(getActivity(), params, new ApiCallback<FenXiaoGoodsItem>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                hideProgress();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(FenXiaoGoodsItem result, int totalResults) {
                if (null != result) {
                    shareGoods(result, ShareResource.MARKET, 18);
                }
                hideProgress();
            }
        });
    }

    /**
     * On success the fetched share link is passed as the share title. On failure a fixed string
     * resource is used instead, unless the fragment is detached.
     */
    private void shareGoods(final FenXiaoGoodsItem goods, final ShareResource share_resource, final int goods_state) {
        ShareLinkUtil.fetchShareScript(getActivity(), goods.shareUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String shareLink) {
                launchShareActivity(goods, shareLink, share_resource, goods_state);
            }

            @Override
            public void onFailure() {
                if (getActivity() == null) {
                    return;
                }
                launchShareActivity(goods, getActivity().getString(R.string.share_product_title), share_resource, goods_state);
            }
        });
    }

    /**
     * Returns quietly when the fragment is detached, since an Intent needs the activity as
     * context.
     */
    private void launchShareActivity(FenXiaoGoodsItem goods, String title, ShareResource shareResource, int goods_state) {
        if (getActivity() == null) {
            return;
        }
        ShareModel2 shareModel = ShareModel2.obtain()
                .setTitle(title)
                .setPicUrl(goods.image)
                .setDetailUrl(UrlParams.removeAccessToken(goods.shareUrl))
                .setText(goods.name)
                .setKdtGoodsId(goods.kdtGoodsId)
                .setFromUnion(false)
                .setShareResource(shareResource)
                .setGoodsState(goods_state)
                .setShopGoodsAlias(goods.sellerGoodsAlias)
                .setPrice(goods.price + "")
                .setShareType("share_goods")
                .setAddCustomLogoExceptCopy(true)
                .setShareImageUrl(true);
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("share_model", shareModel);
        intent.putExtra("share_type", 2);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are handled alike: any OK result marks selectedGoodsId added, using
        // the returned seller_alias extra.
        if (resultCode == Activity.RESULT_OK) {
            markGoodsAdded(data.getStringExtra("seller_alias"));
        }
    }

    @Override
    public void onRefresh() {
        // isRefreshing makes handleGoodsResponse clear the list and rebuild the adapter instead of
        // appending.
        isRefreshing = true;
        page = 1;
        loadGoods(page);
    }

    protected void refreshGoodsState() {
    }

    private void refreshIfEmpty() {
        // Otherwise the retained items are shown without a new request.
        if (null == goodsItems || goodsItems.size() == 0) {
            page = 1;
            loadGoods(page);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Note the argument order, order first and orderBy second; either change reloads from page 1
     * as a refresh.
     */
    @Override
    public void onParamChanged(String order, String orderBy) {
        this.orderBy = orderBy;
        this.order = order;
        isRefreshing = true;
        page = 1;
        loadGoods(page);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void applyFilter(HashMap<String, String> filterParams) {
        // A null map is ignored. Otherwise the entries are copied rather than the map kept, so
        // later changes by the caller do not leak in.
        if (null != filterParams) {
            isRefreshing = true;
            page = 1;
            this.filterParams.clear();
            this.filterParams.putAll(filterParams);
            loadGoods(page);
        }
    }

    @Override
    public void onGoodsLoaded(ArrayList<FenXiaoGoodsItem> goodsItems) {
    }

    public interface DataCallback {

    }

    /**
     * Fetches nothing: it stops the swipe spinner, hides progress and completes the footer. It
     * runs after both the data path and the status path.
     */
    @Override
    protected void loadData() {
        swipeRefreshLayout.setRefreshing(false);
        hideProgress();
        listView.onBottomComplete();
    }

    private void loadGoods(int pageNow) {
        // Arguments are read again before every request. A supplier or category passed in the
        // fragment's arguments therefore overrides values set since then through the filters;
        // onKeywordChanged writes its keyword into the arguments too.
        readArguments();
        HashMap<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(searchKeyword)) {
            params.put("q", searchKeyword);
        }
        if (!StringUtils.isEmpty(supplierKdtId)) {
            params.put("supplier_kdt_id", supplierKdtId);
        }
        applyFilters(params, filterParams);
        // Page and size are sent as decimal strings, such as "2" and "20".
        params.put("page", pageNow + "");
        params.put("size", pageSize + "");
        params.put("order_by", orderBy);
        params.put("order", order);
        // The enterprise flag is "1" or "0", taken from the shop session.
        if (ShopSession.getInstance().isEnterprise()) {
            params.put("enterprise", "1");
        } else {
            params.put("enterprise", "0");
        }

        MarketApi.getInstance().searchGoods(getActivity(), params, new ApiCallback<SupplierNewGoodsListResponse>() {

            @Override
            public void onConnect(ApiError apiError) {
                super.onConnect(apiError);
                // The blocking progress appears only for the first request; refreshes and
                // load-more rely on the list's own indicators.
                if (isFirstLoad) {
                    showProgress();
                    isFirstLoad = false;
                }
            }

            @Override
            public void onData(SupplierNewGoodsListResponse result, int i) {
                // The response is applied before the loading UI is reset.
                handleGoodsResponse(result);
                loadData();
            }

            @Override
            public boolean handleResponse(ResultStatus responseStatus) {
                // Resets the loading UI on this path as well and returns false without calling
                // super.
                loadData();
                return false;
            }
        });
    }

    /**
     * Keys other than the three below are dropped. A present key whose value is null is still put
     * into the request.
     */
    private void applyFilters(HashMap<String, String> params, HashMap<String, String> filterParams) {
        if (null != filterParams && !filterParams.isEmpty()) {
            if (filterParams.containsKey("category")) {
                params.put("category", filterParams.get("category"));
            }

            if (filterParams.containsKey("price_min")) {
                params.put("price_min", filterParams.get("price_min"));
            }
            if (filterParams.containsKey("price_max")) {
                params.put("price_max", filterParams.get("price_max"));
            }
        }
    }

    private void handleGoodsResponse(SupplierNewGoodsListResponse result) {
        boolean refresh = false;
        if (null == goodsItems) {
            goodsItems = new ArrayList<>();
        }
        // The clear happens only when the response arrives, so the old rows stay visible during a
        // refresh.
        if (isRefreshing) {
            isRefreshing = false;
            goodsItems.clear();
            refresh = true;
        }
        // Makes the list visible on the first response, if it was hidden.
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }

        int totalResult = result.paginator.totalCount;
        List<FenXiaoNewGoodsItem> goodsList = result.goodsList;

        // On an empty result, page and the load-more state are left as they were. After a refresh
        // the cleared list lets the empty view show.
        if (totalResult == 0 || (null == goodsList) || (goodsList.size() == 0)) {
            listView.setEmptyView(emptyView);
            goodsAdapter.notifyDataSetChanged();
        } else {
            if (null != goodsList && goodsList.size() > 0) {
                goodsItems.addAll(goodsList);
            }
            if (stockListDataListener != null) {
                // The listener gets the whole list and page before page is advanced.
                stockListDataListener.onStockListDataParsedNew(goodsItems, page);
            }
            if (refresh) {
                // A refresh installs a fresh adapter on the same list; an append only notifies the
                // existing one.
                goodsAdapter = new GoodsStockAdapter(getActivity(), getActivity());
                goodsAdapter.setItems(goodsItems);
                goodsAdapter.setListener(this);
                listView.setAdapter(goodsAdapter);
            } else {
                goodsAdapter.notifyDataSetChanged();
            }
            // Ceiling division, for example 45 results at 20 per page: pageCount 2, remainder 5,
            // totalPage 3. After page 1, 1 < 3, so hasMore is set and page becomes 2. After page
            // 3, hasMore is false.
            int pageCount = totalResult / pageSize;
            int totalPage = totalResult % pageSize == 0 ? pageCount : pageCount + 1;
            if (page < totalPage) {
                hasMore = true;
                ++page;
            } else {
                hasMore = false;
            }
            updateLoadMoreState(hasMore);
        }
    }

    /**
     * Keeps the footer's more-flag, bottom state, auto-load and style in step with one value.
     */
    private void updateLoadMoreState(boolean hasMore) {
        listView.setHasMore(hasMore);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(hasMore);
        listView.setOnBottomStyle(hasMore);
    }

    /**
     * Takes the caller's list by reference, and later responses append to that same list.
     */
    @Override
    public void onNewGoodsLoaded(ArrayList<FenXiaoNewGoodsItem> goodsItems) {
        this.goodsItems = goodsItems;
        if (null != goodsAdapter) {
            goodsAdapter.setItems(goodsItems);
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabIndexChanged(int tabIndex) {
        page = tabIndex;
    }

    @Override
    public void onCategoryChanged(String categoryId) {
        orderBy = categoryId;
    }

    /**
     * The arguments are updated only if they already carry the key, so the readArguments call in
     * loadGoods does not bring back the old keyword.
     */
    @Override
    public void onKeywordChanged(String keyword) {
        searchKeyword = keyword;
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("SEARCH_CONTENT")) {
            arguments.putString("SEARCH_CONTENT", keyword);
        }
    }

    @Override
    public void updateSearchCondition(HashMap<String, String> searchParam) {
        // Unlike applyFilter, the caller's map itself is kept, so the caller's later edits affect
        // the next request.
        filterParams = searchParam;
    }

    @Override
    public void setSelectionMode(int resource) {
        sourceType = resource;
    }

    /**
     * Implemented by hosts that need each parsed page, together with the full list so far.
     */
    public interface StockListDataListener {
        void onStockListDataParsedNew(ArrayList<FenXiaoNewGoodsItem> goodsItems, int page);
    }

    private class BottomLoadClickListener implements View.OnClickListener {

        public BottomLoadClickListener() {
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Clearing isRefreshing makes the next response append rather than replace.
            isRefreshing = false;
            isLoadingMore = true;
            loadGoods(page);
        }

    }

    @Override
    public void setStockItems(ArrayList<FenXiaoNewGoodsItem> items) {
        // A null list is ignored. If set before onCreateView, the adapter shows these items and
        // refreshIfEmpty skips the first load.
        if (items != null) {
            goodsItems = items;
        }
    }

    @Override
    public void setStockPageNum(int pageNum) {
        // The next load-more request uses this page number.
        page = pageNum;
    }

    @Override
    public void setStockFilterMap(HashMap<String, String> filterMap) {
        // Copied entry by entry into the existing map; null is ignored.
        if (filterMap != null) {
            filterParams.clear();
            filterParams.putAll(filterMap);
        }
    }

    @Override
    public void setStockOrderBy(String orderBy) {
        // Null keeps the current sort field.
        if (orderBy != null) {
            this.orderBy = orderBy;
        }
    }

    @Override
    public void setSearchQuery(String query) {
        // A SEARCH_CONTENT argument overrides this on the next load, since readArguments runs
        // before every request.
        searchKeyword = query;
    }

    @Override
    public void setSearchType(int searchType) {
        // Writes the same field as setSelectionMode.
        sourceType = searchType;
    }
}
