/*
 * Lists the shop's union market products with pull-to-refresh, paging at the bottom of the list,
 * single and batch delete, and a switch that turns union sharing on or off on the server. Pages
 * flow from loadItems through the API callback to onItemsLoaded, which appends them to
 * marketItems, the list the adapter was built on, and works out whether another page exists.
 * sLoading, sRefreshing and pageNo are shared by the load, refresh and retry paths: sLoading lets
 * only one request run at a time, and sRefreshing tells onItemsLoaded to clear the old rows first.
 * Tapping a row opens ProductManagementUnionDetailActivity for a result, and a deletion made there
 * removes the row here.
 */
package com.dornevik.wxd.market.ui.union;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.business.ProductEditCallback;
import com.dornevik.wxd.common.business.ProductEditor;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.UnionMarketListAdapter;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.market.api.UnionMarketApi;
import com.dornevik.wxd.market.entity.UnionMarketItem;
import com.dornevik.wxd.market.entity.UnionMarketPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductUnionFragment extends CommonFragment implements
        SwipeRefreshLayout.OnRefreshListener, NetErrorView.OnNetErrorListener, ProductEditor,
        UnionMarketListAdapter.MenuActionListener {

    /**
     * Used only to delay the host activity's finish in onEndEdit.
     */
    private static Handler mainHandler = new Handler();

    private SwipeRefreshLayout swipeRefreshLayout;
    private DropDownListView listView;

    private UnionMarketListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so changes here become visible after
     * notifyDataSetChanged.
     */
    private List<UnionMarketItem> marketItems;

    private View emptyView;

    /**
     * In edit mode a row tap toggles that row's selection instead of opening its detail screen.
     */
    private boolean editing;

    private ProductEditCallback editCallback;
    private Switch shareSwitch;
    /**
     * A string resource id, chosen in the switch listener just before updateShareStatus reads it.
     */
    private int sharedStatusNotice;

    /**
     * The next page to request. It starts at 1, is reset on refresh and on view creation, and is
     * moved on by onItemsLoaded only while more pages remain.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    private boolean hasMore = false;
    /**
     * True between the start of a pull-to-refresh and the arrival of its result, which then
     * replaces the list instead of adding to it.
     */
    private boolean sRefreshing = false;
    /**
     * True while a request is running, so that loadItems and onRefresh do nothing during that
     * time.
     */
    private boolean sLoading = false;

    public static ProductUnionFragment newInstance() {
        return new ProductUnionFragment();
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater,
                                  Bundle savedInstanceState) {
        LogUtil.logError("attachActivity", "product share onCreateView");
        View view = inflater.inflate(R.layout.fragment_product_share, container, false);
        // The switch is set up before the list, so its state is set before any page is loaded.
        setupShareSwitch(view);

        emptyView = view.findViewById(R.id.empty);
        ((TextView) emptyView.findViewById(R.id.empty_txt)).setText(R.string.no_data);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);

        // If the view is created again, the old rows are cleared and paging starts over at page 1,
        // so they are not shown twice.
        if (marketItems == null) {
            marketItems = new ArrayList<>();
        } else {
            marketItems.clear();
        }
        pageNo = 1;

        adapter = new UnionMarketListAdapter(marketItems, getActivity());
        adapter.setSelectionListener(new UnionMarketListAdapter.SelectionListener() {
            @Override
            public void onSelectionCountChanged(int selecteds) {
                // Select-all is reported when every row is selected; with 3 rows and 3 selected it
                // is true, with 3 rows and 2 selected it is false. editCallback must be set by
                // then or this call fails.
                boolean isAll = adapter.getCount() == selecteds;
                editCallback.onSelectAllChanged(isAll);
            }
        });

        adapter.setMenuActionListener(this);
        adapter.setEditModeCallback(editCallback);

        listView = (DropDownListView) view.findViewById(R.id.drop_down_list);
        listView.setShowFooterWhenNoMore(true);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                // positions count any header rows of the list before the items
                if (position >= listView.getHeaderViewsCount()) {
                    int realPosition = position - listView.getHeaderViewsCount();
                    if (editing) {
                        adapter.toggleSelection(realPosition);
                        adapter.notifySelectionChanged();
                    } else {
                        openDetail(realPosition);
                    }
                }
            }
        });
        // The bottom control calls loadItems with the current pageNo, which onItemsLoaded has
        // already moved to the next page.
        listView.setOnBottomListener(new RetryClickListener());

        // The first page is requested as soon as the view is built; sRefreshing is false, so the
        // normal progress indicator is shown.
        loadItems(1);

        return view;
    }

    private void setupShareSwitch(View view) {
        shareSwitch = (Switch) view.findViewById(R.id.shop_settings_share_switch);

        // The checked state is set before the listener is attached, so showing the saved state
        // does not send a request to the server.
        shareSwitch.setChecked(ShopSession.getInstance().isShareEnabled());
        shareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                if (isChecked) {
                    sharedStatusNotice = R.string.has_open;
                } else {
                    sharedStatusNotice = R.string.has_closed;
                }
                updateShareStatus();
            }
        });
    }

    private void updateShareStatus() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The server receives "1" for checked and "0" otherwise, read from the switch at the
        // moment of the call.
        map.put("status", shareSwitch.isChecked() ? "1" : "0");
        MarketApi.getInstance().showUnionGoods(getActivity(), map, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Boolean object, int actionId) {
                if (object) {
                    // The session flag and the toast change only when the server answers true.
                    ShopSession.getInstance().setShareEnabled(shareSwitch.isChecked());
                    ToastUtils.show(getActivity(), sharedStatusNotice);
                }
            }
        });
    }

    private void openDetail(int adapterPosition) {
        // Guards against a position that no longer exists, for example after rows were removed.
        if (marketItems.size() > adapterPosition) {
            final UnionMarketItem unionMarketItem = marketItems.get(adapterPosition);
            LogUtil.log("mShareModel=" + unionMarketItem.toString());
            Intent intent = new Intent(getActivity(), ProductManagementUnionDetailActivity.class);
            intent.putExtra(ProductManagementUnionDetailActivity.EXTRA_AD_ID, unionMarketItem.adId);
            intent.putExtra(ProductManagementUnionDetailActivity.EXTRA_GOODS_LANDING, unionMarketItem.landing);
            intent.putExtra(ProductManagementUnionDetailActivity.EXTRA_GOODS_NAME, unionMarketItem.name);
            // The item's landing URL is sent under both landing keys, because the detail screen
            // reads them separately.
            intent.putExtra(ProductManagementUnionDetailActivity.EXTRA_LANDING, unionMarketItem.landing);
            intent.putExtra(ProductManagementUnionDetailActivity.EXTRA_GOODS_IMAGE_URL, unionMarketItem.imageUrl);
            intent.putExtra(ProductManagementUnionDetailActivity.EXTRA_KDT_GOODS_ID, unionMarketItem.goodsId);
            // Request code 1 is the value onActivityResult checks for before it removes the
            // deleted row.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data counts as a deletion; closing the detail screen without
        // deleting gives no OK result and changes nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String adId = data.getStringExtra(ProductManagementUnionDetailActivity.EXTRA_AD_ID);
            for (UnionMarketItem item : marketItems) {
                if (adId.equals(item.adId)) {
                    // The loop ends right after the removal; going on with the for-each after
                    // changing the list would throw a ConcurrentModificationException.
                    marketItems.remove(item);
                    adapter.notifyDataSetChanged();
                    if (marketItems.isEmpty()) {
                        // Once the last row is gone, the empty view is shown with its no-data
                        // text.
                        listView.setEmptyView(emptyView);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull during an active load only stops the spinner; the load already running keeps the
        // list in its current state.
        if (sLoading) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        sRefreshing = true;
        pageNo = 1;
        loadItems(pageNo);
    }

    @Override
    public void onMenuAction(final int itemPosition, int id) {
        if (id == R.id.delete) {
            confirmDeleteItem(itemPosition);
        } else if (id == R.id.share) {
            // The share menu action only shows a fixed toast; sharing itself happens on the detail
            // screen.
            ToastUtils.show(getActivity(), "position  share");
        }
    }

    private void confirmDeleteItem(final int position) {
        DialogUtils.createMessageDialog(getActivity(), R.string.market_delete_goods_msg)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        deleteItem(position);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void deleteItem(final int position) {
        // The position is captured when the dialog opens. The callback removes the item itself,
        // so a list change in the meantime does not drop a different row.
        final UnionMarketItem unionMarketItem = marketItems.get(position);

        HashMap<String, String> params = new HashMap<>();
        // The row's adId is sent as block_id, the same key the detail screen uses for a single
        // delete.
        params.put("block_id", unionMarketItem.adId);
        params.put("container", ShopSession.getInstance().getContainer());
        UnionMarketApi.getInstance().deleteUnionItem(getActivity(), params, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Boolean object, int actionId) {
                if (object) {
                    // Removing by object, not by int index.
                    marketItems.remove(unionMarketItem);
                    adapter.notifyDataSetChanged();
                    ToastUtils.show(getActivity(), R.string.delete_success);
                    if (marketItems.isEmpty()) {
                        listView.setEmptyView(emptyView);
                    }
                }
            }
        });
    }

    private void loadItems(int pageNo) {
        // Only one request at a time. A retry that arrives while loading is silently dropped, and
        // onRefresh does not start while loading.
        if (sLoading) {
            return;
        }

        // The flag is set before the request is sent, so a second call made meanwhile returns at
        // the check above.
        sLoading = true;

        // A pull-to-refresh already shows the swipe spinner, so the separate progress view is
        // shown only for first loads and page loads.
        if (!sRefreshing) {
            showProgress();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("container", ShopSession.getInstance().getContainer());
        params.put("page_no", pageNo + "");
        params.put("page_size", pageSize + "");
        params.put("fields", "");
        UnionMarketApi.getInstance().getUnionItems(getActivity(), params, new ApiCallback<UnionMarketPage>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // This path hides the progress, shows the network error view, stops the spinner
                // and clears both flags, so a retry or refresh can start again.
                hideProgress();
                showNetError(ProductUnionFragment.this);
                swipeRefreshLayout.setRefreshing(false);
                sLoading = false;
                sRefreshing = false;
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(UnionMarketPage object, int actionId) {
                LogUtil.log("--retrieveUnionMarketItems");
                // A successful page hides any network error view left over from an earlier failed
                // attempt.
                hideNetError();
                onItemsLoaded(object);
                hideProgress();
                // sLoading is cleared only after onItemsLoaded has updated pageNo, so a retry
                // triggered at the bottom asks for the right page.
                sLoading = false;
            }
        });
    }

    private void onItemsLoaded(UnionMarketPage page) {
        if (sRefreshing) {
            sRefreshing = false;
            // Old rows are dropped only now that the new first page has arrived, so a failed
            // refresh leaves the current list in place.
            marketItems.clear();
        }
        swipeRefreshLayout.setRefreshing(false);

        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }

        int total = page.getTotalResults();

        // The page is appended to the list the adapter was built on; a refresh cleared it above.
        marketItems.addAll(page.getItems());
        adapter.notifyDataSetChanged();
        adapter.notifySelectionChanged();
        // The page count is rounded up: with 45 results and a page size of 20, 45 / 20 is 2 and 45
        // % 20 is 5, so there are 3 pages; after page 1, pageNo becomes 2 and hasMore is true.
        int totalPages = total / pageSize;

        if (total % pageSize != 0) {
            totalPages += 1;
        }
        // pageNo here is the field, not the loadItems parameter; on the last page it stays as it
        // is and hasMore turns false.
        if (pageNo < totalPages) {
            hasMore = true;
            pageNo += 1;
        } else {
            hasMore = false;
        }

        // The list is told whether it may load more, and its loading state is reset either way.
        setPagingState(hasMore);
    }

    private void setPagingState(boolean canLoadMore) {
        // The same flag controls four things: whether more pages exist, loading when the bottom is
        // reached, and the bottom style, with the loading state reset in between.
        listView.setHasMore(canLoadMore);
        listView.onLoadComplete();
        listView.setAutoLoadOnBottom(canLoadMore);
        listView.setOnBottomStyle(canLoadMore);
    }

    @Override
    public void setProductEditCallBack(ProductEditCallback editCallback) {
        this.editCallback = editCallback;
        syncEditCallback();
    }

    /**
     * The adapter is null until createContentView runs; that method also passes editCallback to
     * the adapter, so the callback ends up there in either order.
     */
    private void syncEditCallback() {
        if (adapter != null) {
            adapter.setEditModeCallback(editCallback);
        }
    }

    @Override
    public boolean isCanEdit() {
        // Editing is offered only while at least one row is loaded.
        return !marketItems.isEmpty();
    }

    @Override
    public void onStartEdit() {
        editing = true;
        // The adapter is told about edit mode and then asked to redraw, so every row can show its
        // selection state.
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEndEdit(boolean isFinishActivity) {
        editing = false;
        adapter.setEditMode(false);
        // Leaving edit mode always clears the selection, so the next edit session starts with no
        // rows selected.
        adapter.clearSelection();

        if (isFinishActivity) {
            // Finishing is delayed by 200 ms and posted through the static handler; getActivity()
            // is called only when the runnable runs.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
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
        adapter.clearSelection();
    }

    @Override
    public void onUpOrDownShelf() {
    }

    @Override
    public void onMoveToTop() {
    }

    @Override
    public void onRefreshAgain() {
    }

    @Override
    public void onDelete() {
        // The confirmation dialog opens only when at least one row is selected; otherwise the user
        // is asked to choose goods first.
        if (adapter.getSelectedCount() == 0) {
            ToastUtils.show(getActivity(), R.string.market_choose_goods_first);
        } else {
            confirmDeleteSelected();
        }
    }

    private void confirmDeleteSelected() {
        DialogUtils.createMessageDialog(getActivity(), R.string.market_confirm_delete_selected_goods)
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

    private void deleteSelected() {
        // Progress is hidden again in both callbacks below.
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        String adIds = adapter.getSelectedAdIds();
        // drop the trailing separator
        String ids = adIds.substring(0, adIds.length() - 1);
        params.put("container", ShopSession.getInstance().getContainer());
        params.put("block_ids", ids);
        UnionMarketApi.getInstance().deleteUnionItems(getActivity(), params, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                hideProgress();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Boolean object, int actionId) {
                hideProgress();
                if (object) {
                    LogUtil.log("--retrieveUnionMarketItems");
                    // The adapter drops the selected rows itself, then the host is told through
                    // onDataChanged that the data changed.
                    adapter.removeSelectedItems();
                    adapter.clearSelection();
                    editCallback.onDataChanged();
                    // Emptiness is checked on the adapter, because the rows were removed through
                    // it.
                    if (adapter.isEmpty()) {
                        listView.setEmptyView(emptyView);
                    }
                    ToastUtils.show(getActivity(), R.string.delete_success);
                }
            }
        });
    }

    @Override
    public void onNetError() {
        // The progress view is shown here because onRefresh sets sRefreshing, which makes
        // loadItems skip its own progress call.
        showProgress();
        onRefresh();
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Asks again for the page the last call was trying to load; if a request is still
            // running, loadItems returns without doing anything.
            loadItems(pageNo);
        }
    }
}
