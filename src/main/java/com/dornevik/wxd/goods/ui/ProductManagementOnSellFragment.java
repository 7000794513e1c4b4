/*
 * Shows a paged list of on-sale goods (display=1, is_sold_out=0), optionally filtered by goods
 * type and category tag, and runs single-item and batch actions on them. Pages come from GoodsApi
 * and are appended to goodsList, which the adapter also holds, while page and hasMore track what
 * to fetch next and needRefresh makes the next response replace the list instead of extending it.
 * A host-supplied ProductEditCallback drives batch edit mode through the ProductEditor methods,
 * which pass through runBatchAction to a confirmation dialog and then a server call. Move-to-top
 * first computes new sort numbers into pendingTopItems, flattens them into two comma-joined
 * strings and submits them, and that state is reset after every attempt. Results from the detail
 * and edit screens return through onActivityResult and patch or remove rows locally.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.business.ProductEditCallback;
import com.dornevik.wxd.common.business.ProductEditor;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.GoodsListAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.helper.StringCallback;
import com.dornevik.wxd.goods.entity.FenXiaoGoodsResponse;
import com.dornevik.wxd.common.event.GoodsChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductManagementOnSellFragment extends CommonFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, NetErrorView.OnNetErrorListener,
        ProductEditor, GoodsListAdapter.OnItemActionListener, ProductShopFragment.OnTabSelectedListener {
    /**
     * Static, so one Handler is shared by all instances; it is used only to delay finishing the
     * host activity in onEndEdit.
     */
    private static Handler mainHandler = new Handler();

    private View emptyView;

    private DropDownListView listView;
    private GoodsListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in createContentView, so any change here
     * shows up on screen after notifyDataSetChanged.
     */
    private List<FenXiaoGoodsItem> goodsList;
    private SwipeRefreshLayout swipeLayout;
    private ProductEditCallback editCallback;
    // 分类
    private GoodsTagItem categoryTag;
    //当前选中的商品
    private FenXiaoGoodsItem selectedItem;
    //商品类型
    private int goodsType;

    /**
     * Next page to request; onGoodsLoaded advances it only while more pages remain, so after the
     * last page it keeps pointing at that page.
     */
    private int page = 1;
    private boolean hasMore = false;
    /**
     * When set, the next response that arrives clears goodsList before adding rows; onGoodsLoaded
     * resets it.
     */
    private boolean needRefresh = false;
    /**
     * Server-reported result size from the last response; used for the page count and as the lower
     * bound for the top sort number.
     */
    private int totalCount;
    //当前正在修改的商品
    private String currentGoodsId;
    /**
     * Holds how many rows were selected just before onBatchDone removes them.
     */
    private int selectedCount = 0;

    /**
     * While true, tapping a row toggles its selection instead of opening its detail screen.
     */
    private boolean editMode;
    /**
     * Sort number given to the row moved to the top, taken from totalCount or the first row's
     * itemNo, whichever is larger.
     */
    private long topItemNo;
    /**
     * Clones of rows with their new itemNo, filled by prepareTopItem or prepareTopItems and
     * emptied by clearPendingTop.
     */
    private List<FenXiaoGoodsItem> pendingTopItems = new ArrayList<>();
    /**
     * Comma-joined ids and sort numbers built by collectTopItems; the nth id pairs with the nth
     * number.
     */
    private String topNumIids = "";
    private String topGoodsNos = "";

    private EventBus eventBus = EventBus.getDefault();

    public static ProductManagementOnSellFragment newInstance() {
        ProductManagementOnSellFragment fragment = new ProductManagementOnSellFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregister in onDestroy, so goods-change events reach
        // this fragment for its whole life, including while its view is gone.
        EventBus.getDefault().register(this);

        Bundle args = getArguments();
        if (args != null) {
            categoryTag = args.getParcelable("category_name");
            goodsType = args.getInt("goods_type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGoodsEvent(GoodsChangedEvent event) {
        needRefresh = true;
        page = 1;
        loadPage(page);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is created on attach so it exists before createContentView; bindEditCallback
        // still null-checks it because the edit callback can be set before attach.
        adapter = new GoodsListAdapter(context);
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_dropdown_list, container, false);
        listView = (DropDownListView) theView.findViewById(R.id.drop_down_list);

        // The list survives view recreation, so it is reused and emptied here; loadPage(1) below
        // then appends the first page to the empty list.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        goodsList.clear();

        swipeLayout = (SwipeRefreshLayout) theView.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);

        adapter.setActionListener(this);
        adapter.setMode(1);
        adapter.setGoodsList(goodsList);
        adapter.setSelectionListener(new GoodsListAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                // Every row counts as selected when the selected count equals the adapter's row
                // count, for example 20 of 20; with 0 rows and 0 selected this also gives true.
                boolean isAllSelected = adapter.getCount() == selectedCount;
                if (editCallback != null) {
                    editCallback.onSelectAllChanged(isAllSelected);
                }
            }
        });

        adapter.setPromptListener(new StringCallback() {
            @Override
            public void onValue(String value) {
                // The string from the adapter's prompt is sent as the kdt_goods_id in
                // removeGoodsFromTag.
                removeGoodsFromTag(value);
            }
        });
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
        listView.setOnBottomListener(new ReloadClickListener());
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        emptyView = theView.findViewById(R.id.empty);
        ((TextView) emptyView.findViewById(R.id.empty_txt)).setText(R.string.no_data);
        showProgress();
        loadPage(1);
        return theView;
    }

    /**
     * Posts the id to syncGoodsHash; the callback leaves the result to the ApiCallback base
     * behavior, and no list or UI state changes here.
     */
    private void removeGoodsFromTag(String kdtGoodsItemId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("kdt_goods_id", kdtGoodsItemId);
        GoodsApi.getInstance().syncGoodsHash(getActivity(), map, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus status) {
                // The status is not inspected here; true is returned for every status.
                return true;
            }

            @Override
            public void onData(Boolean data, int what) {
                super.onData(data, what);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static and shared with ProductShopFragment; resetting it before the refresh
        // means one request to refresh triggers one reload here.
        if (ProductShopFragment.shouldRefreshList) {
            ProductShopFragment.shouldRefreshList = false;
            showProgress();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        needRefresh = true;
        page = 1;
        loadPage(page);
    }

    public void reloadOnShopChange() {
        // Clears the shared scroll-notify flag, then reloads from page 1 with the progress
        // indicator showing.
        ProductShopFragment.shouldNotifyPageScroll = false;
        showProgress();
        onRefresh();
    }

    /**
     * Builds the query for one page. The page size of 20 must match the 20 used for the page count
     * in onGoodsLoaded.
     */
    private void loadPage(int targetPage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("display", "1");
        params.put("is_sold_out", "0");
        if (goodsType != -1) {
            params.put("goods_type", goodsType + "");
        }
        params.put("page_no", targetPage + "");
        params.put("page_size", "20");
        // Newest sort number first; prepareTopItem and prepareTopItems rely on row 0 holding the
        // largest itemNo among the loaded rows.
        params.put("order_by", "no:desc");
        params.put("fields", "");
        if (null != categoryTag) {
            params.put("tag_id", categoryTag.id + "");
        }
        GoodsApi.getInstance().fetchFenXiaoItems(getActivity(), params, new ApiCallback<FenXiaoGoodsResponse>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                hideLoading();
                listView.onBottomComplete();
                showNetError(ProductManagementOnSellFragment.this);
                return true;
            }

            @Override
            public void onData(FenXiaoGoodsResponse data, int tag) {
                hideLoading();
                hideNetError();
                onGoodsLoaded(data);
            }
        });
    }

    private void hideLoading() {
        hideProgress();
    }

    private void onGoodsLoaded(FenXiaoGoodsResponse response) {
        // Clearing here, on arrival, rather than when the refresh starts keeps the old rows
        // visible until new data comes in.
        if (needRefresh) {
            needRefresh = false;
            goodsList.clear();
            adapter.notifyDataSetChanged();
        }
        swipeLayout.setRefreshing(false);

        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }

        List<FenXiaoGoodsItem> goodsItems = response.goodsItems;
        totalCount = response.resultSize;

        // Zero total, no list or an empty list shows the empty view and tells the callback; page
        // and the load-more state stay as they were.
        if (totalCount == 0 || goodsItems == null || goodsItems.size() == 0) {
            listView.setEmptyView(emptyView);
            if (editCallback != null) {
                editCallback.onDataChanged();
            }
        } else {
            // load data to list
            for (int i = 0; i < goodsItems.size(); i++) {
                // Positions continue across pages: if 20 rows are already loaded, the next 20 get
                // positions 20 to 39. prepareTopItems matches unselected rows by this value.
                goodsItems.get(i).position = goodsList.size() + i;
            }

            goodsList.addAll(goodsItems);
            adapter.notifyDataSetChanged();
            adapter.notifySelectionChanged();

            // Rounds up: 45 results give 45/20 = 2 with remainder 5, so 3 pages; on page 1, 1 < 3
            // sets hasMore and moves page to 2.
            int totalPageCount = totalCount / 20;
            if (totalCount % 20 != 0) {
                ++totalPageCount;
            }

            if (page < totalPageCount) {
                hasMore = true;
                page = page + 1;
            } else {
                hasMore = false;
            }
            updateLoadMoreState(hasMore);
        }
    }

    /**
     * Stops the bottom spinner and switches automatic loading and the footer style on or off
     * together with hasMore.
     */
    private void updateLoadMoreState(boolean hasMore) {
        listView.setHasMore(hasMore);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(hasMore);
        listView.setOnBottomStyle(hasMore);
    }

    /**
     * The footer click requests the current page value, which after a successful load already
     * points at the next page, and after a failure at the page that failed.
     */
    private class ReloadClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            LogUtil.log("onClick");
            loadPage(page);
        }

    }

    /**
     * Retry from the error view always starts over from page 1.
     */
    @Override
    public void onNetError() {
        showProgress();
        onRefresh();
    }

    @Override
    public void setProductEditCallBack(ProductEditCallback productEditCallBack) {
        this.editCallback = productEditCallBack;
        bindEditCallback();
    }

    @Override
    public boolean isCanEdit() {
        // Editing is offered only while at least one row is loaded.
        return !(goodsList.isEmpty());
    }

    private void bindEditCallback() {
        if (adapter != null) {
            // Batch-mode events from the adapter go straight to the host callback.
            adapter.setBatchModeListener(editCallback);
        }
    }

    @Override
    public void onStartEdit() {
        editMode = true;
        adapter.setSelectMode(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves selection mode and clears all selections; with finish true the host activity is
     * finished 200 ms later, and getActivity is rechecked because the fragment may be detached by
     * then.
     */
    @Override
    public void onEndEdit(boolean finish) {
        editMode = false;
        adapter.setSelectMode(false);
        adapter.clearSelectionAndRefresh();

        if (finish) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }, 200L);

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
        runBatchAction(BatchAction.UP_OR_DOWN_SHELF);
    }

    @Override
    public void onDelete() {
        runBatchAction(BatchAction.DELETE);
    }

    @Override
    public void onMoveToTop() {
        runBatchAction(BatchAction.MOVE_TO_TOP);
    }

    /**
     * Same as onRefresh but without touching the swipe indicator; it is also called from
     * onActivityResult after edits.
     */
    @Override
    public void onRefreshAgain() {
        needRefresh = true;
        page = 1;
        loadPage(1);
    }

    /**
     * With nothing selected only a hint toast is shown and no dialog opens.
     */
    private void runBatchAction(BatchAction action) {
        if (adapter.getSelectedCount() == 0 ) {
            ToastUtils.show(getActivity(), R.string.product_management_choose_tip);
            return;
        }
        dispatchBatchAction(action);
    }

    /**
     * Each action first opens a confirmation dialog; the server call happens only from its
     * positive button.
     */
    private void dispatchBatchAction(BatchAction action) {
        switch (action) {
            case UP_OR_DOWN_SHELF:
                confirmDownShelf();
                break;
            case DELETE:
                confirmDelete();
                break;
            case MOVE_TO_TOP:
                confirmMoveItemsToTop();
                break;
        }
    }

    private void confirmDownShelf() {
        DialogUtils.createDialog(getActivity(), R.string.product_management_multi_down_shelf)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        downShelfSelected();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Sends the adapter's selected-ids string as num_iids; only a true result removes the rows and
     * sets the shared scroll-notify flag.
     */
    private void downShelfSelected() {
        showProgress();
        HashMap<String, String> data = new HashMap<>();
        data.put("num_iids", adapter.getSelectedIdsString());
        GoodsApi.getInstance().delistItems(getActivity(), data, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus status) {
                // Failure path: only the progress is hidden here, and the rest is left to the base
                // callback.
                hideLoading();
                return super.handleResponse(status);
            }

            @Override
            public void onData(Boolean data, int what) {
                hideLoading();
                if (data) {
                    onBatchDone();
                    ProductShopFragment.shouldNotifyPageScroll = true;

                    ToastUtils.show(getActivity(), R.string.product_management_down_shelf_success_msg);
                }
            }
        });
    }

    private void confirmDelete() {
        DialogUtils.createDialog(getActivity(), R.string.product_management_multi_delete)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                       VdsAgent.onClick(this, dialog, which);
                       deleteSelected();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Same flow as downShelfSelected but calls deleteItems and does not touch the shared
     * scroll-notify flag.
     */
    private void deleteSelected() {
        showProgress();
        HashMap<String, String> data = new HashMap<>();
        data.put("num_iids", adapter.getSelectedIdsString());
        GoodsApi.getInstance().deleteItems(getActivity(), data, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus status) {
                hideLoading();
                return super.handleResponse(status);
            }

            @Override
            public void onData(Boolean data, int what) {
                hideLoading();
                if (data) {
                    onBatchDone();
                    ToastUtils.show(getActivity(), R.string.product_management_delete_success_msg);
                }
            }
        });
    }

    /**
     * Removes the selected rows locally, clears the selection, informs the host, then reloads from
     * page 1 so the server's list replaces the local edit.
     */
    private void onBatchDone() {
        selectedCount = adapter.getSelectedCount();
        adapter.removeSelectedItems();
        updateAdapterState();
        editCallback.onDataChanged();
        if (editCallback != null) {
            editCallback.onSelectAllChanged(false);
        }
        onRefresh();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        VdsAgent.onItemClick(this, adapterView, view, pos, id);
        // In edit mode a tap only toggles the row's selection and lets the selection listener
        // update the host's select-all state.
        if (editMode) {
            adapter.toggleSelection(pos);
            adapter.notifySelectionChanged();
        } else {
            openGoodsDetail(pos);
        }
    }

    /**
     * Positions past the end of goodsList are ignored. A row failing any of the four availability
     * checks gets a dialog offering deletion; the rest open the detail screen with request code
     * 16.
     */
    private void openGoodsDetail(int pos) {
        if (goodsList.size() <= pos) {
            return;
        }
        selectedItem = goodsList.get(pos);
        // Kept in a field because the delete dialog below and applyEditResult use it after this
        // method returns.
        currentGoodsId = selectedItem.kdtGoodsId;
        if (!selectedItem.allowDistribution || selectedItem.isDelete || !selectedItem.isReviewed || !selectedItem.isOriginListing) {
            DialogUtils.createDialog(getActivity(), R.string.product_repertory_unuse)
                    .setNegativeButton(R.string.ok, null)
                    .setPositiveButton(R.string.shop_product_detail_delete_product, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            deleteItem(currentGoodsId);
                        }
                    }).show();
        } else {
            Intent intent = new Intent(getActivity(), ProductManagementItemDetailActivity.class);
            intent.putExtra("webview_link_url", selectedItem.detailUrl + "&pagetype=reduce");
            intent.putExtra("title", selectedItem.name);
            intent.putExtra("type", "0");
            intent.putExtra("kdt_goods_id", currentGoodsId);
            intent.putExtra("goods_image_url", selectedItem.image);
            intent.putExtra("goods_alias", selectedItem.alias);
            intent.putExtra("origin_kdt_id", selectedItem.originKdtId);
    		intent.putExtra("share_url", selectedItem.shareUrl);
    		intent.putExtra("supplier_home_page", selectedItem.supplierHomepage);
    		// Own goods are those that are not FenXiao products; onActivityResult reads the same
    		// extra key from the returned intent to choose how to apply an edit.
    		intent.putExtra("EXTRA_GOODS_IS_OWN", !selectedItem.isFenXiaoProduct());
            intent.putExtra("extra_shop_product", selectedItem);
            intent.putExtra("tag_ids", selectedItem.itemTags);
            intent.putExtra("is_from_shop", true);
            startActivityForResult(intent, 16);
        }
    }

    /**
     * A long press enters edit mode, selects the pressed row and reports the event to analytics;
     * returning true consumes it, so no click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
        editMode = true;
        if (editCallback != null) {
            editCallback.onCanEditChanged(true);
        }
        adapter.setSelectMode(true);
        adapter.toggleSelection(pos);
        adapter.notifySelectionChanged();
        adapter.notifyDataSetChanged();

        AnalyticsTracker.reportButtonClick("home.product_manage.batch_manager");
        return true;
    }

    /**
     * The action is a view id supplied by the adapter; ids other than these five are ignored.
     */
    @Override
    public void onItemAction(FenXiaoGoodsItem item, int action, ArrayList<GoodsTagItem> tags) {
        if (action == R.id.edit) {
            editItem(item.kdtGoodsId);
        } else if (action == R.id.downshelf) {
            confirmDownShelfItem(item.kdtGoodsId);
        } else if (action == R.id.delete) {
            confirmDeleteItem(item.kdtGoodsId);
        } else if (action == R.id.move_to_top) {
            confirmMoveToTop(item.kdtGoodsId);
        } else if (action == R.id.category) {
            openCategoryChooser(item.kdtGoodsId, tags);
        }
    }

    private void confirmDeleteItem(final String numIid) {
        DialogUtils.createDialog(getActivity(), R.string.product_management_delete_msg)
                .setPositiveButton(R.string.shop_product_more_delete, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        deleteItem(numIid);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void confirmDownShelfItem(final String numIid) {
        DialogUtils.createDialog(getActivity(), R.string.product_management_down_shelf_msg)
                .setPositiveButton(R.string.shop_product_more_off_shelves, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        downShelfItem(numIid);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Started from the host activity with code 183, so the result goes to the activity's
     * onActivityResult; this fragment's handler has no branch for 183.
     */
    private void openCategoryChooser(String numIid, ArrayList<GoodsTagItem> tags) {
        Intent intent = new Intent(getActivity(), ProductCategoryChooseActivity.class);
        intent.putExtra("num_id", numIid);
        intent.putParcelableArrayListExtra("tag_ids", tags);
        getActivity().startActivityForResult(intent, 183);
    }

    private void downShelfItem(final String numIid) {
        showProgress();
        HashMap<String, String> data = new HashMap<>();
        data.put("num_iid", numIid);
        // The returned Integer is not checked; any onData call removes the requested row from the
        // list and shows the success toast.
        GoodsApi.getInstance().delistItem(getActivity(), data, new ApiCallback<Integer>() {

            @Override
            public boolean handleResponse(ResultStatus status) {
                hideLoading();
                return super.handleResponse(status);
            }

            @Override
            public void onData(Integer data, int what) {
                hideLoading();
                // The requested id is removed locally once the server reports success.
                String result = String.valueOf(data);
                removeItemLocally(numIid, true);
                ToastUtils.show(getActivity(), R.string.product_management_down_shelf_success_msg);
            }
        });
    }

    /**
     * Deletes one item; only a true result removes the row locally.
     */
    private void deleteItem(final String numIid) {
        showProgress();
        HashMap<String, String> data = new HashMap<>();
        data.put("num_iid", numIid);
        GoodsApi.getInstance().deleteItem(getActivity(), data, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus status) {
                hideLoading();
                return super.handleResponse(status);
            }

            @Override
            public void onData(Boolean data, int what) {
                hideLoading();
                if (data) {
                    LogUtil.log("--requestDeleteItem");
                    removeItemLocally(numIid, true);
                    ToastUtils.show(getActivity(), R.string.product_management_delete_success_msg);
                }
            }
        });
    }

    /**
     * isItemDown sets the shared scroll-notify flag. Only the first row with a matching id is
     * removed, and breaking right after removal also keeps the for-each loop from iterating a
     * modified list. The host is told of the change even when no row matched.
     */
    private void removeItemLocally(String numIid, boolean isItemDown) {
        if (isItemDown) {
            ProductShopFragment.shouldNotifyPageScroll = true;
        }
        for (FenXiaoGoodsItem enableListItem : goodsList) {
            if (!numIid.equals(enableListItem.kdtGoodsId)) {
                continue;
            }
            goodsList.remove(enableListItem);
            if (goodsList.isEmpty()) {
                listView.setEmptyView(emptyView);
            }
            adapter.notifyDataSetChanged();
            break;
        }
        if (editCallback != null) {
            editCallback.onDataChanged();
        }
    }

    /**
     * FenXiao goods open the item edit screen with code 256 and their alias; other goods,
     * including ids not in the list, open AddGoodsActivity with code 4096.
     */
    private void editItem(String goodsId) {
        if (isFenXiaoGoods(goodsId)) {
            Intent intent = new Intent(getActivity(), ProductManagementItemEditActivity.class);
            intent.putExtra("edit_from", 1);
            intent.putExtra("goods_alias", getAliasOf(goodsId));
            startActivityForResult(intent, 256);
        } else {
            openAddGoods(goodsId);
        }
    }

    /**
     * The positive button runs prepareTopItem, then collectTopItems; empty strings mean there is
     * nothing to move, so the toast says the item is already on top and the state is reset,
     * otherwise submitMoveToTop sends it.
     */
    private void confirmMoveToTop(final String numIid) {
        DialogUtils.createDialog(getActivity(), R.string.product_management_move_item_to_top_msg)
                .setPositiveButton(R.string.shop_product_to_top, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        showProgress();
                        prepareTopItem(numIid);
                        collectTopItems();
                        if (StringUtils.isEmpty(topNumIids) || StringUtils.isEmpty(topGoodsNos)) {
                            ToastUtils.show(getActivity(), R.string.product_management_goods_at_the_top_msg);
                            hideLoading();
                            clearPendingTop();
                        } else {
                            submitMoveToTop();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // 计算置顶后需要更新排序号的商品
    private void prepareTopItem(final String numIid) {
        // num is always 0, so the checks below read the first row, which holds the highest loaded
        // itemNo under the no:desc order.
        int num = 0;
        boolean trigger = true;
        // If the first row's number is below totalCount, totalCount alone is a free top value, so
        // only the target needs a new number and the method returns early.
        if (goodsList.get(num).itemNo < totalCount) {
            topItemNo = totalCount;
        } else {
            topItemNo = goodsList.get(num).itemNo;
            trigger = false;
        }

        if (trigger) {
            for (int i = 0; i < goodsList.size(); i++) {
                FenXiaoGoodsItem item = goodsList.get(i);
                if (numIid.equals(item.kdtGoodsId)) {
                    FenXiaoGoodsItem topItem = (FenXiaoGoodsItem) item.clone();
                    topItem.itemNo = topItemNo;

                    // The row already at index 0 is not added, so pendingTopItems stays empty and
                    // the caller shows the already-on-top toast.
                    if (i != 0) {
                        pendingTopItems.add(topItem);
                    }
                    break;
                }
            }
            return;
        }

        // Here the target takes the first row's own number, so the other rows must be pushed down
        // to keep the order strict.
        int position = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            FenXiaoGoodsItem item = goodsList.get(i);
            if (numIid.equals(item.kdtGoodsId)) {
                FenXiaoGoodsItem topItem = (FenXiaoGoodsItem) item.clone();
                topItem.itemNo = topItemNo;
                position = i;

                if (i != 0) {
                    pendingTopItems.add(topItem);
                }
                break;
            }
        }

        // Empty when the target is at index 0 or not in the list; nothing else is renumbered then.
        if (pendingTopItems.size() == 0) {
            return;
        }

        // The target is never at index 0 here, so the i == 0 branch runs first and sets itemNo
        // before any comparison uses it.
        long itemNo = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            if (i == position) {
                continue;
            }

            if (i == 0) {
                FenXiaoGoodsItem goodsItem = (FenXiaoGoodsItem) goodsList.get(0).clone();
                itemNo = goodsItem.itemNo - 1;
                goodsItem.itemNo = itemNo;

                pendingTopItems.add(goodsItem);
            } else {
                FenXiaoGoodsItem goodsItem = goodsList.get(i);
                // Only rows that would collide are renumbered. Example: itemNos [60,59,59,40],
                // target at index 2, totalCount 50: target gets 60, row 0 gets 59, row 1 gets 58,
                // and row 3 (40) keeps its number.
                if (goodsItem.itemNo >= itemNo) {
                    FenXiaoGoodsItem tempGoods = (FenXiaoGoodsItem) goodsItem.clone();
                    itemNo = itemNo - 1;
                    tempGoods.itemNo = itemNo;
                    pendingTopItems.add(tempGoods);
                }
            }
        }
    }

    /**
     * Appends to whatever the strings already hold, so they must be empty on entry;
     * clearPendingTop guarantees that after each attempt. Two items give, for example, "a,b" and
     * "60,59".
     */
    private void collectTopItems() {
        for (int i = 0; i < pendingTopItems.size(); i++) {
            FenXiaoGoodsItem topGoods = pendingTopItems.get(i);
            if (StringUtils.isEmpty(topNumIids) && StringUtils.isEmpty(topGoodsNos)) {
                topNumIids = topGoods.kdtGoodsId;
                topGoodsNos =  topGoods.itemNo + "";
            } else {
                topNumIids = topNumIids + "," + topGoods.kdtGoodsId;
                topGoodsNos = topGoodsNos + "," + topGoods.itemNo;
            }
        }

    }

    /**
     * Batch version of confirmMoveToTop; the progress indicator is shown inside prepareTopItems
     * rather than here.
     */
    private void confirmMoveItemsToTop() {
        DialogUtils.createDialog(getActivity(), R.string.product_management_move_items_to_top_msg)
                .setPositiveButton(R.string.shop_product_to_top, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        prepareTopItems();
                        collectTopItems();
                        if (StringUtils.isEmpty(topNumIids) || StringUtils.isEmpty(topGoodsNos)) {
                            ToastUtils.show(getActivity(), R.string.product_management_goods_at_the_top_msg);
                            hideLoading();
                            clearPendingTop();
                        } else {
                            submitMoveToTop();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // 计算批量置顶后需要更新排序号的商品
    private void prepareTopItems() {
        showProgress();
        // Same top-value rule as prepareTopItem: totalCount unless the first row's itemNo is at
        // least that large.
        if (goodsList.get(0).itemNo < totalCount) {
            topItemNo = totalCount;
        } else {
            topItemNo = goodsList.get(0).itemNo;
        }

        List<ProductShopFragment.ShopProductData> selectedList = adapter.getSelectedItems();

        // When the only selected row is at position 0, the already-on-top toast is shown and the
        // progress hidden.
        if (selectedList.size() == 1 && selectedList.get(0).getPosition() == 0) {
            ToastUtils.show(getActivity(), R.string.product_management_goods_at_the_top_msg);
            hideLoading();
        }

        List<Integer> list = new ArrayList<>();
        long finalItemNo = 0;

        boolean isfinish = false;
        for (int i = 0; i < selectedList.size(); i++) {
            if (isfinish) {
                break;
            }
            ProductShopFragment.ShopProductData shopProductData = selectedList.get(i);
            for (int j = 0; j < goodsList.size(); j++) {
                FenXiaoGoodsItem goodsItem = goodsList.get(j);
                if (shopProductData.getKdtGoodsId().equals(goodsItem.kdtGoodsId)) {
                    FenXiaoGoodsItem topGoodsItem = (FenXiaoGoodsItem) goodsItem.clone();
                    // Selected rows get consecutive numbers in selection order: with topItemNo 50
                    // and three selections, 50, 49 and 48.
                    topGoodsItem.itemNo = topItemNo - i;
                    pendingTopItems.add(topGoodsItem);
                    list.add(shopProductData.getPosition());

                    // After the last selected row is found both loops stop, and finalItemNo holds
                    // the lowest number handed out.
                    if (i == selectedList.size() - 1) {
                        isfinish = true;
                        finalItemNo = topItemNo - i;
                        break;
                    }
                }
            }
        }

        long itemNo = 0;
        // Unselected rows are matched against selected ones by the position field that
        // onGoodsLoaded assigns. Position continues across pages, so each loaded row has its own
        // position.
        if (goodsList.get(0).itemNo >= finalItemNo) {
            for (int j = 0; j < goodsList.size(); j++) {
                isfinish = true;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == goodsList.get(j).position) {
                        isfinish = false;
                    }
                }

                // Each unselected row at or above the running value is moved just below it.
                // Example: topItemNo 60 from a first row of 60 with two selected gives 60 and 59;
                // unselected rows numbered 60 and 59 become 58 and 57, and one numbered 40 is left
                // alone.
                if (isfinish) {
                    FenXiaoGoodsItem goodsItem = goodsList.get(j);
                    if (goodsItem.itemNo >= finalItemNo) {
                        FenXiaoGoodsItem tempGoods = (FenXiaoGoodsItem) goodsItem.clone();
                        itemNo = finalItemNo - 1;
                        finalItemNo = itemNo;
                        tempGoods.itemNo = itemNo;
                        pendingTopItems.add(tempGoods);
                    }
                }
            }
        }
    }

    /**
     * Sends the paired id and number strings; both outcomes clear the pending state so the next
     * move starts empty.
     */
    private void submitMoveToTop() {
        HashMap<String, String> map = new HashMap<>();
        map.put("num_iids", topNumIids);
        map.put("goods_nos", topGoodsNos);
        GoodsApi.getInstance().unlistItems(getActivity(), map, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus status) {
                hideLoading();
                clearPendingTop();
                return super.handleResponse(status);
            }

            @Override
            public void onData(Boolean data, int what) {
                clearPendingTop();
                updateAdapterState();
                if (editCallback != null) {
                    editCallback.onDataChanged();
                }
                // A true result reloads from page 1, whose completion also hides the progress;
                // false only hides it.
                if (data) {
                    onRefresh();
                } else {
                    hideLoading();
                }
            }
        });
    }

    private void updateAdapterState() {
        adapter.clearSelectionAndRefresh();
    }

    /**
     * Resets everything that prepareTopItem, prepareTopItems and collectTopItems build up.
     */
    private void clearPendingTop() {
        topNumIids = "";
        topGoodsNos = "";
        pendingTopItems.clear();

    }

    private void openAddGoods(String goodsId) {
        // Stored so applyEditResult knows which row the returned edit belongs to.
        currentGoodsId = goodsId;
        Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
        intent.putExtra("update_goods_numiid", goodsId);
        startActivityForResult(intent, 4096);
    }

    @SuppressWarnings("unchecked")
    private void applyEditResult(Intent data) {
        if(data != null) {
            HashMap<String, String> result = (HashMap<String,String>) data.getSerializableExtra("edit_result");
            if(result != null) {
                String goodsName = result.get("EXTRA_GOODS_NAME");
                String goodsRepertory = result.get("EXTRA_GOODS_REPERTORY");
                String goodsSellPrice = result.get("EXTRA_GOODS_SELL_PRICE");
                String goodsPostFee = result.get("EXTRA_GOODS_POST_FEE");

                for (FenXiaoGoodsItem goodsItem : goodsList) {
                    if (!currentGoodsId.equals(goodsItem.kdtGoodsId)) {
                        continue;
                    }
                    goodsItem.name = goodsName;
                    goodsItem.stockNum = Integer.valueOf(goodsRepertory);
                    goodsItem.price = Double.valueOf(goodsSellPrice);
                    adapter.notifyDataSetChanged();
                    currentGoodsId = "";
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With no result intent nothing is handled, whatever the request or result code.
        if (data == null) {
            return;
        }
        // Code 16 comes from the detail screen opened in openGoodsDetail.
        if (requestCode == 16) {
            // RESULT_CODE_DETAIL from the detail screen means the item left this list. It is removed
            // locally without a reload.
            if (resultCode == ProductManagementItemDetailActivity.RESULT_CODE_DETAIL) {
                String itemId = data.getStringExtra("kdt_goods_id");
                boolean goodsStatusChange = data.getBooleanExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED", false);
                removeItemLocally(itemId, goodsStatusChange);
                if (getActivity() instanceof CategoryProductActivity) {
                    ((CategoryProductActivity) getActivity()).mCategoryProductChanged = true;
                }
            } else if (resultCode == ProductManagementItemDetailActivity.RESULT_CODE_EDIT) {
                // Own goods return name, stock and price; FenXiao goods return price and profit,
                // so the result is applied by the matching method.
                if (data.getBooleanExtra("EXTRA_GOODS_IS_OWN", false)) {
                    applyEditResult(data);
                } else {
                    applyItemEdit(data);
                }
                // After the local patch the host's edit listener is asked to reload; for
                // CategoryProductActivity the category is also marked as changed.
                BaseActivity currentActivity = (BaseActivity) getActivity();
                if (currentActivity instanceof ProductManagementActivity) {
                    ProductManagementActivity productManagementActivity = (ProductManagementActivity) currentActivity;
                    if (null != productManagementActivity.mProductEditListener) {
                        productManagementActivity.mProductEditListener.onRefreshAgain();
                    }
                } else if (currentActivity instanceof CategoryProductActivity) {
                    CategoryProductActivity categoryProductActivity = (CategoryProductActivity) currentActivity;
                    if (null != categoryProductActivity.mProductEditListener) {
                        categoryProductActivity.mProductEditListener.onRefreshAgain();
                        categoryProductActivity.mCategoryProductChanged = true;
                    }
                }
            }
        } else if (requestCode == 4096) {
            if (resultCode == Activity.RESULT_OK || resultCode == 16) {
                applyEditResult(data);
                onRefreshAgain();
            }
        } else if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                applyItemEdit(data);
                onRefreshAgain();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void applyItemEdit(Intent data) {
        HashMap<String, String> result = (HashMap<String, String>) data.getSerializableExtra("edit_result");
        if(result != null) {
            String itemId = result.get("kdt_goods_id");
            String price = result.get("goods_price");
            String profit = result.get("goods_profit");

            for (FenXiaoGoodsItem enableListItem : goodsList) {
                if (!itemId.equals(enableListItem.kdtGoodsId)) {
                    continue;
                }
                enableListItem.price = Double.valueOf(price);
                enableListItem.profit = Double.valueOf(profit);
                enableListItem.isSell = true;
                ArrayList<FenXiaoGoodsSkuItem> skus = enableListItem.skus;
                if(skus != null && !skus.isEmpty()) {
                    for(FenXiaoGoodsSkuItem sku : skus) {
                        sku.isSell = true;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns an empty string when no loaded row has the id.
     */
    private String getAliasOf(String goodsId) {
        for (FenXiaoGoodsItem goodsItem : goodsList) {
            if (goodsId.equals(goodsItem.kdtGoodsId)) {
                return goodsItem.alias;
            }
        }
        return "";
    }

    /**
     * Ids not in the loaded list count as non-FenXiao, which sends editItem to AddGoodsActivity.
     */
    private boolean isFenXiaoGoods(String goodsId) {
        for (FenXiaoGoodsItem goodsItem : goodsList) {
            if (goodsId.equals(goodsItem.kdtGoodsId)) {
                return goodsItem.isFenXiaoProduct();
            }
        }
        return false;
    }

    @Override
    public void onTabSelected(int position) {
        goodsType = position;
        getArguments().putInt("goods_type", goodsType);
        if (isAdded()) {
            reloadOnShopChange();
        }
    }

    /**
     * Batch actions that runBatchAction sends to their confirmation dialogs.
     */
    private enum BatchAction {
        UP_OR_DOWN_SHELF,
        DELETE,
        MOVE_TO_TOP
    }
}
