/*
 * Shows supplier goods in a paged, pull-to-refresh waterfall grid and lets the user open a goods
 * page, add a goods to the shop, or share one already added. loadGoods builds each request from
 * the search keyword, supplier id, filterParams and the sort fields, and handleGoodsResponse
 * merges the result into newGoodsList, which backs the grid adapter. pageNum holds the next page
 * to request, and isRefreshing tells the response handler to clear the list before appending.
 * Refresh, filter and sort changes reset both, while onLoadMore continues from pageNum. For goods
 * already added, onAddClick fetches the seller item and then shares it or offers to relist it.
 */
package com.dornevik.wxd.market.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.business.entity.OperateBannerItem;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.holder.RefreshEvent;
import com.dornevik.wxd.common.holder.ReloadEvent;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareResource;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.CustomSwipeToRefresh;
import com.dornevik.wxd.common.widget.infiniteindicator.InfiniteIndicatorLayout;
import com.dornevik.wxd.common.widget.infiniteindicator.slider.SliderItem;
import com.dornevik.wxd.common.widget.waterfall.StaggeredGridView;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;
import com.dornevik.wxd.goods.api.entity.SupplierNewGoodsListResponse;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.GoodsStockAdapter2;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.market.api.SupplierRepository;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the swipe refresh listener, the banner slider click listener, the grid's
 * load-more listener and the adapter's add-button listener, so all of those callbacks land in this
 * class.
 */
public class DistributionGoodsWaterFallFragment extends AbsStockGoodsFragment implements
    SwipeRefreshLayout.OnRefreshListener, SliderItem.OnSliderClickListener, StaggeredGridView.StaggeredGridViewListener, GoodsStockAdapter2.OnAddClickListener {

  /**
   * Next page to request. handleGoodsResponse advances it only while pages remain: with 45 goods
   * and size 20, pages 1, 2 and 3 are fetched, and it stays 3 after the last.
   */
  private int pageNum = 1;
  /**
   * Sent as "size" and also used as the divisor when working out the page count from totalCount.
   */
  private int pageSize = 20;
  private boolean hasMore = false;

  /**
   * Set before a first-page request so that the next handled response replaces the list instead of
   * appending to it. handleGoodsResponse clears it again.
   */
  private boolean isRefreshing = false;
  private boolean isLoading = false;
  /**
   * Makes onConnect show the progress view only for the first request made by this instance.
   */
  private boolean isFirstLoad = true;

  /**
   * The first onResume after creation does nothing, because onCreateView has already started a
   * load. Each later resume rechecks the selected goods and posts a RefreshEvent.
   */
  private boolean skipNextResume = true;
  private View headerBannerView;

  private InfiniteIndicatorLayout bannerIndicatorLayout;

  //筛选参数
  private HashMap<String, String> filterParams = new HashMap<>();
  //排序参数
  private String sortOrderBy = "";
  /**
   * These are sent as order_by and order on every request. Both start empty and are still sent
   * when empty.
   */
  private String sortOrder = "";

  private StaggeredGridView gridView = null;
  private GoodsStockAdapter2 goodsAdapter = null;

  private View emptyView;
  private CustomSwipeToRefresh swipeRefreshLayout;
  private ArrayList<FenXiaoGoodsItem> goodsItems;
  /**
   * The adapter is built over this same list instance, so appending and calling
   * notifyDataSetChanged is enough. Where the reference is replaced after a refresh or in
   * onNewGoodsLoaded, a new adapter is built over the new list.
   */
  private ArrayList<FenXiaoNewGoodsItem> newGoodsList;
  private StockWaterFallListener stockWaterFallListener;
  /**
   * Holds the kdtGoodsId, as a string, of the goods last opened or add-clicked. markGoodsAdded and
   * loadMarketService look the goods up by it.
   */
  private String selectedGoodsId = "";
  private String selectedGoodsTitle = "";
  private String searchQuery;
  private String supplierKdtId;
  private String goodsCategory;
  private int sourceType = 161;
  /**
   * Used only to post RefreshEvent. Registration and unregistration go through
   * EventBus.getDefault() directly.
   */
  private EventBus eventBus;

  public DistributionGoodsWaterFallFragment() {
    eventBus = EventBus.getDefault();
  }

  public static DistributionGoodsWaterFallFragment newInstance() {
    return new DistributionGoodsWaterFallFragment();
  }

  public void setStockWaterFallListener(
      DistributionGoodsWaterFallFragment.StockWaterFallListener listener) {
    stockWaterFallListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dropdown_list_waterfall,
        container, false);
    // The lists are created only when missing, so a list handed in before the view exists
    // (setStockItems, onNewGoodsLoaded) is kept and shown.
    if (newGoodsList == null) {
      newGoodsList = new ArrayList<>();
    }
    if (goodsItems == null) {
      goodsItems = new ArrayList();
    }

    emptyView = view.findViewById(R.id.empty);
    swipeRefreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.swipe_layout);
    swipeRefreshLayout.setOnRefreshListener(this);
    swipeRefreshLayout.setColorSchemeResources(
        R.color.swipe_progress_green_color,
        R.color.theme_primary_color);

    goodsAdapter = new GoodsStockAdapter2(newGoodsList);
    goodsAdapter.setClickListener(this);

    gridView = (StaggeredGridView) view
        .findViewById(R.id.fragment_dropdown_list_waterfall);
    // Arguments must be read before refreshIfEmpty so the first request carries the keyword,
    // supplier id and category. gridView must already be found, because refreshIfEmpty may touch
    // it.
    readArguments();
    refreshIfEmpty();
    // The banner header is inflated only for the plain, unsearched and uncategorised listing.
    // Otherwise bannerIndicatorLayout stays null, and onPause and loadData skip auto-scroll.
    if (StringUtils.isEmpty(goodsCategory) && StringUtils.isEmpty(searchQuery)) {
      headerBannerView = LayoutInflater.from(getActivity())
          .inflate(R.layout.listview_header_banner, null);
      bannerIndicatorLayout = (InfiniteIndicatorLayout) headerBannerView
          .findViewById(R.id.indicator_default_circle);
    }
    gridView.setAdapter(goodsAdapter);
    gridView.setStaggeredGridViewListener(this);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions count header views, so the position is shifted before indexing
        // newGoodsList.
        int dataPosition = getDataPosition(position);
        openGoodsDetail(dataPosition);
      }
    });

    return view;
  }

  /**
   * With one header view, a tap on grid position 3 maps to list index 2.
   */
  private int getDataPosition(int position) {
    return position - gridView.getHeaderViewsCount();
  }

  /**
   * A null map is ignored. The contents are copied into the existing map, and the list restarts
   * from page 1 and is replaced when the response arrives.
   */
  @Override public void applyFilter(HashMap<String, String> params) {
    if (params != null) {
      isRefreshing = true;
      pageNum = 1;
      filterParams.clear();
      filterParams.putAll(params);
      loadGoods(pageNum);
    }
  }

  @Override public void onGoodsLoaded(ArrayList<FenXiaoGoodsItem> items) {

  }

  @Override
  public void onParamChanged(String orderBy, String order) {
    // GoodsSearchResultActivity passes the direction ("desc") first and the field second.
    sortOrderBy = order;
    sortOrder = orderBy;
    // Like a refresh, a sort change starts again from page 1 and replaces the list.
    isRefreshing = true;
    pageNum = 1;
    loadGoods(pageNum);

  }

  /**
   * SUPPLIER_KDT_ID is read only when SEARCH_CONTENT is present. A category argument is also
   * written into filterParams under "category", so it is sent as a filter.
   */
  private void readArguments() {
    Bundle bundle = getArguments();
    if (bundle != null && !bundle.isEmpty()) {
      if (bundle.containsKey("SEARCH_CONTENT")) {
        searchQuery = bundle.getString("SEARCH_CONTENT", "");
        supplierKdtId = bundle.getString("SUPPLIER_KDT_ID", "");
      }
      LogUtil.log("waterfall mQuery=" + searchQuery);
      if (bundle.containsKey("goods_category")) {
        goodsCategory = bundle.getString("goods_category", "");
        filterParams.put("category", goodsCategory);
      }
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (bannerIndicatorLayout != null) {
      bannerIndicatorLayout.stopAutoScroll();
    }
  }

  protected void checkActive() {
  }

  /**
   * If the list already holds goods, for example when the view is recreated, the grid is just
   * shown. Otherwise page 1 is requested; because the list is empty, appending gives the same
   * result as replacing.
   */
  private void refreshIfEmpty() {
    if (newGoodsList != null && newGoodsList.size() != 0) {
      if (gridView.getVisibility() != View.VISIBLE) {
        gridView.setVisibility(View.VISIBLE);
      }
    } else {
      pageNum = 1;
      loadGoods(pageNum);
    }
  }

  /**
   * A null or empty list both count as empty.
   */
  public boolean isGoodsListEmpty() {
    if (newGoodsList == null || newGoodsList.size() <= 0) {
      return true;
    }
    return false;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Registration on attach and unregistration on detach mean onReloadEvent is received only
    // while the fragment is attached.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    if (skipNextResume) {
      skipNextResume = false;
    } else {
      loadMarketService();
      eventBus.post(new RefreshEvent());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReloadEvent(ReloadEvent event) {
    reloadFirstPage();
  }

  /**
   * Fetches the market service asynchronously and asks it for a string for selectedGoodsId. When
   * that string is non-null, the goods is marked added with it as its seller alias.
   */
  private void loadMarketService() {
    ModuleManager moduleManager = ModuleManager.getInstance();
    moduleManager.getServiceAsync("com.dornevik.wxd.market.api.MarketService",
        new ServiceCallback<SupplierRepository>() {
          @Override protected void onServiceFetched(SupplierRepository service) {
            String goodsAlias = service.getShareLink(getActivity(), selectedGoodsId);
            if (goodsAlias != null) {
              markGoodsAdded(goodsAlias);
            }
          }
        });
  }

  /**
   * Scrolls the grid back to the top before requesting page 1, so the replaced list is shown from
   * its start.
   */
  private void reloadFirstPage() {
    isRefreshing = true;
    pageNum = 1;
    gridView.setSelection(0);
    loadGoods(pageNum);
  }

  private void openGoodsDetail(int position) {
    // Only a position below the list size opens a page, so taps past the loaded goods do nothing.
    if (newGoodsList.size() > position) {
      FenXiaoNewGoodsItem item = newGoodsList.get(position);

      selectedGoodsId = String.valueOf(item.kdtGoodsId);
      selectedGoodsTitle = item.title;

      Intent intent = new Intent(getActivity(), DistributionGoodsWebActivity.class);
      intent.putExtra("goods_alias", item.alias);
      intent.putExtra("goods_name", selectedGoodsTitle);
      intent.putExtra("detail_url", "https://h5.mall.example/fx/wxd/goods/" + item.alias);
      intent.putExtra("average_profit", item.profit.maxValue);
      intent.putExtra("is_added", item.isAdded);
      intent.putExtra("seller_alias", item.sellerGoodsAlias);

      // Request code 0. The outcome comes back through onActivityResult, where an OK result marks
      // the goods as added.
      startActivityForResult(intent, 0);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The request code is not checked. Any OK result is read for "seller_alias" and applied to
    // selectedGoodsId.
    if (resultCode == Activity.RESULT_OK) {
      String goodsAlias = data.getStringExtra("seller_alias");
      markGoodsAdded(goodsAlias);
    }
  }

  /**
   * Flags the first goods whose id matches selectedGoodsId and stores the alias on it. If none
   * matches, only the adapter is refreshed.
   */
  private void markGoodsAdded(String goodsAlias) {
    for (FenXiaoNewGoodsItem item : newGoodsList) {
      if (selectedGoodsId.equals(String.valueOf(item.kdtGoodsId))) {
        item.isAdded = true;
        item.sellerGoodsAlias = goodsAlias;
        break;
      }
    }

    goodsAdapter.notifyDataSetChanged();
  }

  @Override public void onLoadMore() {
    // Clearing the flag makes the response append. pageNum was already advanced by the previous
    // response.
    isRefreshing = false;
    loadGoods(pageNum);
  }

  @Override
  protected void loadData() {
    // Runs after every data response and every status handled in loadGoods, so the progress view
    // and swipe indicator always stop. Banner scrolling restarts only when the banner has items.
    hideProgress();
    swipeRefreshLayout.setRefreshing(false);
    if (bannerIndicatorLayout != null && bannerIndicatorLayout.getRealCount() != 0) {
      bannerIndicatorLayout.startAutoScroll();
    }
  }

  @Override
  public void showMessage(String msg) {
  }

  private void loadGoods(int pageParam) {
    // The arguments are read again on every request. A category passed in the arguments
    // overwrites any value set since then; onKeywordChanged writes its keyword into them too.
    readArguments();

    // A fresh map per request. Keyword and supplier id are added only when non-empty, while page,
    // size, both sort fields and the enterprise flag are always present.
    HashMap<String, String> params = new HashMap<>();
    if (!StringUtils.isEmpty(searchQuery)) {
      params.put("q", searchQuery);
    }
    if (!StringUtils.isEmpty(supplierKdtId)) {
      params.put("supplier_kdt_id", supplierKdtId);
    }
    applyFilterParams(params, filterParams);

    params.put("page", pageParam + "");
    params.put("size", pageSize + "");
    params.put("order_by", sortOrderBy);
    params.put("order", sortOrder);

    // "enterprise" is "1" or "0" depending on the shop session.
    if (ShopSession.getInstance().isEnterprise()) {
      params.put("enterprise", "1");
    } else {
      params.put("enterprise", "0");
    }

    MarketApi.getInstance()
        .searchGoods(getActivity(), params, new ApiCallback<SupplierNewGoodsListResponse>() {
      @Override public boolean handleResponse(ResultStatus resultStatus) {
        loadData();
        return false;
      }

      @Override
      public void onData(SupplierNewGoodsListResponse response, int flag) {
        handleGoodsResponse(response);
        loadData();
      }

      @Override public void onConnect(ApiError error) {
        super.onConnect(error);
        // The loading view is shown only when the first request starts. Later requests leave the
        // screen unchanged.
        if (isFirstLoad) {
          showProgress();
          isFirstLoad = false;
        }
      }

      @Override public void onComplete() {
        super.onComplete();
      }
    });
  }

  /**
   * Only category, price_min and price_max are copied. Other keys are dropped, so {category:"a",
   * brand:"b"} yields just category. A null or empty source adds nothing.
   */
  private void applyFilterParams(HashMap<String, String> to, HashMap<String, String> from) {
    if (from != null && !from.isEmpty()) {
      if (from.containsKey("category")) {
        to.put("category", from.get("category"));
      }
      if (from.containsKey("price_min")) {
        to.put("price_min", from.get("price_min"));
      }
      if (from.containsKey("price_max")) {
        to.put("price_max", from.get("price_max"));
      }
    }
  }

  private void handleGoodsResponse(SupplierNewGoodsListResponse response) {
    if (newGoodsList == null) {
      newGoodsList = new ArrayList<>();
    }
    // The flag is captured before it is cleared, so the adapter can still be rebuilt further down.
    boolean isRefresh = false;
    if (isRefreshing) {
      isRefreshing = false;
      newGoodsList.clear();
      isRefresh = true;
    }
    if (gridView.getVisibility() == View.GONE) {
      gridView.setVisibility(View.VISIBLE);
    }

    int totalCount = response.paginator.totalCount;
    List<FenXiaoNewGoodsItem> items = response.goodsList;

    // With no goods, the grid falls back to the empty view and the method returns early. In that
    // case pageNum and the grid's load-more state are left as they were.
    if (totalCount == 0 || items == null || items.size() == 0) {

      goodsAdapter.notifyDataSetChanged();

      emptyView.setVisibility(View.VISIBLE);
      gridView.setEmptyView(emptyView);

      return;
    } else {
      emptyView.setVisibility(View.GONE);
    }

    if (items != null && items.size() > 0) {
      newGoodsList.addAll(items);
    }

    // The listener receives the whole accumulated list together with pageNum before it is
    // advanced.
    if (stockWaterFallListener != null) {
      stockWaterFallListener.onStockWaterFallDataParsedNew(newGoodsList, pageNum);
    }
    // After a refresh the adapter is rebuilt over the list. Appended pages only need a change
    // notification.
    if (isRefresh) {
      goodsAdapter = new GoodsStockAdapter2(newGoodsList);
      goodsAdapter.setClickListener(this);
      gridView.setAdapter(goodsAdapter);
    } else {
      goodsAdapter.notifyDataSetChanged();
    }

    //计算是否有下一页
    int pageCount = totalCount / pageSize;
    // Ceiling division: 45 goods at size 20 gives 2 pages plus 1 for the remainder, making 3. For
    // 40 goods no page is added, giving 2.
    if ((totalCount % pageSize) != 0) {
      pageCount += 1;
    }
    // pageNum moves to the next page only while it is below the page count, so the last page
    // leaves it unchanged.
    if (pageNum < pageCount) {
      hasMore = true;
      pageNum += 1;
    } else {
      hasMore = false;
    }
    setHasMoreData(hasMore);
  }

  private void setHasMoreData(boolean hasMoreData) {
    // Tells the grid whether further onLoadMore calls should fire and ends its current loading
    // state.
    gridView.setHasMore(hasMoreData);
    gridView.completeLoadMore();
  }

  /**
   * The goods is found by comparing the id with each kdtGoodsId as a string. An unknown id does
   * nothing beyond updating selectedGoodsId.
   */
  @Override
  public void onAddClick(String goodsId) {
    selectedGoodsId = goodsId;

    FenXiaoNewGoodsItem selectedGoodsItem = null;
    for (FenXiaoNewGoodsItem item : newGoodsList) {
      if (goodsId.equals(String.valueOf(item.kdtGoodsId))) {
        selectedGoodsItem = item;
        break;
      }
    }

    if (selectedGoodsItem != null) {
      if (selectedGoodsItem.isAdded) {
        // Already added goods are looked up by their seller alias to decide whether to share or
        // relist them.
        fetchGoodsByAlias(selectedGoodsItem.sellerGoodsAlias);
      } else {
        String goodsAlias = selectedGoodsItem.alias;
        selectedGoodsTitle = selectedGoodsItem.title;

        // Not-yet-added goods open the up-shelf route with their supplier alias, using request
        // code 1.
        ARouter.getInstance().build("/goods/market/upshelf").withString("goods_alias", goodsAlias)
            .navigation(getActivity(), 1);
      }
    }
  }

  /**
   * fetch goods by goods alias
   */
  private void fetchGoodsByAlias(String goodsAlias) {
    // The progress shown here is hidden by this call's handleResponse. For listed goods it is
    // hidden again by the second fetch in fetchGoodsForShare.
    showProgress();

    final HashMap<String, String> params = new HashMap<>();
    params.put("alias", goodsAlias);
    params.put("fields", "");

    MarketApi.getInstance()
        .getFenXiaoSellerItem(getActivity(), params, new ApiCallback<FenXiaoGoodsItem>() {
      @Override public boolean handleResponse(ResultStatus resultStatus) {
        hideProgress();
        return super.handleResponse(resultStatus);
      }

      @Override public void onData(FenXiaoGoodsItem response, int flag) {
        super.onData(response, flag);
        handleGoodsListingState(response);
      }
    });
  }

  /**
   * check goods listing state, if true, then share goods
   * otherwise, offer to edit and relist it
   */
  private void handleGoodsListingState(final FenXiaoGoodsItem goods) {
    // Listed goods go on to a second fetch and then to sharing. For unlisted goods, a dialog
    // offers the edit route (request code 177). Its other button has an empty handler.
    if (goods.isListing) {
      fetchGoodsForShare(goods.alias);
    } else {
      hideProgress();

      DialogUtils.createMessageDialog(getActivity(),
          R.string.product_in_shop_down_shelf_state_msg)
          .setPositiveButton(R.string.edit_and_up_shelf,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  ARouter.getInstance().build("/goods/edit")
                      .withInt("edit_from", 2)
                      .withString("goods_alias", goods.alias)
                      .withString("product_shelf_state", "product_state_shelf_down")
                      .navigation(getActivity(), 177);
                }
              }).setNegativeButton(R.string.ok,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          }).show();
    }
  }

  /**
   * fetch goods by goods alias for sharing
   */
  private void fetchGoodsForShare(String goodsAlias) {
    // Sends the same alias request as fetchGoodsByAlias but shows no progress of its own. It only
    // hides the progress view in handleResponse.
    final HashMap<String, String> params = new HashMap<>();
    params.put("alias", goodsAlias);
    params.put("fields", "");

    MarketApi.getInstance()
        .getFenXiaoSellerItem(getActivity(), params, new ApiCallback<FenXiaoGoodsItem>() {
          @Override public boolean handleResponse(ResultStatus resultStatus) {
            hideProgress();
            return super.handleResponse(resultStatus);
          }

          @Override public void onData(FenXiaoGoodsItem response, int flag) {
            super.onData(response, flag);
            shareGoods(response);
          }
        });
  }

  /**
   * share goods
   */
  private void shareGoods(final FenXiaoGoodsItem sellerGoodsItem) {
    // Only name, share URL, image, goods id, alias (taken as the seller goods alias) and price are
    // passed to the constructor; the detail URL the share script is fetched for is copied after.
    FenXiaoGoodsItem item = new FenXiaoGoodsItem(sellerGoodsItem.name, sellerGoodsItem.shareUrl,
        sellerGoodsItem.image, sellerGoodsItem.kdtGoodsId, sellerGoodsItem.alias,
        sellerGoodsItem.price);
    item.detailUrl = sellerGoodsItem.detailUrl;
    // Shares with the MARKET resource, and the state value ends up as the goods state in
    // ShareModel2.
    shareGoodsWithUrl(item, ShareResource.MARKET, 18);
  }

  private void shareGoodsWithUrl(final FenXiaoGoodsItem sellerGoodsItem,
      final ShareResource shareResource, final int state) {
    // The share title is the text fetched for detailUrl. If the fetch fails, the fixed share title
    // string is used instead, unless the fragment has lost its activity, in which case nothing is
    // shown.
    ShareLinkUtil.fetchShareScript(getActivity(),
        sellerGoodsItem.detailUrl,
        new ShareLinkUtil.ShareCallback() {
          @Override public void onSuccess(String shareSecretUrl) {
            startShareActivity(sellerGoodsItem, shareSecretUrl, shareResource, state);
          }

          @Override public void onFailure() {
            if (getActivity() == null) {
              return;
            }
            startShareActivity(sellerGoodsItem,
                getActivity().getString(R.string.share_product_title),
                shareResource, state);
          }
        });
  }

  private void startShareActivity(FenXiaoGoodsItem sellerGoodsItem, String shareSecretUrl,
      ShareResource shareResource, int state) {
    // The detail URL is the share URL with its access token removed, and the price is passed as a
    // string.
    ShareModel2 model = ShareModel2.obtain()
        .setTitle(shareSecretUrl)
        .setPicUrl(sellerGoodsItem.image)
        .setDetailUrl(UrlParams.removeAccessToken(sellerGoodsItem.shareUrl))
        .setText(sellerGoodsItem.name)
        .setKdtGoodsId(sellerGoodsItem.kdtGoodsId)
        .setFromUnion(false)
        .setShareResource(shareResource)
        .setGoodsState(state)
        .setShopGoodsAlias(sellerGoodsItem.sellerGoodsAlias)
        .setPrice(sellerGoodsItem.price + "")
        .setShareType("share_goods")
        .setAddCustomLogoExceptCopy(true)
        .setShareImageUrl(true);

    Intent intent = new Intent(getActivity(), ShareActivity.class);
    intent.putExtra("share_model", model);
    intent.putExtra("share_type", 2);
    startActivity(intent);
  }

  @Override
  public void onNewGoodsLoaded(ArrayList<FenXiaoNewGoodsItem> items) {
    // The list is replaced, and a new adapter is built only once the view exists. Before that,
    // onCreateView keeps this list and builds the adapter over it.
    newGoodsList = items;
    if (goodsAdapter != null && gridView != null) {
      goodsAdapter = new GoodsStockAdapter2(newGoodsList);
      goodsAdapter.setClickListener(this);
      gridView.setAdapter(goodsAdapter);
    }
  }

  @Override
  public void onTabIndexChanged(int index) {
    // Overwrites the next page to request with the given index.
    pageNum = index;
  }

  /**
   * A pull-to-refresh reloads from page 1 and replaces the list.
   */
  @Override public void onRefresh() {
    isRefreshing = true;
    pageNum = 1;
    loadGoods(pageNum);

  }

  @Override
  public void onCategoryChanged(String category) {
    // The value is stored as order_by for the next request. No reload is started here.
    sortOrderBy = category;
  }

  @Override
  public void updateSearchCondition(HashMap<String, String> params) {
    // Unlike applyFilter and setStockFilterMap, which copy into the current map, this adopts the
    // caller's map. Later changes to it show up in requests, and readArguments writes its category
    // into it.
    filterParams = params;
  }

  @Override
  public void onKeywordChanged(String keyword) {
    // The keyword is also written into the arguments, because loadGoods rereads them and would
    // otherwise restore the old SEARCH_CONTENT. Without that key the field alone is kept.
    searchQuery = keyword;
    Bundle arguments = getArguments();
    if (arguments != null && arguments.containsKey("SEARCH_CONTENT")) {
      arguments.putString("SEARCH_CONTENT", keyword);
    }
  }

  @Override
  public void setSelectionMode(int resource) {
    sourceType = resource;
  }

  @Override public void onSliderClick(SliderItem sliderItem) {
    // Expects the banner data as an OperateBannerItem under "extra" and opens its link URL. A
    // missing bundle or item is ignored.
    Bundle bundle = sliderItem.getBundle();
    if (bundle != null) {
      OperateBannerItem item = (OperateBannerItem) bundle.getParcelable("extra");
      if (item != null) {
        WebRouter.openWebConfig(getActivity(), WebConfig.fromUrl(item.linkUrl));
      }
    }
  }

  /**
   * Receives the accumulated goods list after each non-empty page is merged, together with pageNum
   * as it stood before advancing.
   */
  public interface StockWaterFallListener {
    void onStockWaterFallDataParsedNew(ArrayList<FenXiaoNewGoodsItem> items, int currentPage);
  }

  @Override
  public void setStockItems(ArrayList<FenXiaoNewGoodsItem> items) {
    // A null list is ignored. The adapter is not rebuilt here.
    if (items != null) {
      newGoodsList = items;
    }
  }

  @Override
  public void setStockPageNum(int pageNum) {
    this.pageNum = pageNum;
  }

  @Override
  public void setStockFilterMap(HashMap<String, String> filterMap) {
    // A null map is ignored. Otherwise the contents replace the current filters in place.
    if (filterMap != null) {
      filterParams.clear();
      filterParams.putAll(filterMap);
    }
  }

  @Override
  public void setStockOrderBy(String orderBy) {
    // A null value is ignored, so the current order_by is kept.
    if (orderBy != null) {
      sortOrderBy = orderBy;
    }
  }

  @Override
  public void setSearchQuery(String query) {
    // When the arguments hold SEARCH_CONTENT, the next loadGoods overwrites this value with the
    // one stored there.
    searchQuery = query;
  }

  @Override
  public void setSearchType(int searchType) {
    // Writes the same field as setSelectionMode.
    sourceType = searchType;
  }
}
