/*
 * Shows a shop's goods as a paged, pull-to-refresh list fetched through GoodsApi in pages of 20,
 * and runs single-item actions (edit, take off shelf, delete, move to top, choose category) from
 * adapter callbacks. A long press enters batch mode, where the host drives select-all, shelf,
 * delete and move-to-top through the ProductEditor methods. goodsItems is the same list instance
 * the adapter displays, so every change to it is followed by an adapter notify. Move-to-top first
 * collects renumbered clones in itemsToUpdate, then joins them into topGoodsIds/topGoodsNos,
 * submits them, and clears all three. onActivityResult applies what the detail, edit and add
 * screens send back.
 */
package com.dornevik.wxd.goods.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.business.ProductEditCallback;
import com.dornevik.wxd.common.business.ProductEditor;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareResource;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.GoodsListAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.helper.StringCallback;
import com.dornevik.wxd.goods.entity.FenXiaoGoodsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Display the products list.
 */
public class ProductManagementStoreFragment extends CommonFragment implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, NetErrorView.OnNetErrorListener, ProductEditor,
        GoodsListAdapter.OnItemActionListener, ProductShopFragment.OnTabSelectedListener {

    /**
     * Static, so all instances share it; the no-argument Handler binds to the looper of the thread
     * that first initializes this class. Its only use is the delayed finish in onEndEdit.
     */
    private static Handler handler = new Handler();

    private SwipeRefreshLayout swipeRefreshLayout;
    private DropDownListView listView;
    private GoodsListAdapter adapter;
    /**
     * Handed to the adapter in createContentView, so adding or removing rows here and then calling
     * notifyDataSetChanged updates the visible list.
     */
    private List<FenXiaoGoodsItem> goodsItems;
    /**
     * Page to request next. It starts at 1, showGoods advances it only while more pages remain,
     * and onRefresh resets it.
     */
    private int pageNo = 1;
    private boolean hasMore = false;
    /**
     * Tells showGoods to clear the old rows just before appending the response. The old content
     * therefore stays visible until the reload arrives.
     */
    private boolean refreshing = false;
    private View emptyView;
    /**
     * Id of the row last opened in detail or the add screen. applyAddResult finds the row by it
     * and then blanks it.
     */
    private String selectedGoodsId;
    private FenXiaoGoodsItem selectedItem;
    /**
     * Clones carrying new itemNo values, filled by the reorder methods and read by
     * buildTopGoodsParams. clearTopSelection must empty it between operations, or leftovers from
     * one operation would be sent with the next.
     */
    private List<FenXiaoGoodsItem> itemsToUpdate = new ArrayList<>();
    /**
     * Comma-joined goods ids, kept in step with topGoodsNos so that the n-th id goes with the n-th
     * number.
     */
    private String topGoodsIds = "";
    private String topGoodsNos = "";
    /**
     * Number given to the goods moved to the top. It is the larger of totalCount and the first
     * row's itemNo.
     */
    private long topItemNo;
    /**
     * Number of rows selected just before a batch change removed them.
     */
    private int selectedCount = 0;
    /**
     * Host callback. It can be null until setProductEditCallBack runs, which is why most uses
     * check it first.
     */
    private ProductEditCallback editCallBack;
    private EventBus eventBus = EventBus
            .getDefault();
    /**
     * Set by a long press and cleared by onEndEdit. It decides whether a tap toggles selection or
     * opens the detail screen.
     */
    private boolean batchMode;
    /**
     * Sent as goods_type unless it is -1. Bundle.getInt returns 0 when the key is missing, so a
     * missing argument filters by type 0.
     */
    private int goodsType;
    /**
     * Category passed in under "category_name". When present, its id limits the query through
     * tag_id.
     */
    private GoodsTagItem tagItem;
    /**
     * resultSize of the latest response. It is used for the page count and as the lower bound for
     * topItemNo.
     */
    private int totalCount;

    @Override
    public void onRefresh() {
        // The flag is set before the page is reset, so that showGoods drops the old rows and
        // counts pages again from 1.
        refreshing = true;
        pageNo = 1;
        loadPage(pageNo);
    }

    /**
     * An empty arguments Bundle is attached, so getArguments is not null later when onTabSelected
     * writes goods_type into it.
     */
    public static ProductManagementStoreFragment newInstance() {
        Bundle args = new Bundle();
        ProductManagementStoreFragment fragment = new ProductManagementStoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ProductManagementStoreFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are read here, before the first loadPage call, so the first request
            // already carries the tag and type filters.
            tagItem = arguments.getParcelable("category_name");
            goodsType = arguments.getInt("goods_type");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is created on attach, so it exists by the time createContentView configures
        // it.
        adapter = new GoodsListAdapter(getActivity());
    }


    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dropdown_list, container, false);
        // The list object is kept across view recreation but emptied. Each new view starts blank,
        // and onViewCreated then loads page 1.
        if (goodsItems == null) {
            goodsItems = new ArrayList<>();
        }
        goodsItems.clear();
        adapter.setActionListener(this);
        adapter.setMode(2);
        adapter.setGoodsList(goodsItems);
        // All rows count as selected when the selection size equals the row count. For example, 20
        // rows with 20 selected gives true and 20 rows with 19 selected gives false. An empty list
        // with nothing selected also gives true.
        adapter.setSelectionListener(
                new GoodsListAdapter.OnSelectionChangedListener() {
                    @Override
                    public void onSelectionChanged(int selectSize) {
                        boolean isAllSelected = adapter.getCount() == selectSize;
                        if (editCallBack != null) {
                            editCallBack.onSelectAllChanged(isAllSelected);
                        }
                    }
                });

        // The adapter reports a goods id here, and updateGoodsStatus sends it to the server.
        adapter.setPromptListener(new StringCallback() {
            @Override
            public void onValue(String goodsId) {
                updateGoodsStatus(goodsId);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (DropDownListView) view.findViewById(R.id.drop_down_list);
        emptyView = view.findViewById(R.id.empty);
        // The empty view is registered before any data arrives, so a load that returns nothing
        // shows the no-data text.
        listView.setEmptyView(emptyView);

        ((TextView) emptyView.findViewById(R.id.empty_txt))
                .setText(R.string.no_data);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
        // A tap on the footer loads pageNo, which showGoods has already moved past the last page
        // it received.
        listView.setOnBottomListener(new LoadMoreListener());
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The progress shown here is hidden by hideLoading in both loadPage callbacks.
        showProgress();
        loadPage(1);

    }

    /**
     * Builds the query for one page and fetches it. page_size 20 must match the divisor in
     * showGoods, or the page count would be wrong. Results are requested sorted by the "no" field
     * in descending order.
     */
    private void loadPage(int targetPageNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("display", "1");
        if (goodsType != -1) {
            params.put("goods_type", goodsType + "");
        }

        params.put("is_sold_out", "1");
        params.put("page_no", "" + targetPageNo);
        params.put("page_size", "20");
        params.put("order_by", "no:desc");
        params.put("fields", "");
        if (tagItem != null) {
            params.put("tag_id", "" + tagItem.id);
        }
        GoodsApi.getInstance().fetchFenXiaoItems(getActivity(), params,
                new ApiCallback<FenXiaoGoodsResponse>(
                ) {
                    @Override
                    public boolean handleResponse(ResultStatus status) {
                        hideLoading();
                        listView.finishLoading();
                        showNetError(ProductManagementStoreFragment.this);
                        return true;
                    }

                    @Override
                    public void onData(FenXiaoGoodsResponse response, int statusCode) {
                        hideLoading();
                        ProductManagementStoreFragment.this.hideNetError();
                        showGoods(response);

                    }
                });

    }

    /**
     * Appends one response page to goodsItems, or replaces the rows when a refresh is pending, and
     * then recomputes the paging state.
     */
    private void showGoods(FenXiaoGoodsResponse response) {
        if (refreshing) {
            refreshing = false;
            goodsItems.clear();
        }
        swipeRefreshLayout.setRefreshing(false);

        // The list is made visible again in case it was hidden, for example while the error view
        // was up.
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        List<FenXiaoGoodsItem> loadedGoodsItems = response.goodsItems;
        totalCount = response.resultSize;
        // With no rows, the paging state is left alone. After a refresh the list has already been
        // cleared, so the empty view appears and the host is told the data changed.
        if (totalCount == 0
                || loadedGoodsItems == null || loadedGoodsItems.size() == 0) {
            listView.setEmptyView(emptyView);
            adapter.notifyDataSetChanged();
            listView.finishLoading();
            if (editCallBack != null) {
                editCallBack.onDataChanged();
            }
        } else {
            // position is the index inside this page only. Rows of the second page are numbered 0
            // to 19 again, not 20 to 39.
            for (int i = 0; i < loadedGoodsItems.size(); i++) {
                FenXiaoGoodsItem childAt = loadedGoodsItems.get(i);
                childAt.position = i;
            }
            goodsItems.addAll(response.goodsItems);
            adapter.notifyDataSetChanged();
            adapter.notifySelectionChanged();
            // 20 items per page
            int totalPageNo = totalCount / 20;
            // Example: totalCount 45 gives 45 / 20 = 2 with remainder 5, so the total is 3 pages.
            if ((totalCount % 20) != 0) {
                totalPageNo++;
            }
            // With 3 pages, page 1 arrives while pageNo is 1, and 1 < 3 sets pageNo to 2. Page 2
            // sets it to 3. Page 3 fails 3 < 3, which ends load-more.
            if (pageNo < totalPageNo) {
                hasMore = true;
                pageNo++;
            } else {
                hasMore = false;
            }
            setLoadMoreState(hasMore);
        }
    }

    /**
     * Sends the goods id to syncGoodsHash. Both the result and any failure are consumed without
     * changing the list.
     */
    private void updateGoodsStatus(String goodsId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("kdt_goods_id", goodsId);
        GoodsApi.getInstance().syncGoodsHash(getActivity(),
                params, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                return true;
            }

            @Override
            public void onData(Boolean aBoolean, int statusCode) {
                super.onData(aBoolean, statusCode);
            }
        });
    }


    private class LoadMoreListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LogUtil.log("onClick");
            loadPage(pageNo);
        }
    }

    /**
     * The footer, its auto-load on scrolling to the bottom and its style all follow the same
     * hasMore flag, and the loading indicator is stopped.
     */
    private void setLoadMoreState(boolean hasMore) {
        listView.setHasMore(hasMore);
        listView.finishLoading();
        listView.setAutoLoadOnBottom(hasMore);
        listView.setOnBottomStyle(hasMore);
    }


    private void hideLoading() {
        hideProgress();
    }

    /**
     * In batch mode a tap toggles that row's selection. Otherwise it opens the row's detail
     * screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (batchMode) {
            adapter.toggleSelection(position);
            adapter.notifySelectionChanged();
        } else {
            openItemDetail(position);
        }

    }

    /**
     * Opens the detail screen only when the goods allow distribution, are not deleted, are
     * reviewed and are an origin listing. In any other case a dialog offers deletion instead. The
     * bounds check ignores positions beyond the loaded rows.
     */
    private void openItemDetail(int position) {
        if (goodsItems.size() > position) {
            selectedItem = goodsItems.get(position);
            selectedGoodsId = selectedItem.kdtGoodsId;
            if (selectedItem.allowDistribution && !selectedItem.isDelete
                    && selectedItem.isReviewed
                    && selectedItem.isOriginListing) {
                Intent intent = new Intent(getActivity(),
                        ProductManagementItemDetailActivity.class);

                // The suffix begins with '&', so it joins a query string that is already in
                // detailUrl.
                intent.putExtra("webview_link_url", selectedItem.detailUrl + "&pagetype=reduce");
                intent.putExtra("title", selectedItem.name);
                intent.putExtra("type", "0");
                intent.putExtra("kdt_goods_id", selectedGoodsId);
                intent.putExtra("goods_image_url", selectedItem.image);
                intent.putExtra("goods_alias", selectedItem.alias);
                intent.putExtra("origin_kdt_id", selectedItem.originKdtId);
                intent.putExtra("share_url", selectedItem.shareUrl);
                intent.putExtra("supplier_home_page", selectedItem.supplierHomepage);
                // Comes back in the result and selects applyAddResult (own goods) or
                // applyEditResult (distributed goods) in onActivityResult.
                intent.putExtra("EXTRA_GOODS_IS_OWN", !selectedItem.isFenXiaoProduct());
                intent.putExtra("extra_shop_product", selectedItem);
                intent.putExtra("tag_ids", selectedItem.itemTags);
                intent.putExtra("is_from_shop", true);
                // Request code 16 is handled by the first branch of onActivityResult.
                startActivityForResult(intent, 16);
            } else {
                DialogUtils.createDialog(getActivity(), R.string.product_repertory_unuse)
                        .setNegativeButton(R.string.ok,
                                null)
                        .setPositiveButton(R.string.shop_product_detail_delete_product, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by the field selectedGoodsId as it is when the button is
                                // pressed, which is the row opened above.
                                requestDeleteItem(selectedGoodsId);
                            }
                        }).show();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        batchMode = true;
        if (editCallBack != null) {
            editCallBack.onCanEditChanged(true);
        }

        // User starts long click, enter the batch editing.
        adapter.setSelectMode(true);
        adapter.toggleSelection(position);
        adapter.notifySelectionChanged();
        adapter.notifyDataSetChanged();
        AnalyticsTracker.reportButtonClick("home.product_manage.batch_manager");
        return true;
    }

    /**
     * Routes a row's action button by view id. An unknown id does nothing, and tagIds is used only
     * by the category action.
     */
    @Override
    public void onItemAction(FenXiaoGoodsItem goods, int actionId, ArrayList<GoodsTagItem> tagIds) {
        if (actionId == R.id.edit) {
            editGoods(goods.kdtGoodsId);
        } else if (actionId == R.id.downshelf) {
            confirmDownShelf(goods.kdtGoodsId);
        } else if (actionId == R.id.delete) {
            confirmDelete(goods.kdtGoodsId);
        } else if (actionId == R.id.move_to_top) {
            confirmMoveToTop(goods.kdtGoodsId);
        } else if (actionId == R.id.category) {
            chooseCategory(goods.kdtGoodsId, tagIds);
        }

    }

    /**
     * Returns the flag of the first loaded row whose id matches, or false when none matches.
     * goodsId must not be null because equals is called on it.
     */
    private boolean isFenXiaoGoods(String goodsId) {

        for (FenXiaoGoodsItem item : goodsItems) {
            if (goodsId.equals(item.kdtGoodsId)) {
                return item.isFenXiaoProduct();
            }
        }
        return false;
    }

    /**
     * Distributed goods open the edit screen with their alias under request 256. Other goods open
     * AddGoodsActivity under request 4096. Both requests are handled in onActivityResult.
     */
    private void editGoods(String goodsId) {
        if (isFenXiaoGoods(goodsId)) {
            Intent intent = new Intent(getActivity(), ProductManagementItemEditActivity.class);
            intent.putExtra("edit_from", 1);
            intent.putExtra("goods_alias", getGoodsAlias(goodsId));
            startActivityForResult(intent, 256);
        } else {
            openAddGoods(goodsId);
        }
    }

    private void openAddGoods(String goodsId) {
        // Stored so that applyAddResult can find this row when the add screen returns.
        selectedGoodsId = goodsId;
        Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
        intent.putExtra("update_goods_numiid", goodsId);

        startActivityForResult(intent,
                4096);
    }

    /**
     * Returns an empty string when no loaded row has this id.
     */
    private String getGoodsAlias(String goodsId) {
        for (FenXiaoGoodsItem item : goodsItems) {
            if (goodsId.equals(item.kdtGoodsId)) {
                return item.alias;
            }
        }
        return "";
    }

    private void confirmDelete(final String numIid) {
        DialogUtils.createDialog(getActivity(), R.string.product_management_delete_msg)
                .setPositiveButton(R.string.shop_product_more_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDeleteItem(numIid);
                            }
                        }).setNegativeButton(R.string.cancel,
                null).show();
    }

    private void confirmDownShelf(final String numIid) {
        DialogUtils.createDialog(getActivity(), R.string.product_management_down_shelf_msg)
                .setPositiveButton(R.string.shop_product_more_off_shelves,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                downShelfGoods(numIid);
                            }
                        }).setNegativeButton(R.string.cancel,
                null).show();
    }

    /**
     * Takes one goods item off the shelf. The row removed on success is the one whose id equals
     * the returned Integer as a string (12345 becomes "12345"), not the numsIid argument.
     */
    private void downShelfGoods(final String numsIid) {
        showProgress();
        final HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", numsIid);
        GoodsApi.getInstance().delistItem(getActivity(),
                params, new ApiCallback<Integer>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgress();
                // On failure the progress is hidden first, and the base callback then handles the
                // status.
                return super.handleResponse(status);
            }

            @Override
            public void onData(Integer aInteger, int statusCode) {
                hideProgress();
                String kdtGoodsId = String.valueOf(aInteger);
                // Passing true sets ProductShopFragment.shouldRefreshList, because the shelf state
                // changed.
                removeGoods(kdtGoodsId, true);
                ToastUtils.showToast(getActivity(),
                        R.string.product_management_down_shelf_success_msg);
            }
        });
    }

    private void confirmMoveToTop(final String numIid) {
        DialogUtils.createDialog(getActivity(), R.string.product_management_move_item_to_top_msg)
                .setPositiveButton(R.string.shop_product_to_top,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The order matters: reorderItemsToTop fills itemsToUpdate, and
                                // buildTopGoodsParams joins it. Empty strings mean no row needed
                                // renumbering, because the goods is already first or was not
                                // found, so the toast and a reset replace the request.
                                showProgress();
                                reorderItemsToTop(numIid);
                                buildTopGoodsParams();
                                if (StringUtils.isEmpty(topGoodsIds) || StringUtils
                                        .isEmpty(topGoodsNos)) {
                                    ToastUtils.showToast(getActivity(),
                                            R.string.product_management_goods_at_the_top_msg);
                                    hideProgress();
                                    clearTopSelection();
                                } else {
                                    submitTopGoods();
                                }
                            }
                        }).setNegativeButton(R.string.cancel,
                null).show();
    }


    /**
     * Resets all three pieces of move-to-top state. buildTopGoodsParams appends to whatever
     * strings are already there, so it needs this reset before each new build.
     */
    private void clearTopSelection() {
        topGoodsIds = "";
        topGoodsNos = "";
        itemsToUpdate.clear();
    }

    /**
     * Example: clones with ids A and B and numbers 50 and 49 give topGoodsIds "A,B" and
     * topGoodsNos "50,49". The first element is written without a leading comma because both
     * strings start empty.
     */
    private void buildTopGoodsParams() {
        for (int i = 0; i < itemsToUpdate.size(); i++) {
            // This local shares the field's name, so the list itself is reached through
            // this.itemsToUpdate.
            FenXiaoGoodsItem itemsToUpdate = this.itemsToUpdate.get(i);
            if (StringUtils.isEmpty(topGoodsIds) && StringUtils.isEmpty(topGoodsNos)) {
                topGoodsIds = itemsToUpdate.kdtGoodsId;
                topGoodsNos = itemsToUpdate.itemNo + "";
            } else {
                topGoodsIds = topGoodsIds + "," + itemsToUpdate.kdtGoodsId;
                topGoodsNos = topGoodsNos + "," + itemsToUpdate.itemNo;
            }

        }
    }

    /**
     * Collects the renumbered clones for moving one goods to the top. Only clones are changed, so
     * the displayed rows keep their numbers until the reload. goodsItems must not be empty, since
     * row 0 is read first.
     */
    private void reorderItemsToTop(String numIid) {
        boolean isBelowTotal;
        // When the first row's number is below totalCount, the goods simply takes totalCount and
        // no other row is shifted. Example: totalCount 30 and first itemNo 12 gives the goods 30.
        if (goodsItems.get(0).itemNo < totalCount) {
            topItemNo = totalCount;
            isBelowTotal = true;
        } else {
            topItemNo = goodsItems.get(0).itemNo;
            isBelowTotal = false;
        }
        // Modify the items on the top.
        if (isBelowTotal) {
            for (int i = 0; i < goodsItems.size(); i++) {
                FenXiaoGoodsItem item = goodsItems.get(i);
                FenXiaoGoodsItem itemToUpdate;
                if (numIid.equals(item.kdtGoodsId)) {
                    itemToUpdate = (FenXiaoGoodsItem) item.clone();
                    itemToUpdate.itemNo = topItemNo;
                    if (i != 0) {
                        itemsToUpdate.add(itemToUpdate);
                    }
                    break;
                }
            }
        } else {
            int index = 0;
            FenXiaoGoodsItem itemToUpdate = null;
            for (index = 0; index < goodsItems.size(); index++) {
                FenXiaoGoodsItem item = goodsItems.get(index);
                if (numIid.equals(item.kdtGoodsId)) {
                    itemToUpdate = (FenXiaoGoodsItem) item.clone();
                    itemToUpdate.itemNo = topItemNo;
                    if (index != 0) {
                        itemsToUpdate.add(itemToUpdate);
                    }
                    break;
                }
            }
            // If the id was not found, the loop leaves index at the list size. It is reset to 0
            // here before the early return check below.
            if (index >= goodsItems.size()) {
                index = 0;
            }

            // With itemsToUpdate starting empty, it is still empty only when the goods is already
            // first or was not found. In those cases nothing is renumbered.
            if (itemsToUpdate.size() == 0) {
                // Do not need to reorder.
                return;
            }
            long itemNo = 0;
            for (int i = 0; i < goodsItems.size(); i++) {
                if (i != index) {
                    if (i == 0) {
                        FenXiaoGoodsItem firstItemToUpdate = (FenXiaoGoodsItem) goodsItems.get(0).clone();
                        // The old first row moves down to one less than its own number, which
                        // opens the top slot for the chosen goods.
                        itemNo = firstItemToUpdate.itemNo - 1;
                        firstItemToUpdate.itemNo = itemNo;
                        itemsToUpdate.add(firstItemToUpdate);
                        continue;
                    }
                    FenXiaoGoodsItem item = goodsItems.get(i);
                    // A later row is renumbered only while its number would reach the running
                    // value. The first row that is already below that value keeps its number.
                    if (item.itemNo >= itemNo) {
                        FenXiaoGoodsItem renumberedItem = (FenXiaoGoodsItem) item.clone();
                        renumberedItem.itemNo = --itemNo;
                        itemsToUpdate.add(renumberedItem);
                    }
                }
            }
        }
    }

    /**
     * Sends the joined ids and numbers to unlistItems. Success clears the move-to-top state and
     * the adapter selection and notifies the host. A true result then reloads page 1, and the
     * progress stays up until that load finishes. A false result hides the progress.
     */
    private void submitTopGoods() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("num_iids", topGoodsIds);
        params.put("goods_nos", topGoodsNos);
        GoodsApi.getInstance().unlistItems(getActivity(),
                params, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                // Failure also clears the move-to-top state, so the next attempt does not reuse
                // stale ids.
                hideProgress();
                clearTopSelection();
                return super.handleResponse(status);
            }

            @Override
            public void onData(Boolean aBoolean, int statusCode) {
                clearTopSelection();
                clearAdapterSelection();
                if (editCallBack != null) {
                    editCallBack.onDataChanged();
                }
                if (aBoolean) {
                    onRefresh();
                } else {
                    hideLoading();
                }
            }


        });
    }

    /**
     * Starts the chooser through the activity, so the result for request 183 is delivered to the
     * host activity's onActivityResult and not to this fragment's.
     */
    private void chooseCategory(String kdtGoodsId, ArrayList<GoodsTagItem> tagIds) {
        Intent intent = new Intent(getActivity(), ProductCategoryChooseActivity.class);
        intent.putExtra("num_id", kdtGoodsId);
        intent.putParcelableArrayListExtra("tag_ids", tagIds);
        getActivity().startActivityForResult(intent, 183);
    }

    /**
     * The callback is also set on the adapter as its batch-mode listener, but only once the
     * adapter exists, which happens in onAttach.
     */
    @Override
    public void setProductEditCallBack(ProductEditCallback callback) {
        this.editCallBack = callback;
        updateAdapterCallback();
    }

    private void updateAdapterCallback() {
        if (adapter != null) {
            adapter.setBatchModeListener(editCallBack);
        }
    }


    private enum BatchAction {
        UP_OR_DOWN_SHELF, DELETE, MOVE_TO_TOP
    }

    /**
     * Collects renumbered clones for moving the selected goods to the top. Selected goods receive
     * topItemNo, topItemNo - 1 and so on, in selection order. Their indices go into list,
     * lastItemNo records the lowest number assigned, and unselected rows that would reach it are
     * pushed below.
     */
    private void reorderMultipleToTop() {
        showProgress();
        if (goodsItems.get(0).itemNo < totalCount) {
            topItemNo = totalCount;
        } else {
            topItemNo = goodsItems.get(0).itemNo;
        }
        List<ProductShopFragment.ShopProductData> selectedInfos = adapter.getSelectedItems();
        if (selectedInfos.size() == 1 && selectedInfos.get(0).getPosition() == 0) {
            ToastUtils.showToast(getActivity(), R.string.product_management_goods_at_the_top_msg);
            hideProgress();
        }
        List<Integer> list = new ArrayList<>();
        long lastItemNo = 0;
        boolean isBreak = false;
        // Example: itemNos 10, 9, 8, 7 with totalCount 4, selecting rows 2 and 3 in that order.
        // Row 2 gets 10 and row 3 gets 9, so lastItemNo is 9. Row 0 (10 >= 9) then gets 8, and row
        // 1 (9 >= 8) gets 7.
        for (int i = 0; i < selectedInfos.size(); i++) {
            ProductShopFragment.ShopProductData item = selectedInfos.get(i);

            if (isBreak) {
                break;
            }
            for (int j = 0; j < goodsItems.size(); j++) {
                FenXiaoGoodsItem goods = goodsItems.get(j);
                if (item.getKdtGoodsId().equals(goods.kdtGoodsId)) {
                    FenXiaoGoodsItem itemToUpdate = (FenXiaoGoodsItem) goods.clone();
                    itemToUpdate.itemNo = topItemNo - i;
                    itemsToUpdate.add(itemToUpdate);
                    list.add(j);
                    // The last selected goods fixes lastItemNo and sets isBreak, so the outer loop
                    // stops after it.
                    if (i == selectedInfos.size() - 1) {
                        lastItemNo = topItemNo - i;
                        isBreak = true;
                        break;
                    }
                }
            }
        }
        if (goodsItems.get(0).itemNo >= lastItemNo) {
            for (int i = 0; i < goodsItems.size(); i++) {
                // isNormalItem stays true only for rows that are not among the selected indices
                // recorded above. Only those rows can be shifted down.
                boolean isNormalItem = true;
                // 判断是否在被勾选队列中
                for (int j = 0; j < list.size(); j++) {
                    // Compares against the index in goodsItems recorded when the selected goods
                    // was matched above.
                    if (list.get(j) == i) {
                        isNormalItem = false;
                    }
                }
                if (isNormalItem) {
                    FenXiaoGoodsItem goods = goodsItems.get(i);
                    if (goods.itemNo >= lastItemNo) {
                        FenXiaoGoodsItem itemToUpdate = (FenXiaoGoodsItem) goods.clone();
                        itemToUpdate.itemNo = --lastItemNo;
                        itemsToUpdate.add(itemToUpdate);
                    }
                }
            }
        }
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isCanEdit() {
        return false;
    }

    @Override
    public void onStartEdit() {

    }

    /**
     * Leaves batch mode and clears the selection. If items were deleted, the host activity is
     * finished 200 ms later; the null check covers a fragment that has been detached by then.
     */
    @Override
    public void onEndEdit(boolean hasItemDelete) {
        batchMode = false;
        adapter.setSelectMode(false);
        adapter.clearSelectionAndRefresh();

        if (hasItemDelete) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }, 200);
        }

    }

    @Override
    public void onSelectAll() {
        adapter.selectAll();
    }

    @Override
    public void onDisSelectAll() {
        adapter.clearSelectionAndRefresh();
    }

    @Override
    public void onUpOrDownShelf() {
        checkAndRunBatchAction(BatchAction.UP_OR_DOWN_SHELF);
    }

    @Override
    public void onDelete() {
        checkAndRunBatchAction(BatchAction.DELETE);
    }

    @Override
    public void onMoveToTop() {
        checkAndRunBatchAction(BatchAction.MOVE_TO_TOP);
    }

    /**
     * With nothing selected, the batch action is replaced by a hint toast.
     */
    private void checkAndRunBatchAction(BatchAction action) {
        int itemSelectedCount = adapter.getSelectedCount();
        if (itemSelectedCount == 0) {
            ToastUtils.showToast(getActivity(), R.string.product_management_choose_tip);
            return;
        }
        dispatchBatchAction(action);
    }

    private void dispatchBatchAction(BatchAction action) {
        switch (action) {
            case UP_OR_DOWN_SHELF:
                confirmMultiDownShelf();
                break;
            case DELETE:
                confirmMultiDelete();
                break;
            case MOVE_TO_TOP:
                confirmMultiMoveToTop();
                break;
            default:
                break;
        }
    }

    private void confirmMultiDownShelf() {
        DialogUtils.createDialog(getActivity(),
                R.string.product_management_multi_down_shelf)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                multiDownShelf();
                            }
                        }).setNegativeButton(R.string.cancel,
                        null).show();
    }

    /**
     * Takes all selected goods off the shelf in one request using the adapter's joined ids. A true
     * result also marks ProductShopFragment for refresh. A false result only hides the progress.
     */
    private void multiDownShelf() {
        showProgress();
        final HashMap<String, String> params = new HashMap<>();
        params.put("num_iids", adapter.getSelectedIdsString());
        GoodsApi.getInstance().delistItems(getActivity(),
                params, new ApiCallback<Boolean>() {@Override
        public boolean handleResponse(ResultStatus status) {
            hideProgress();
            return super.handleResponse(status);
        }

            @Override
            public void onData(Boolean aBoolean, int statusCode) {
                hideProgress();
                if (aBoolean) {
                    afterBatchChange();
                    ProductShopFragment.shouldRefreshList = true;
                    ToastUtils.showToast(getActivity(),
                            R.string.product_management_down_shelf_success_msg);
                }
            }
        });
    }

    private void confirmMultiMoveToTop() {
        DialogUtils.createDialog(getActivity(),
                R.string.product_management_move_items_to_top_msg)
                .setPositiveButton(R.string.shop_product_to_top,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // This follows the same order as the single-item case: compute the
                                // clones, join them, then either stop with the already-on-top
                                // toast or submit.
                                reorderMultipleToTop();
                                buildTopGoodsParams();
                                if (StringUtils.isEmpty(topGoodsIds) || StringUtils
                                        .isEmpty(topGoodsNos)) {
                                    ToastUtils
                                            .showToast(getActivity(),
                                                    R.string.product_management_goods_at_the_top_msg);
                                    hideProgress();
                                    clearTopSelection();
                                    return;
                                }
                                submitTopGoods();
                            }
                        }).setNegativeButton(R.string.cancel,
                        null).show();
    }

    private void confirmMultiDelete() {
        DialogUtils.createDialog(getActivity(),
                R.string.product_management_multi_delete)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                multiDelete();
                            }
                        }).setNegativeButton(R.string.cancel,
                        null).show();

    }

    /**
     * Deletes all selected goods in one request. On a true result the rows are removed and the
     * list is reloaded through afterBatchChange.
     */
    private void multiDelete() {
        showProgress();
        final HashMap<String, String> params = new HashMap<>();
        params.put("num_iids", adapter.getSelectedIdsString());
        GoodsApi.getInstance().deleteItems(getActivity(),
                params,
                new ApiCallback<Boolean>() {@Override
            public boolean handleResponse(ResultStatus status) {
                hideProgress();
                return super.handleResponse(status);
            }

                    @Override
                    public void onData(Boolean aBoolean, int statusCode) {
                        hideProgress();
                        if (aBoolean) {
                            afterBatchChange();
                            ToastUtils.showToast(getActivity(),
                                    R.string.product_management_delete_success_msg);
                        }
                    }
                });
    }

    /**
     * The count is read before removeSelectedItems and clearAdapterSelection change the selection.
     * Then the host is told the data changed and that select-all is off, and page 1 is reloaded.
     */
    private void afterBatchChange() {
        selectedCount = adapter.getSelectedCount();
        adapter.removeSelectedItems();
        clearAdapterSelection();
        editCallBack.onDataChanged();
        if (editCallBack != null) {

            editCallBack.onSelectAllChanged(
                    false);
        }
        onRefresh();
    }

    private void clearAdapterSelection() {
        adapter.clearSelection();
    }

    /**
     * Deletes one goods item. On a true result its row is removed by the same numIid, with the
     * shelf-changed flag set.
     */
    private void requestDeleteItem(final String numIid) {
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", numIid);
        GoodsApi.getInstance().deleteItem(getActivity(), params, new ApiCallback<Boolean>() {
        @Override
        public boolean handleResponse(ResultStatus status) {
            hideProgress();
            return super.handleResponse(status);
        }

            @Override
            public void onData(Boolean aBoolean, int statusCode) {
                hideProgress();
                if (aBoolean) {
                    LogUtil.log("--requestDeleteItem");
                    removeGoods(numIid, true);
                    ToastUtils.showToast(getActivity(),
                            R.string.product_management_delete_success_msg);
                }
            }
        });
    }

    /**
     * Like onRefresh this resets pageNo, so load-more after it continues from page 2.
     */
    @Override
    public void onRefreshAgain() {
        refreshing = true;
        pageNo = 1;
        loadPage(1);
    }

    @Override
    public void onNetError() {

    }

    /**
     * Results without data are ignored. For request 16, RESULT_CODE_DETAIL removes the goods from
     * the list and RESULT_CODE_EDIT applies the edit. Requests 4096 and 256 share the saved goods, update the row
     * and reload page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 16) {
                // The detail screen reports a removal. Its shelf-changed extra decides, inside
                // removeGoods, whether ProductShopFragment must refresh, and a
                // CategoryProductActivity host is marked as changed.
                if (resultCode == ProductManagementItemDetailActivity.RESULT_CODE_DETAIL) {
                    removeGoods(data.getStringExtra("kdt_goods_id"), data
                            .getBooleanExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED", false));
                    if (getActivity() instanceof CategoryProductActivity) {
                        ((CategoryProductActivity) getActivity()).mCategoryProductChanged = true;
                    }
                } else if (resultCode == ProductManagementItemDetailActivity.RESULT_CODE_EDIT) {
                    if (data.getBooleanExtra("EXTRA_GOODS_IS_OWN", false)) {
                        applyAddResult(data);
                    } else {
                        applyEditResult(data);
                    }

                    // The host must extend BaseActivity or this cast fails. The host's registered
                    // listener is then asked to reload from page 1.
                    BaseActivity activity = (BaseActivity) getActivity();
                    if (activity instanceof ProductManagementActivity) {
                        ProductManagementActivity managementActivity = (ProductManagementActivity) activity;
                        if (managementActivity.mProductEditListener != null) {
                            managementActivity.mProductEditListener.onRefreshAgain();

                        }
                    } else if (activity instanceof CategoryProductActivity) {
                        CategoryProductActivity categoryActivity = (CategoryProductActivity) activity;
                        if (categoryActivity.mProductEditListener != null) {
                            categoryActivity.mProductEditListener.onRefreshAgain();
                            categoryActivity.mCategoryProductChanged = true;

                        }
                    }
                }
            } else if (requestCode == 4096) {
                // Either result code leads to sharing the saved goods, updating its row and
                // reloading. The item extra must be present, since shareGoods reads its shareUrl.
                if (resultCode == Activity.RESULT_OK || resultCode == 16) {
                    FenXiaoGoodsItem item = data.getParcelableExtra("shop_product_data");
                    shareGoods(item);
                    applyAddResult(data);
                    onRefreshAgain();
                }
            } else if (requestCode == 256) {
                if (resultCode == Activity.RESULT_OK) {
                    FenXiaoGoodsItem item = data.getParcelableExtra("shop_product_data");
                    shareGoods(item);
                    applyEditResult(data);
                    onRefreshAgain();
                }
            }
        }

    }

    /**
     * Looks up a share title for the goods URL. When the lookup fails, the title falls back to a
     * string resource, and both paths continue in shareGoodsWithUrl.
     */
    private void shareGoods(final FenXiaoGoodsItem item) {
        ShareLinkUtil.fetchShareScript(getActivity(), item.shareUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String title) {
                shareGoodsWithUrl(item, title);
            }

            @Override
            public void onFailure() {
                shareGoodsWithUrl(item, getString(R.string.share_product_title));
            }
        });
    }

    /**
     * The access token is removed from the share URL before the link is handed to the share
     * screen. The price becomes text by concatenation, so 19.9 becomes "19.9" and 20.0 becomes
     * "20.0".
     */
    private void shareGoodsWithUrl(final FenXiaoGoodsItem item, String title) {
        ShareModel2 shareModel =
                ShareModel2.obtain()
                        .setTitle(title)
                        .setPicUrl(item.image)
                        .setDetailUrl(UrlParams.removeAccessToken(item.shareUrl))
                        .setText(item.name)
                        .setKdtGoodsId(item.kdtGoodsId)
                        .setFromUnion(false)
                        .setShareResource(ShareResource.SHOP)
                        .setGoodsState(1)
                        .setShopGoodsAlias(item.sellerGoodsAlias)

                        .setPrice(item.price + "")
                        .setShareType("share_goods")
                        .setAddCustomLogoExceptCopy(
                                true)
                        .setShareImageUrl(true);

        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("share_model", shareModel);
        intent.putExtra("share_type", 2);
        startActivity(intent);
    }

    /**
     * Applies the edit screen's price and profit to the first row with the returned id and marks
     * that row and all its SKUs as selling. The id must be present, and both numbers must parse,
     * or Double.valueOf throws.
     */
    private void applyEditResult(Intent data) {
        HashMap<String, String> dataMap = (HashMap<String, String>) data.getSerializableExtra
                ("edit_result");
        if (dataMap == null) {
            return;
        }

        String newKdtGoodsId = dataMap.get("kdt_goods_id");
        String newPrice = dataMap.get("goods_price");
        String newProfit = dataMap.get("goods_profit");
        for (FenXiaoGoodsItem item : goodsItems) {
            if (newKdtGoodsId.equals(item.kdtGoodsId)) {
                item.price = Double.valueOf(newPrice);
                item.profit = Double.valueOf(newProfit);
                item.isSell = true;
                ArrayList<FenXiaoGoodsSkuItem> skus = item.skus;
                if (skus != null && !skus.isEmpty()) {
                    for (FenXiaoGoodsSkuItem skuItem : skus) {
                        skuItem.isSell = true;
                    }
                }
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Removes the first row with this id and notifies the host even when no row matched. The break
     * right after remove is required: continuing a for-each after removing an element throws
     * ConcurrentModificationException.
     */
    private void removeGoods(String kdtGoodsId, boolean isShelfStateChanged) {
        if (isShelfStateChanged) {
            ProductShopFragment.shouldRefreshList = true;
        }
        for (FenXiaoGoodsItem item : goodsItems) {
            if (kdtGoodsId.equals(item.kdtGoodsId)) {
                goodsItems.remove(item);
                if (goodsItems.isEmpty()) {
                    listView.setEmptyView(emptyView);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
        if (editCallBack != null) {
            editCallBack.onDataChanged();
        }
    }

    /**
     * Copies the name, stock and price from the add screen into the row stored in selectedGoodsId,
     * which must not be null at this point. Example: stock "12" becomes 12. Blanking the id
     * afterwards stops a later result from updating the same row again.
     */
    private void applyAddResult(Intent data) {
        if (data != null) {
            HashMap<String, String> dataMap = (HashMap<String, String>) data.getSerializableExtra("edit_result");
            if (dataMap == null) {
                return;
            }
            String newGoodsName = dataMap.get("EXTRA_GOODS_NAME");
            String newRepertoryNumber = dataMap.get("EXTRA_GOODS_REPERTORY");
            String newPrice = dataMap.get("EXTRA_GOODS_SELL_PRICE");
            String newferight = dataMap.get("EXTRA_GOODS_POST_FEE");
            for (FenXiaoGoodsItem item : goodsItems) {
                if (selectedGoodsId.equals(item.kdtGoodsId)) {
                    item.name = newGoodsName;
                    item.stockNum = Integer.valueOf(newRepertoryNumber);
                    item.price = Double.valueOf(newPrice);
                    adapter.notifyDataSetChanged();
                    selectedGoodsId = "";
                    return;
                }
            }
        }
    }

    /**
     * Reloads the product list from the first page.
     */
    public void reload() {
        // The flag is cleared because this reload is the refresh it asked for. The progress then
        // stays up until loadPage's callback hides it.
        ProductShopFragment.shouldRefreshList = false;
        showProgress();
        onRefresh();
    }

    @Override
    public void onTabSelected(int mType) {
        // The type is also written back into the arguments, which onCreate reads, so it survives
        // recreation. It is reloaded only while the fragment is added; otherwise onViewCreated
        // loads with the new type later.
        this.goodsType = mType;
        // save type
        getArguments().putInt("goods_type", goodsType);
        if (isAdded()) {
            reload();
        }
    }


}
