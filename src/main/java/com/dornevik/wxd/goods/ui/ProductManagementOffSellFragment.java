/*
 * Shows one filtered list of goods (tag, goods type and display filters) with swipe refresh and
 * paged load-more, and lets the user put goods on the shelf, delete, edit, categorise or share
 * them. Data comes in through loadPage, whose callback hands each page to bindResponse;
 * bindResponse fills mGoodsItems, the list the adapter also renders. Batch actions run through the
 * ProductEditor methods that a host ProductEditCallback drives, and single-row actions run through
 * onItemAction. Results from the detail, edit and add screens come back in onActivityResult, which
 * patches or removes rows in place and may ask the host to reload. The adapter must exist before
 * createContentView runs, so it is built in onAttach.
 */
package com.dornevik.wxd.goods.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareResource;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.GoodsListAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.goods.api.entity.GoodsDetailItem;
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

/**
 * 商品管理->下架商品
 *
 */
public class ProductManagementOffSellFragment extends CommonFragment implements SwipeRefreshLayout
        .OnRefreshListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        NetErrorView.OnNetErrorListener, ProductEditor,
        GoodsListAdapter.OnItemActionListener, ProductShopFragment.OnTabSelectedListener {

    /**
     * Page that bindResponse treats as the one just loaded; reset to 1 before a full reload and
     * advanced by bindResponse when more pages remain, so it then names the next page to fetch.
     */
    private int mPageNo = 1;
    /**
     * Set by bindResponse from the computed page count and passed to updateLoadMore.
     */
    private boolean mHasNextPage = false;

    private DropDownListView mListView;
    private GoodsListAdapter mAdapter;
    /**
     * Backing list shared with the adapter through setGoodsList; it is cleared and appended to
     * rather than replaced, so the adapter keeps seeing the same instance. It exists only after
     * createContentView has run.
     */
    private List<FenXiaoGoodsItem> mGoodsItems;
    private View mEmptyView;

    /**
     * Tag from the "category_name" argument; when present, loadPage adds its id as the tag_id
     * filter.
     */
    private GoodsTagItem mTagItem;

    /**
     * Decides whether a row tap toggles selection or opens the detail screen.
     */
    private boolean mInEditMode;

    private int mSelectedCount = 0;

    /**
     * Host callback for edit-mode state; may be null, so most uses check it first.
     */
    private ProductEditCallback mProductEditListener;

    /**
     * Id of the goods last opened in detail or sent to AddGoodsActivity; applyUpdateResult matches
     * rows against it and then sets it to "" so a later result does not patch the same row.
     */
    private String mCurrentGoodsId;

    /**
     * Shared by every instance; used only to post the delayed activity finish in onEndEdit.
     */
    private static Handler mainHandler = new Handler();

    private SwipeRefreshLayout refreshLayout;

    /**
     * Value -1 makes loadPage omit goods_type. Bundle.getInt returns 0 when the key is missing, so
     * an arguments bundle without it filters by 0.
     */
    private int goodsType;

    /**
     * Last row opened in detail; a detail result writes returned tags back into it.
     */
    private FenXiaoGoodsItem selectedItem;

    private boolean needRefresh = false;

    public static ProductManagementOffSellFragment newInstance() {
        return new ProductManagementOffSellFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intent = getArguments();
        if (intent != null) {
            mTagItem = intent.getParcelable("category_name");
            goodsType = intent.getInt("goods_type");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGoodsEvent(GoodsChangedEvent event) {
        mPageNo = 1;
        loadPage(mPageNo);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mAdapter = new GoodsListAdapter(getActivity());
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_dropdown_list, container, false);
        mListView = (DropDownListView) v.findViewById(R.id.drop_down_list);
        if (null == mGoodsItems) {
            mGoodsItems = new ArrayList<FenXiaoGoodsItem>();
        }

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);

        mAdapter.setActionListener(this);
        mAdapter.setMode(3);
        mAdapter.setGoodsList(mGoodsItems);
        mAdapter.setSelectionListener(new GoodsListAdapter.OnSelectionChangedListener() {

            @Override
            public void onSelectionChanged(int selectedCount) {
                boolean isSelectedAll = mAdapter.getCount() == selectedCount;
                if (null != mProductEditListener) {
                    mProductEditListener.onSelectAllChanged(isSelectedAll);
                }
            }

        });
        mAdapter.setPromptListener(new StringCallback() {
            // The adapter hands over a goods id, which is sent to the server by
            // requestGoodsUpdate.
            @Override
            public void onValue(String numId) {
                requestGoodsUpdate(numId);
            }
        });
        mListView.setItemsCanFocus(true);
        mListView.setAdapter(mAdapter);
        mListView.setOnBottomListener(new LoadMoreListener());
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        mEmptyView = v.findViewById(R.id.empty);
        ((TextView) mEmptyView.findViewById(R.id.empty_txt)).setText(R.string.no_data);

        showProgress();

        loadPage(1);

        return v;
    }

    /**
     * Sends the id to syncGoodsHash; neither callback path changes this fragment's list or state.
     */
    private void requestGoodsUpdate(String numId) {

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("kdt_goods_id", numId);

        GoodsApi.getInstance().syncGoodsHash(getActivity(), parameters, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                return true;
            }

            @Override
            public void onData(Boolean result, int page) {
                super.onData(result, page);
            }


        });


    }

    @Override
    public void onResume() {
        super.onResume();
        if (ProductShopFragment.shouldRefreshCount) {
            ProductShopFragment.shouldRefreshCount = false;
            showProgress();
            onRefresh();
        }
    }

    @Override
    public void setProductEditCallBack(ProductEditCallback productEditCallBack) {
        mProductEditListener = productEditCallBack;
        if (mAdapter != null) {
            mAdapter.setBatchModeListener(mProductEditListener);
        }
    }

    @Override
    public boolean isCanEdit() {
        return !mGoodsItems.isEmpty();
    }

    @Override
    public void onStartEdit() {
        mInEditMode = true;
        mAdapter.setSelectMode(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEndEdit(boolean needFinishActivity) {
        mInEditMode = false;
        mAdapter.setSelectMode(false);
        mAdapter.clearSelectionAndRefresh();
        if (needFinishActivity) {
            mainHandler.postDelayed(new Runnable() {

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
        mAdapter.selectAll();
    }

    @Override
    public void onDisSelectAll() {
        mAdapter.clearSelectionAndRefresh();

    }

    @Override
    public void onUpOrDownShelf() {
        int selectedCount = mAdapter.getSelectedCount();
        if (selectedCount == 0) {
            ToastUtils2.show(R.string.product_management_choose_tip);
        } else {
            showUpShelfConfirm();
        }
    }

    @Override
    public void onDelete() {
        int selectedCount = mAdapter.getSelectedCount();
        if (selectedCount == 0) {
            ToastUtils2.show(R.string.product_management_choose_tip);
        } else {
            showDeleteConfirm();
        }
    }

    @Override
    public void onMoveToTop() {
    }

    @Override
    public void onRefreshAgain() {
        mPageNo = 1;
        loadPage(1);

    }

    private void showUpShelfConfirm() {
        DialogUtils.buildDialog(getActivity(), R.string.product_management_multi_up_shelf).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                doUpShelf();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * All selected ids go in a single num_iids value built by the adapter. Both callback paths
     * hide progress, so the spinner ends on success and on error. On success the shared scroll
     * flag is raised for ProductShopFragment.
     */
    private void doUpShelf() {
        showProgress();

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("num_iids", mAdapter.getSelectedIdsString());

        GoodsApi.getInstance().listItems(getActivity(), parameters, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                hideProgress();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Boolean result, int page) {
                hideProgress();
                if (result) {
                    refreshAfterChange();
                    ProductShopFragment.shouldNotifyPageScroll = true;
                    ToastUtils2.show(R.string.product_management_up_shelf_success_msg);
                } else {
                    ToastUtils2.show(R.string.product_management_up_shelf_failed_msg);
                }

            }
        });
    }


    private void showDeleteConfirm() {
        DialogUtils.buildDialog(getActivity(), R.string.product_management_multi_delete).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                doDelete();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Same flow as doUpShelf, but a false result shows no message and the shared scroll flag is
     * not touched.
     */
    private void doDelete() {
        showProgress();

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("num_iids", mAdapter.getSelectedIdsString());

        GoodsApi.getInstance().deleteItems(getActivity(), parameters, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                hideProgress();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Boolean result, int page) {
                hideProgress();
                if (result) {
                    refreshAfterChange();
                    ToastUtils2.show(R.string.product_management_delete_success_msg);
                }
            }
        });
    }

    /**
     * 上架或删除完成后刷新界面
     */
    private void refreshAfterChange() {
        // The count is read before removeSelectedItems drops the rows; the selection is then
        // cleared so it no longer refers to rows that are gone, the host is told about the change,
        // and page 1 is reloaded so the list matches the server.
        mSelectedCount = mAdapter.getSelectedCount();
        mAdapter.removeSelectedItems();
        resetAdapterSelection();
        mProductEditListener.onDataChanged();
        if (null != mProductEditListener) {
            mProductEditListener.onSelectAllChanged(false);
        }
        onRefresh();
    }

    /**
     * 取消选中的项目
     */
    private void resetAdapterSelection() {
        mAdapter.clearSelection();
    }

    @Override
    public void onRefresh() {
        mPageNo = 1;
        loadPage(1);
    }

    public void reloadFromStart() {
        // Clears the shared scroll flag and reloads with progress shown; used when the tab
        // changes.
        ProductShopFragment.shouldNotifyPageScroll = false;
        showProgress();
        onRefresh();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        VdsAgent.onItemClick(this, adapterView, view, position, id);
        // In edit mode a tap toggles that row and refreshes the select-all state; otherwise it
        // opens the row.
        if (mInEditMode) {
            mAdapter.toggleSelection(position);
            mAdapter.notifySelectionChanged();
        } else {
            openItemDetail(position);
        }
    }

    private void openItemDetail(int position) {
        // Out-of-range positions are ignored. mCurrentGoodsId is set before branching so that both
        // the delete dialog and a later detail result refer to this row.
        if (mGoodsItems.size() > position) {
            selectedItem = (FenXiaoGoodsItem) mGoodsItems.get(position);
            mCurrentGoodsId = selectedItem.kdtGoodsId;
            // The row cannot be opened if any one holds: distribution not allowed, deleted, not
            // reviewed, or not an origin listing; the dialog then offers only deleting it.
            if (!selectedItem.allowDistribution || selectedItem.isDelete
                    || !selectedItem.isReviewed || !selectedItem.isOriginListing) {
                DialogUtils.buildDialog(getActivity(), R.string.product_repertory_unuse).setNegativeButton(R.string.ok, null)
                        .setPositiveButton(R.string.shop_product_detail_delete_product, new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                deleteItem(mCurrentGoodsId);
                            }
                        }).show();
            } else {
                Intent intent = new Intent(getActivity(), ProductManagementItemDetailActivity.class);
                intent.putExtra("webview_link_url", selectedItem.detailUrl);
                intent.putExtra("title", selectedItem.name);
                intent.putExtra("type", "2");
                intent.putExtra("kdt_goods_id", mCurrentGoodsId);
                intent.putExtra("goods_image_url", selectedItem.image);
                intent.putExtra("goods_alias", selectedItem.alias);
                intent.putExtra("origin_kdt_id", selectedItem.originKdtId);
                intent.putExtra("supplier_home_page", selectedItem.supplierHomepage);
                intent.putExtra("EXTRA_GOODS_IS_OWN", !selectedItem.isFenXiaoProduct());
                intent.putExtra("extra_shop_product", selectedItem);
                intent.putExtra("tag_ids", selectedItem.itemTags);
                intent.putExtra("is_from_shop", true);
                // Request code 16 is handled in onActivityResult.
                startActivityForResult(intent, 16);
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        mInEditMode = true;
        mProductEditListener.onCanEditChanged(true);
        mAdapter.setSelectMode(true);
        mAdapter.toggleSelection(position);
        mAdapter.notifySelectionChanged();
        mAdapter.notifyDataSetChanged();
        AnalyticsTracker.reportButtonClick("home.product_manage.batch_manager");
        return true;
    }

    /**
     * Page size 20 here must match the divisor in bindResponse, or the page count would be wrong.
     * The callback reads mPageNo rather than targetPage, so callers set mPageNo to the page they
     * request.
     */
    private void loadPage(int targetPage) {

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("display", "0");
        if (goodsType != -1) {
            parameters.put("goods_type", goodsType + "");
        }
        parameters.put("page_no", "" + targetPage);
        parameters.put("page_size", "20");
        parameters.put("order_by", "no:desc");
        parameters.put("fields", "");
        if (mTagItem != null) {
            parameters.put("tag_id", mTagItem.id + "");
        }

        GoodsApi.getInstance().fetchFenXiaoItems(getActivity(), parameters, new ApiCallback<FenXiaoGoodsResponse>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                hideLoading();
                mListView.onLoadComplete();
                showNetError(ProductManagementOffSellFragment.this);
                return true;
            }

            @Override
            public void onData(FenXiaoGoodsResponse response, int page) {
                hideNetError();
                hideLoading();
                bindResponse(response);
            }
        });

    }

    private void hideLoading() {
        hideProgress();
    }

    private void bindResponse(FenXiaoGoodsResponse response) {
        // Stops the swipe indicator and makes the list visible if it had been GONE before binding.
        refreshLayout.setRefreshing(false);
        if (mListView.getVisibility() == View.GONE) {
            mListView.setVisibility(View.VISIBLE);
        }

        List<FenXiaoGoodsItem> goodsItems = response.goodsItems;
        int resultSize = response.resultSize;

        // An empty or missing item list, or a zero total, shows the empty view. On a page-1 load
        // the current list is cleared first.
        if (resultSize == 0 || goodsItems == null || goodsItems.size() == 0) {
            if (mPageNo == 1) {
                mGoodsItems.clear();
                mAdapter.notifyDataSetChanged();
            }
            mListView.setEmptyView(mEmptyView);
            if (null != mProductEditListener) {
                mProductEditListener.onDataChanged();
            }
        } else {
            // The page number is copied before mPageNo is advanced, so the comparison and logs use
            // the page just bound.
            int pageNo = mPageNo;
            if (pageNo == 1) {
                mGoodsItems.clear();
            }
            mGoodsItems.addAll(goodsItems);
            mAdapter.notifyDataSetChanged();
            // Rows were added, so the select-all state is recomputed against the new row count.
            mAdapter.notifySelectionChanged();
            // Total pages is the ceiling of resultSize / 20. For 45 results: 45 / 20 = 2 with
            // remainder 5, so 3 pages; after page 1 or 2 another page follows, and after page 3 it
            // stops. For 40 results it is exactly 2.
            int total_page = resultSize / 20;
            if (resultSize % 20 != 0) {
                total_page += 1;
            }
            LogUtil.log("page_num=" + pageNo);
            LogUtil.log("total_page=" + total_page);
            if (pageNo < total_page) {
                mHasNextPage = true;
                mPageNo++;
            } else {
                mHasNextPage = false;
            }
            updateLoadMore(mHasNextPage);
        }
    }

    /**
     * With more pages the list auto-loads at the bottom and shows the load-more footer style;
     * without, both are turned off.
     */
    private void updateLoadMore(boolean hasMore) {
        mListView.setHasMore(hasMore);
        mListView.onLoadComplete();
        mListView.setAutoLoadOnBottom(hasMore);
        mListView.setOnBottomStyle(hasMore);
    }

    /**
     * 单个项目的操作监听
     */
    @Override
    public void onItemAction(FenXiaoGoodsItem item, int actionId, ArrayList<GoodsTagItem> itemTags) {
        if (actionId == R.id.edit) {
            editGoods(item.kdtGoodsId);
        } else if (actionId == R.id.upshelf) {
            confirmUpShelf(item.kdtGoodsId);
        } else if (actionId == R.id.delete) {
            confirmDelete(item.kdtGoodsId);
        } else if (actionId == R.id.category) {
            openCategoryChoose(item.kdtGoodsId, itemTags);
        }
    }

    private void confirmDelete(final String numId) {
        DialogUtils.buildDialog(getActivity(), R.string.product_management_delete_msg).setPositiveButton(R.string.shop_product_more_delete, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                deleteItem(numId);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    private void confirmUpShelf(final String numId) {
        DialogUtils.buildDialog(getActivity(), R.string.product_management_up_shelf_msg).setPositiveButton(R.string.shop_product_more_on_sale, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                upShelfItem(numId);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * The activity, not this fragment, starts the chooser, so request 183 goes to the activity's
     * onActivityResult. The cast holds because onItemAction supplies an ArrayList.
     */
    private void openCategoryChoose(String numId, List<GoodsTagItem> itemCats) {
        Intent intent = new Intent(getActivity(), ProductCategoryChooseActivity.class);

        intent.putExtra("num_id", numId);

        intent.putExtra("tag_ids", (ArrayList<? extends Parcelable>) itemCats);

        getActivity().startActivityForResult(intent, 183);
    }

    /**
     * On success only the local row is removed, with no reload; passing true raises the shared
     * scroll flag.
     */
    private void deleteItem(final String numIid) {
        showProgress();

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("num_iid", numIid);

        GoodsApi.getInstance().deleteItem(getActivity(), parameters, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                hideProgress();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Boolean result, int page) {
                hideProgress();
                if (result) {
                    LogUtil.log("--requestDeleteItem");
                    removeGoodsFromList(numIid, true);

                    ToastUtils2.show(R.string.product_management_delete_success_msg);
                }
            }
        });
    }

    private void upShelfItem(final String numIid) {
        showProgress();

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("num_iid", numIid);

        // Two status codes are handled here instead of by the base class: 50104 shows the server
        // message, and 50105 shows it with an option to edit the goods. Any other status goes to
        // the base handler.
        GoodsApi.getInstance().listItem(getActivity(), parameters, new ApiCallback<GoodsDetailItem>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                boolean result = true;
                hideProgress();
                if (50104 == resultStatus.getCode()) {
                    showErrorDialog(resultStatus.getMsg());
                } else if (50105 == resultStatus.getCode()) {
                    confirmUpdateDialog(resultStatus.getMsg(), numIid);
                } else {
                    result = super.handleResponse(resultStatus);
                }
                return result;
            }

            @Override
            public void onData(GoodsDetailItem result, int page) {
                hideProgress();

                // The returned detail is turned into a list item, with its price converted to
                // double, so it can be shared and its row removed.
                FenXiaoGoodsItem item = new FenXiaoGoodsItem(result.title, result.shareUrl, result.picUrl, result.numIid, result.alias, Double
                        .valueOf(result.price).doubleValue());
                shareAndRemove(item, true);
            }
        });
    }


    private void confirmUpdateDialog(String message, final String numId) {
        DialogUtils.buildDialogForText(getActivity(), message).setPositiveButton(R.string.goods_list_update_goods, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                editGoods(numId);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }


    private void showErrorDialog(String message) {
        DialogUtils.buildDialogForText(getActivity(), message).setPositiveButton(R.string.ok, null).show();
    }


    private void shareAndRemove(FenXiaoGoodsItem item, boolean removeItem) {
        // Sharing starts an async fetch, so the row is removed before the share screen opens.
        shareItem(item);
        removeGoodsFromList(item.kdtGoodsId, removeItem);

    }


    private void shareItem(final FenXiaoGoodsItem goodsItem) {
        // A fetched share script becomes the share title; if the fetch fails the default product
        // title is used, so the share screen opens in both cases.
        ShareLinkUtil.fetchShareScript(getActivity(), goodsItem.shareUrl, new ShareLinkUtil.ShareCallback() {

            @Override
            public void onSuccess(String data) {
                shareViaActivity(goodsItem, data);

            }

            @Override
            public void onFailure() {
                shareViaActivity(goodsItem, getString(R.string.share_product_title));
            }
        });


    }

    /**
     * 分享宝贝
     */
    private void shareViaActivity(FenXiaoGoodsItem shareGoodsItem, String shareTitle) {
        ShareModel2 shareModel = ShareModel2.obtain()
                .setTitle(shareTitle)
                .setPicUrl(shareGoodsItem.image)
                .setDetailUrl(UrlParams.removeAccessToken(shareGoodsItem.shareUrl))
                .setText(shareGoodsItem.name)
                .setKdtGoodsId(shareGoodsItem.kdtGoodsId)
                .setFromUnion(false)
                .setShareResource(ShareResource.SHOP)
                .setGoodsState(2)
                .setShopGoodsAlias(shareGoodsItem.sellerGoodsAlias)
                .setPrice("" + shareGoodsItem.price)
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
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        // Request code 16 is the item detail screen opened in openItemDetail. RESULT_CODE_DETAIL
        // means the item was removed or changed shelf state. RESULT_CODE_EDIT means it was edited.
        if (requestCode == 16) {

            if (resultCode == ProductManagementItemDetailActivity.RESULT_CODE_DETAIL) {
                // The row is removed in both cases; the flag only decides whether the shared
                // scroll flag is raised.
                boolean shelfStateChanged = data.getBooleanExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED", false);
                removeGoodsFromList(data.getStringExtra("kdt_goods_id"), shelfStateChanged);

                if (getActivity() instanceof CategoryProductActivity) {
                    ((CategoryProductActivity) getActivity()).mCategoryProductChanged = true;
                }
            } else if (resultCode == ProductManagementItemDetailActivity.RESULT_CODE_EDIT) {
                // The returned EXTRA_GOODS_IS_OWN flag picks which result format to apply: update
                // fields for own goods, price and profit for the rest.
                if (data.getBooleanExtra("EXTRA_GOODS_IS_OWN", false)) {
                    applyUpdateResult(data);
                } else {
                    applyEditResult(data);
                }


                // After an edit the host activity's listener reloads the list, so the server's
                // data replaces the local patch.
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity instanceof ProductManagementActivity) {
                    ProductManagementActivity productManagementActivity = (ProductManagementActivity) activity;
                    if (productManagementActivity.mProductEditListener != null) {
                        productManagementActivity.mProductEditListener.onRefreshAgain();
                    }
                } else if (activity instanceof CategoryProductActivity) {
                    CategoryProductActivity categoryProductActivity = (CategoryProductActivity) activity;
                    if (categoryProductActivity.mProductEditListener != null) {
                        categoryProductActivity.mProductEditListener.onRefreshAgain();
                        categoryProductActivity.mCategoryProductChanged = true;
                    }
                }

            }
            // Runs for any result code on request 16, so returned tags are written into the opened
            // row even after it was removed from the list.
            ArrayList<GoodsTagItem> itemCats = data.getParcelableArrayListExtra("tag_ids");
            if (itemCats != null) {
                selectedItem.itemTags = itemCats;
            }
        } else if (requestCode == 4096) {

            // AddGoodsActivity's result is accepted as either RESULT_OK or 16.
            if (resultCode == Activity.RESULT_OK || (resultCode == 16)) {
                ToastUtils2.show(R.string.product_management_update_success_msg);
                applyUpdateResult(data);
                onRefreshAgain();
            }
        } else if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                applyEditResult(data);
                onRefreshAgain();
            }
        }

    }

    /**
     * Removes the first row whose kdtGoodsId equals itemId, which must not be null. The break
     * right after remove stops the for-each before it can touch the modified list. With no match
     * the list is unchanged, but the host is still told the data changed.
     */
    private void removeGoodsFromList(String itemId, boolean isItemState) {
        if (isItemState) {
            ProductShopFragment.shouldNotifyPageScroll = true;
        }
        boolean empty;
        for (FenXiaoGoodsItem item : mGoodsItems) {
            if (itemId.equals(item.kdtGoodsId)) {
                mGoodsItems.remove(item);
                empty = mGoodsItems.isEmpty();
                if (empty) {
                    mListView.setEmptyView(mEmptyView);
                }
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
        if (null != mProductEditListener) {
            mProductEditListener.onDataChanged();
        }
    }

    /**
     * When both shelf extras are present, the returned item is shared and removed. Otherwise the
     * matching row gets the new price and profit and is marked as selling along with every one of
     * its SKUs. Double.valueOf throws on a null or non-numeric value.
     */
    private void applyEditResult(Intent data) {
        @SuppressWarnings("unchecked")
        HashMap<String, String> resultItemMap = (HashMap<String, String>) data.getSerializableExtra("edit_result");
        if (resultItemMap != null) {
            String itemId = resultItemMap.get("kdt_goods_id");
            String price = resultItemMap.get("goods_price");
            String profit = resultItemMap.get("goods_profit");
            if (data.hasExtra("up_shelf") && data.hasExtra("save_and_up_shelf")) {
                FenXiaoGoodsItem item = data.getParcelableExtra("shop_product_data");
                shareAndRemove(item, true);
            } else {
                ToastUtils2.show(R.string.product_management_update_success_msg);
                for (FenXiaoGoodsItem item : mGoodsItems) {
                    if (itemId.equals(item.kdtGoodsId)) {
                        item.price = Double.valueOf(price);
                        item.profit = Double.valueOf(profit);
                        item.isSell = true;
                        ArrayList<FenXiaoGoodsSkuItem> arrayList = item.skus;
                        if (arrayList != null && !arrayList.isEmpty()) {
                            for (FenXiaoGoodsSkuItem i : arrayList) {
                                i.isSell = true;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Matches rows on mCurrentGoodsId, not an id from the intent, and copies name, stock and price
     * into the row. Integer.valueOf and Double.valueOf throw on missing or non-numeric values.
     */
    private void applyUpdateResult(Intent data) {
        if (null == data) {
            return;
        }
        @SuppressWarnings("unchecked")
        HashMap<String, String> extraUpdateResult = (HashMap<String, String>) data.getSerializableExtra("edit_result");
        if (extraUpdateResult != null) {
            String goodsName = extraUpdateResult.get("EXTRA_GOODS_NAME");
            String goodsRepertory = extraUpdateResult.get("EXTRA_GOODS_REPERTORY");
            String goodsSellPrice = extraUpdateResult.get("EXTRA_GOODS_SELL_PRICE");
            String goodsPostFee = extraUpdateResult.get("EXTRA_GOODS_POST_FEE");
            for (FenXiaoGoodsItem item : mGoodsItems) {
                if (mCurrentGoodsId.equals(item.kdtGoodsId)) {
                    item.name = goodsName;
                    item.stockNum = Integer.valueOf(goodsRepertory).intValue();
                    item.price = Double.valueOf(goodsSellPrice);
                    mAdapter.notifyDataSetChanged();
                    mCurrentGoodsId = "";
                    break;
                }
            }
        }

    }

    private void editGoods(String numId) {
        // Goods for which isFenXiaoProduct is true open the edit screen by alias with request 256.
        // Anything else, including ids not in the list, opens AddGoodsActivity with request 4096.
        if (isFenXiaoGoods(numId)) {
            Intent intent = new Intent(getActivity(), ProductManagementItemEditActivity.class);
            intent.putExtra("edit_from", 2);
            intent.putExtra("goods_alias", findAlias(numId));
            startActivityForResult(intent, 256);
        } else {
            openAddGoods(numId);
        }
    }

    private void openAddGoods(String numId) {

        mCurrentGoodsId = numId;

        Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
        intent.putExtra("update_goods_numiid", numId);
        startActivityForResult(intent, 4096);
    }

    /**
     * Returns "" when no row has the id.
     */
    private String findAlias(String goodsId) {
        for (FenXiaoGoodsItem item : mGoodsItems) {
            if (goodsId.equals(item.kdtGoodsId)) {
                return item.alias;
            }
        }
        return "";
    }

    /**
     * Ids not in the list count as not being this goods kind.
     */
    private boolean isFenXiaoGoods(String numId) {

        for (FenXiaoGoodsItem item : mGoodsItems) {
            if (numId.equals(item.kdtGoodsId)) {
                return item.isFenXiaoProduct();
            }
        }
        return false;
    }

    /**
     * 加载更多
     */
    private class LoadMoreListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            LogUtil.log("onClick");
            loadPage(mPageNo);
        }
    }

    @Override
    public void onNetError() {
        showProgress();
        onRefresh();
    }

    @Override
    public void onTabSelected(int type) {
        goodsType = type;
        getArguments().putInt("goods_type", type);
        if (isAdded()) {
            reloadFromStart();
        }
    }
}
