/*
 * Shows the shop's goods as a paged list and lets the user act on one item or, after a long press,
 * on a batch of selected items. loadPage asks MarketService for 20 goods per page, sorted by sort
 * number from highest down, and appendPage merges each response into goodsItems, the list the
 * adapter displays. Item actions go through confirmation dialogs to GoodsService calls, and the
 * list is then updated locally or reloaded from page 1. Move-to-top works in three steps that
 * share fields: new sort numbers are collected in reorderedItems, flattened into the comma strings
 * numIids and goodsNos, then submitted, and the fields are cleared after each attempt. Results
 * from the detail, edit and add screens come back through onActivityResult, keyed by request code.
 */
package com.dornevik.wxd.business.goods.ui;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.base.BaseFragment;
import com.dornevik.wxd.business.common.ProductListAdapter;
import com.dornevik.wxd.business.enterprise.ui.EnterpriseGoodsFragment;
import com.dornevik.wxd.business.global.share.ShareHelper;
import com.dornevik.wxd.business.global.track.EventTracker;
import com.dornevik.wxd.business.goods.api.GoodsService;
import com.dornevik.wxd.business.goods.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.business.goods.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.business.goods.entity.GoodsTagItem;
import com.dornevik.wxd.business.goods.listener.OnGoodsSyncListener;
import com.dornevik.wxd.business.market.api.MarketService;
import com.dornevik.wxd.business.market.entity.GoodsListResult;
import com.dornevik.wxd.business.market.ui.MarketGoodsFragment;
import com.dornevik.wxd.business.share.model.ShareChannel;
import com.dornevik.wxd.business.share.model.ShareModelBuilder;
import com.dornevik.wxd.business.share.ui.ShareActivity;
import com.dornevik.wxd.business.web.UrlUtils;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.net.ApiError;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.dornevik.wxd.medium.widget.DropDownListView;
import com.dornevik.wxd.medium.widget.NetErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品管理—商品列表
 */
public class ProductManagementStoreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ProductListAdapter.OnItemActionListener, ProductEditActionHandler,
        ProductShopFragment.ChangeListener, NetErrorView.NetErrorListener {

    /**
     * Bound by ButterKnife in onViewCreated, so it is null before that call.
     */
    @BindView(R.id.fragment_dropdown_list_view)
    DropDownListView mShopProductList;
    @BindView(R.id.fragment_dropdown_list_empty_view)
    View emptyView;
    @BindView(R.id.fragment_dropdown_list_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in onAttach, so it already exists when createContentView wires its listeners and
     * when setBatchEditListener passes the listener on after attach.
     */
    private ProductListAdapter adapter;
    /**
     * The adapter is given this same list in createContentView, so every add, remove or clear here
     * shows on screen after adapter.notifyDataSetChanged().
     */
    private List<FenXiaoGoodsItem> goodsItems;

    /**
     * The next page that load-more will request. appendPage increases it only while pages remain,
     * and onRefresh and refreshList reset it to 1.
     */
    private int pageNo = 1;
    private boolean hasMore = false;
    /**
     * Set before a reload so that appendPage clears the old rows when the new first page arrives,
     * instead of adding the page after them.
     */
    private boolean refreshing = false;

    // 标示当前商品列表是否处于批量操作模式(即商品ListView是否处于批量编辑模式)
    private boolean batchMode;

    // 保存所有重新排列后商品数组
    private List<FenXiaoGoodsItem> reorderedItems = new ArrayList<>();

    // 商品ID集合
    private String numIids = "";
    // 商品排序号集合
    private String goodsNos = "";
    // 置顶商品的最新排序号
    private long topItemNo;
    // 总共的商品数
    private int resultSize;

    /**
     * Null until setBatchEditListener is called, which is why most calls on it are guarded.
     */
    private BatchEditListener actionListener;

    // 当前点击的商品
    private FenXiaoGoodsItem selectedItem;

    /**
     * Id of the goods whose detail or add screen was last opened. The delete dialog and
     * applyNameEditResult read it, and applyNameEditResult resets it to "" after a match.
     */
    private String pendingGoodsId;

    /**
     * Static, so one Handler is shared by all instances; it is used only for the delayed finish in
     * resetEditState.
     */
    private static Handler uiHandler = new Handler();

    //分类信息，用来作为接口请求参数
    private GoodsTagItem category;
    /**
     * -1 leaves the goods_type filter out of the request; any other value, including the default
     * 0, is sent.
     */
    private int goodsType;
    /**
     * Only assigned in onBatchActionDone, where it records the selection count before the
     * selection is cleared.
     */
    private int selectedCount = 0;

    /**
     * Sets an empty Bundle so getArguments() is never null, which onGoodsTypeChanged relies on
     * when it writes goods_type back into it.
     */
    public static ProductManagementStoreFragment newInstance() {
        Bundle bundle = new Bundle();
        ProductManagementStoreFragment fragment = new ProductManagementStoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without "category_name" the category stays null and loadPage sends no tag_id filter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getParcelable("category_name");
            goodsType = bundle.getInt("goods_type");
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A new adapter is made on each attach, so any listener passed to an earlier adapter does
        // not carry over.
        adapter = new ProductListAdapter(getActivity());
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dropdown_list, container, false);
        // The list object survives view recreation, but it is cleared so that a new view starts
        // empty and loadPage(1) fills it again.
        if (goodsItems == null) {
            goodsItems = new ArrayList<>();
        }
        goodsItems.clear();
        adapter.setOnItemActionListener(this);
        adapter.setPageType(2);
        adapter.setData(goodsItems);
        adapter.setOnSelectChangeListener(new ProductListAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectedCountChanged(int selectedCount) {
                // All rows count as selected when the selected count equals the row count; for
                // example, 20 rows loaded and 20 selected gives true.
                boolean isAll = adapter.getCount() == selectedCount;
                if (actionListener != null) {
                    actionListener.onAllSelectedChanged(isAll);
                }
            }
        });

        adapter.setOnGoodsSyncListener(new OnGoodsSyncListener() {
            @Override
            public void onSync(String kdtGoodsId) {
                syncGoodsItem(kdtGoodsId);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mShopProductList.setEmptyView(emptyView);
        ((TextView) emptyView.findViewById(R.id.empty_txt)).setText(R.string.no_data);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        mShopProductList.setItemsCanFocus(true);
        mShopProductList.setAdapter(adapter);
        mShopProductList.setOnBottomListener(new LoadMoreListener());
        mShopProductList.setOnItemClickListener(this);
        mShopProductList.setOnItemLongClickListener(this);

        // The dialog is dismissed in both the success and failure callbacks of loadPage.
        showLoadingDialog();
        loadPage(1);//加载第一页的数据
    }

    //接口请求数据
    private void loadPage(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("display", "1");
        // -1 means all goods types, so no goods_type parameter is sent.
        if (goodsType != -1) {
            params.put("goods_type", goodsType + "");
        }
        params.put("is_sold_out", "1");
        params.put("page_no", page + "");
        // Must stay in step with the literal 20 that appendPage uses to work out the page count.
        params.put("page_size", "20");
        // Highest sort number first, so goodsItems.get(0) holds the largest loaded itemNo; the
        // move-to-top code depends on this.
        params.put("order_by", "no:desc");
        params.put("fields", "");
        if (null != category) {
            params.put("tag_id", category.id + "");
        }
        MarketService.getInstance().getShopGoodsList(getActivity(), params, new ApiCallback<GoodsListResult>() {
            @Override
            public boolean onFailure(ApiError error) {
                // On failure the bottom-loading state is ended so load-more can fire again, and
                // the error view is shown with this fragment as its listener.
                hideLoadingDialog();
                //请求错误
                mShopProductList.onBottomComplete();
                showNetErrorView(ProductManagementStoreFragment.this);
                return true;
            }

            @Override
            public void onSuccess(GoodsListResult goodsRes, int rawCode) {
                hideLoadingDialog();
                hideNetErrorView();
                appendPage(goodsRes);
            }
        });
    }

    //处理请求回来的数据，并根据商品总数计算是否还有下一页
    private void appendPage(GoodsListResult result) {
        // When refreshing, the old rows are dropped only once the response has arrived, so the
        // list stays on screen while the reload is in flight.
        List<FenXiaoGoodsItem> moreItems = null;

        if (refreshing) {
            refreshing = false;
            goodsItems.clear();
        }

        swipeRefreshLayout.setRefreshing(false);
        if (mShopProductList.getVisibility() == View.GONE) {
            mShopProductList.setVisibility(View.VISIBLE);
        }
        moreItems = result.goodsItems;
        resultSize = result.resultSize;
        // An empty page adds nothing and leaves hasMore and pageNo as they were; only the empty
        // view and the listener are updated.
        if ((resultSize == 0) || moreItems == null || moreItems.size() == 0) {
            mShopProductList.setEmptyView(emptyView);
            if (null != actionListener) {
                actionListener.onGoodsChanged();
            }
        } else {
            //记录商品在本页中的位置
            for (int i = 0; i < moreItems.size(); i++) {
                moreItems.get(i).position = i;
            }
            goodsItems.addAll(moreItems);
            adapter.notifyDataSetChanged();
            adapter.refreshSelectState();

            // Rounds up: resultSize 45 gives 45/20 = 2 with a remainder of 5, so 3 pages. After
            // page 1, pageNo becomes 2 and hasMore is true. With resultSize 40 there are 2 pages,
            // and after page 2 pageNo stays 2 and hasMore becomes false.
            int totalPage = resultSize / 20;
            if ((resultSize % 20) != 0) {
                totalPage += 1;
            }
            if (pageNo < totalPage) {
                hasMore = true;
                pageNo++;
            } else {
                hasMore = false;
            }
            setLoadMoreState(hasMore);
        }
    }

    //同步商品
    private void syncGoodsItem(String kdtGoodsId) {
        // Sends a sync for one goods id; neither callback changes the list.
        HashMap<String,String> param = new HashMap<>();
        param.put("kdt_goods_id", kdtGoodsId);

        GoodsService.getInstance().syncGoods(getActivity(), param, new ApiCallback<Boolean>() {
            @Override
            public boolean onFailure(ApiError error) {
                return true;
            }

            @Override
            public void onSuccess(Boolean aBoolean, int rawCode) {
                super.onSuccess(aBoolean, rawCode);
            }
        });
    }

    /**
     * One flag controls both auto-loading at the bottom and the footer style, and onBottomComplete
     * ends any bottom-loading state that is still active.
     */
    private void setLoadMoreState(boolean hasMore) {
        mShopProductList.setHasMore(hasMore);
        mShopProductList.onBottomComplete();
        mShopProductList.setAutoLoadOnBottom(hasMore);
        mShopProductList.setOnBottomStyle(hasMore);
    }

    private void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void onRefresh() {
        // Resets pageNo, as refreshList also does.
        refreshing = true;
        pageNo = 1;
        loadPage(1);
    }

    @Override
    public void refreshList() {
        // Same reset as onRefresh; it is used after edit results and by host activities.
        refreshing = true;
        pageNo = 1;
        loadPage(1);
    }

    /**
     * 点击某个item的处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In batch mode a tap toggles the row's selection instead of opening the detail screen.
        if (batchMode) {
            adapter.toggleSelection(position);
            adapter.refreshSelectState();
        } else {
            openGoodsDetail(position);
        }
    }

    /**
     * 打开商品详情页
     * @param position 商品在列表中的位置
     */
    private void openGoodsDetail(int position) {
        // Positions past the end of goodsItems are ignored.
        if (goodsItems.size() <= position) {
            return;
        }
        selectedItem = goodsItems.get(position);
        // Stored in a field because the delete dialog and the later result handling read it after
        // this method returns.
        pendingGoodsId = selectedItem.kdtGoodsId;

        //满足条件时进入商品详情页
        if (selectedItem.allowDistribution && !selectedItem.isDelete && selectedItem.isReviewed && selectedItem.isOriginListing) {
            Intent goodsDetailIntent = new Intent(getActivity(), ProductManagementItemDetailActivity.class);
            // The suffix is joined with "&", so detailUrl is expected to carry a query string
            // already.
            goodsDetailIntent.putExtra("webview_link_url", selectedItem.detailUrl + "&pagetype=reduce");
            goodsDetailIntent.putExtra("title", selectedItem.name);
            goodsDetailIntent.putExtra("type", "0");
            goodsDetailIntent.putExtra("kdt_goods_id", pendingGoodsId);
            goodsDetailIntent.putExtra("goods_image_url",selectedItem.image);
            goodsDetailIntent.putExtra("goods_alias", selectedItem.alias);
            goodsDetailIntent.putExtra("origin_kdt_id", selectedItem.originKdtId);
            goodsDetailIntent.putExtra("share_url", selectedItem.shareUrl);
            goodsDetailIntent.putExtra("supplier_home_page", selectedItem.supplierHomepage);
            goodsDetailIntent.putExtra("EXTRA_GOODS_IS_OWN", !selectedItem.isFenXiaoProduct());
            goodsDetailIntent.putExtra("extra_shop_product", selectedItem);
            goodsDetailIntent.putExtra("tag_ids", selectedItem.itemTags);
            goodsDetailIntent.putExtra("is_from_shop", true);
            // Request code 16 is handled in onActivityResult: result 32 removes the row, and
            // result 16 applies the edits and refreshes the host.
            startActivityForResult(goodsDetailIntent, 16);

        } else {
            //否则弹出提示框，可选择删除该商品
            DialogUtils.createMessageDialog(getActivity(), R.string.product_repertory_unuse)
                    .setNegativeButton(R.string.ok, null)
                    .setPositiveButton(R.string.shop_product_detail_delete_product, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the field at click time rather than a captured value, so it uses
                    // whichever goods id was stored last.
                    deleteGoods(pendingGoodsId);
                }
            }).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press enters batch mode and selects the pressed row. Returning true consumes the
        // event, so onItemClick does not also run.
        batchMode = true;
        if (actionListener != null) {
            actionListener.onBatchModeChanged(true);
        }
        adapter.setBatchMode(true);
        adapter.toggleSelection(position);
        adapter.refreshSelectState();
        adapter.notifyDataSetChanged();
        EventTracker.track("home.product_manage.batch_manager");
        return true;
    }

    @Override
    public void onItemAction(FenXiaoGoodsItem item, int resId, ArrayList<GoodsTagItem> currentTags) {
        // resId is the view id of the action chosen from the row's menu in the adapter; unknown
        // ids do nothing.
        switch (resId) {
            case R.id.edit:
                editGoods(item.kdtGoodsId);
                break;
            case R.id.category:
                openCategoryChooser(item.kdtGoodsId, currentTags);
                break;
            case R.id.downshelf:
                confirmDownShelf(item.kdtGoodsId);
                break;
            case R.id.move_to_top:
                confirmMoveToTop(item.kdtGoodsId);
                break;
            case R.id.delete:
                confirmDelete(item.kdtGoodsId);
                break;
            default:
                break;
        }
    }

    //判断是否是分销商品
    private boolean isFenXiaoGoods(String kdtGoodsId) {
        // Linear search by id. An id not in the list returns false, so editGoods then opens the
        // add screen.
        for (FenXiaoGoodsItem item : goodsItems) {
            if (kdtGoodsId.equals(item.kdtGoodsId)) {
                return item.isFenXiaoProduct();
            }
        }
        return false;
    }

    //判断去编辑还是打开修改界面
    private void editGoods(String kdtGoodsId) {
        // Distribution goods open the item edit screen with request code 256; all other goods open
        // AddGoodsActivity with request code 4096.
        if (isFenXiaoGoods(kdtGoodsId)) {
            Intent intent = new Intent(getActivity(), ProductManagementItemEditActivity.class);
            intent.putExtra("edit_from", 1);
            intent.putExtra("goods_alias", getGoodsAlias(kdtGoodsId));
            startActivityForResult(intent, 256);
        } else {
            openEditGoods(kdtGoodsId);
        }
    }

    private void openEditGoods(String kdtGoodsId) {
        // Recorded so that applyNameEditResult updates this row when the 4096 result comes back.
        pendingGoodsId = kdtGoodsId;
        Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
        intent.putExtra("update_goods_numiid", kdtGoodsId);
        startActivityForResult(intent, 4096);
    }

    private String getGoodsAlias(String kdtGoodsId) {
        for (FenXiaoGoodsItem item : goodsItems) {
            if (kdtGoodsId.equals(item.kdtGoodsId)) {
                return item.alias;
            }
        }
        // Returns "" when the id is not in the loaded list.
        return "";
    }

    private void confirmDelete(final String kdtGoodsId) {
        DialogUtils.createMessageDialog(getActivity(), R.string.product_management_delete_msg)
                .setPositiveButton(R.string.shop_product_more_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteGoods(kdtGoodsId);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    private void confirmDownShelf(final String kdtGoodsId) {
        DialogUtils.createMessageDialog(getActivity(), R.string.product_management_down_shelf_msg)
                .setPositiveButton(R.string.shop_product_more_off_shelves, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downShelfGoods(kdtGoodsId);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * On success, the row removed is the one whose id equals the returned Integer turned into a
     * string; removeGoodsItem also sets ProductShopFragment.needRefresh.
     */
    private void downShelfGoods(final String kdtGoodsId) {
        showLoadingDialog();
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("num_iid", kdtGoodsId);

        GoodsService.getInstance().offShelfGoods(getActivity(), param, new ApiCallback<Integer>() {
            @Override
            public boolean onFailure(ApiError error) {
                hideLoadingDialog();
                return super.onFailure(error);
            }

            @Override
            public void onSuccess(Integer integer, int rawCode) {
                hideLoadingDialog();
                final String mKdtGoodsId = String.valueOf(integer);
                removeGoodsItem(mKdtGoodsId, true);
                ToastUtils.show(getActivity(), R.string.product_management_down_shelf_success_msg);
            }
        });
    }

    private void confirmMoveToTop(final String kdtGoodsId) {
        DialogUtils.createMessageDialog(getActivity(), R.string.product_management_move_item_to_top_msg)
                .setPositiveButton(R.string.shop_product_to_top, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is shown before the computation; each branch below either hides it
                // here or leaves that to submitReorder's callbacks.
                showLoadingDialog();

                reorderItemsToTop(kdtGoodsId);
                buildReorderParams();

                // Empty strings mean nothing needs renumbering, for example when the target is
                // already the first row.
                if (StringUtils.isEmpty(numIids) || StringUtils.isEmpty(goodsNos)) {
                    ToastUtils.show(getActivity(), R.string.product_management_goods_at_the_top_msg);
                    hideLoadingDialog();
                    clearReorderState();
                } else {
                    submitReorder();
                }
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Must run after every attempt, because buildReorderParams appends to whatever the strings
     * already hold, and leftovers would be added to the front of the next request.
     */
    private void clearReorderState() {
        numIids = "";
        goodsNos = "";
        reorderedItems.clear();
    }

    private void buildReorderParams() {
        for (int i = 0; i < reorderedItems.size(); i++) {
            FenXiaoGoodsItem item = reorderedItems.get(i);
            // The first entry starts both strings and later entries are added after commas. For
            // example, ("a", 50) then ("b", 49) give numIids "a,b" and goodsNos "50,49".
            if (StringUtils.isEmpty(numIids) && StringUtils.isEmpty(goodsNos)) {
                numIids = item.kdtGoodsId;
                goodsNos = item.itemNo + "";
            } else {
                numIids = numIids + "," + item.kdtGoodsId;
                goodsNos = goodsNos + "," + item.itemNo;
            }
        }
    }

    //往前端置顶
    private void reorderItemsToTop(String kdtGoodsId) {
        // 检测第一个商品sort_no能否大于页面最大商品数
        boolean canPlaceToTop;
        // Needs at least one loaded row. If the top number is below resultSize, the target simply
        // gets resultSize, which is above every loaded number. For example, with resultSize 30 and
        // a first itemNo of 12, the target becomes 30 and nothing else changes.
        if (goodsItems.get(0).itemNo < resultSize) {
            topItemNo = resultSize;
            canPlaceToTop = false;
        } else {
            topItemNo = goodsItems.get(0).itemNo;
            canPlaceToTop = true;
        }

        if (canPlaceToTop) {
            int itemPosition = 0;
            FenXiaoGoodsItem orginItem = null;
            FenXiaoGoodsItem willTopItem = null;
            boolean find = false;
            // If no row matches, find stays false, nothing is added, and the method returns at the
            // size check below.
            for (int i=0; i<goodsItems.size(); i++) {
                FenXiaoGoodsItem item = goodsItems.get(i);
                if (kdtGoodsId.equals(item.kdtGoodsId)) {
                    // find position where kdt_goods_id = operated_kdt_goods_id
                    itemPosition = i;
                    find = true;
                    break;
                }
            }

            if (find) {
                willTopItem = goodsItems.get(itemPosition);

                //置顶的商品使用最大排序号
                orginItem = (FenXiaoGoodsItem)willTopItem.clone();
                orginItem.itemNo = topItemNo;
                if (itemPosition != 0) {
                    // 已在第一位的商品不需要重排
                    reorderedItems.add(orginItem);
                }
            }

            //经过第一步往前置顶，排除要往前置顶的元素，其余的都往下移动了1位
            if (reorderedItems.size() == 0) {
                return;
            }
            // Trace with loaded numbers [100, 99, 97, 96] and the target at index 2: the target
            // gets 100, row 0 gets 99, row 1 (99, not below 99) gets 98, and row 3 (96, below 98)
            // is left out, so only three rows are sent.
            long currItemNo = 0;
            //重排其他元素的排序号
            for (int i = 0; i < goodsItems.size(); i++) {
                if (i == itemPosition) {
                    continue;
                }

                if (i == 0) {
                    // 原来的第一个排到第二位
                    orginItem = (FenXiaoGoodsItem)goodsItems.get(0).clone();
                    currItemNo = (orginItem.itemNo - 1);
                    orginItem.itemNo = currItemNo;
                    reorderedItems.add(orginItem);
                } else {
                    //排序号不小于当前值的商品依次递减
                    orginItem = goodsItems.get(i);
                    // A row already below the running number needs no change. This uses continue
                    // rather than break, so later rows are still checked.
                    if (orginItem.itemNo < currItemNo) {
                        continue;
                    } else {
                        FenXiaoGoodsItem item = (FenXiaoGoodsItem) orginItem.clone();
                        currItemNo = currItemNo - 1;
                        item.itemNo = currItemNo;
                        reorderedItems.add(item);
                    }
                }
            }
        } else {
            // 将目标商品的排序号设为topItemNo
            boolean find = false;
            // Only the target's number changes here; the other rows are all below resultSize and
            // keep their numbers.
            for (int i=0; i < goodsItems.size(); i++) {
                FenXiaoGoodsItem item = goodsItems.get(i);
                if (kdtGoodsId.equals(item.kdtGoodsId)) {
                    FenXiaoGoodsItem freshItem = (FenXiaoGoodsItem)(item.clone());
                    freshItem.itemNo = topItemNo;
                    if (i != 0) {
                        // 第一条不需要重排
                        reorderedItems.add(freshItem);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Both outcomes clear the reorder fields. Success also clears the selection and notifies the
     * listener, then reloads page 1 if the server returned true; the reload's callbacks dismiss
     * the dialog.
     */
    private void submitReorder() {
        // 提交重新排序的Item列表
        final HashMap<String, String> params = new HashMap<>();
        params.put("num_iids", numIids);
        params.put("goods_nos", goodsNos);

        GoodsService.getInstance().sortGoods(getActivity(), params, new ApiCallback<Boolean>() {
            @Override
            public boolean onFailure(ApiError error) {
                hideLoadingDialog();
                clearReorderState();
                return super.onFailure(error);
            }

            @Override
            public void onSuccess(Boolean aBoolean, int rawCode) {
                clearReorderState();
                clearSelection();
                if (null != actionListener) {
                    actionListener.onGoodsChanged();
                }
                if (aBoolean) {
                    onRefresh();
                } else {
                    hideLoadingDialog();
                }
            }
        });
    }

    private void openCategoryChooser(String kdtGoodsId, ArrayList<GoodsTagItem> goodsTags) {
        Intent intent = new Intent(getActivity(), ProductCategoryChooseActivity.class);
        intent.putExtra("num_id", kdtGoodsId);
        intent.putParcelableArrayListExtra("tag_ids", goodsTags);
        // Started from the host activity, so result code 183 goes to the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 183);
    }

    @Override
    public void setBatchEditListener(BatchEditListener listener) {
        // The adapter only gets the listener if it exists at the time of this call.
        actionListener = listener;
        bindActionListener();
    }

    private void bindActionListener() {
        if (null != adapter) {
            adapter.setEditListener(actionListener);
        }
    }

    @Override
    public void onGoodsTypeChanged(int goodsType) {
        // Written back to the arguments so a recreated fragment reads the new type in onCreate.
        // The reload runs only while the fragment is added.
        this.goodsType = goodsType;
        getArguments().putInt("goods_type", goodsType);
        if (this.isAdded()) {
            reloadAll();
        }
    }

    public void reloadAll() {
        // Clears the shared flag, because this reload covers what the flag asks for.
        ProductShopFragment.needRefresh = false;
        showLoadingDialog();
        onRefresh();
    }

    /**
     * 进入编辑
     */
    @Override
    public void onEditStart() {
    }

    /**
     * 结束编辑
     */
    @Override
    public void resetEditState(boolean backPage) {
        // Leaving batch mode also clears every selection.
        batchMode = false;
        adapter.setBatchMode(batchMode);
        adapter.deselectAll();

        //需要返回时关闭当前页面
        if (backPage) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // By the time the 200 ms delay has passed the fragment may be detached, so
                    // getActivity() can return null.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }, 200);
        }
    }

    /**
     * 选择全部
     */
    @Override
    public void onSelectAll() {
        adapter.selectAll();
    }

    /**
     * 取消全选
     */
    @Override
    public void onDeselectAll() {
        adapter.deselectAll();
    }

    /**
     * 上下架
     */
    @Override
    public void onUpDownShelf() {
        dispatchBatchAction(BatchAction.UP_OR_DOWN_SHELF);
    }

    /**
     * 删除
     */
    @Override
    public void onDelete() {
        dispatchBatchAction(BatchAction.DELETE);
    }

    /**
     * 置顶
     */
    @Override
    public void onMoveToTop() {
        dispatchBatchAction(BatchAction.MOVE_TO_TOP);
    }

    // 未选中任何商品时给出提示
    private void dispatchBatchAction(final BatchAction action) {
        // Each batch action stops here with a hint when nothing is selected.
        if (adapter.getSelectedCount() == 0) {
            ToastUtils.show(getActivity(), R.string.product_management_choose_tip);
            return;
        }

        runBatchAction(action);
    }

    private enum BatchAction {
        UP_OR_DOWN_SHELF, DELETE, MOVE_TO_TOP,
    }

    private void runBatchAction(BatchAction action) {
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
        DialogUtils.createMessageDialog(getActivity(), R.string.product_management_multi_down_shelf)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                multiDownShelf();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    private void multiDownShelf() {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        // The adapter builds the id string from the current selection.
        params.put("num_iids", adapter.getSelectedIds());

        GoodsService.getInstance().batchOffShelfGoods(getActivity(), params, new ApiCallback<Boolean>() {
            @Override
            public boolean onFailure(ApiError error) {
                hideLoadingDialog();
                return super.onFailure(error);
            }

            @Override
            public void onSuccess(Boolean aBoolean, int rawCode) {
                hideLoadingDialog();
                // Only a true result resets the selection and reloads; false just hides the
                // dialog.
                if (aBoolean) {
                    onBatchActionDone();
                    // Set after onBatchActionDone so the shop list fragment knows its data
                    // changed.
                    ProductShopFragment.needRefresh = true;
                    ToastUtils.show(getActivity(), R.string.product_management_down_shelf_success_msg);
                }
            }
        });
    }

    private void confirmMultiMoveToTop() {
        DialogUtils.createMessageDialog(getActivity(), R.string.product_management_move_items_to_top_msg)
                .setPositiveButton(R.string.shop_product_to_top, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // buildMultiReorder shows the loading dialog itself; flattening and submitting
                // then follow the same path as the single-item move.
                buildMultiReorder();
                buildReorderParams();

                if (StringUtils.isEmpty(numIids) || StringUtils.isEmpty(goodsNos)) {
                    ToastUtils.show(getActivity(), R.string.product_management_goods_at_the_top_msg);
                    hideLoadingDialog();
                    clearReorderState();
                } else {
                    submitReorder();
                }

            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    private void buildMultiReorder() {
        showLoadingDialog();
        // 检测第一个商品sort_no能否大于页面最大商品数
        if (goodsItems.get(0).itemNo < resultSize) {
            topItemNo = resultSize;
        } else {
            topItemNo = goodsItems.get(0).itemNo;
        }

        List<ProductShopFragment.SortEntry> mSortEntryList = adapter.getSortEntries();
        if (mSortEntryList.size() == 1 && mSortEntryList.get(0).getPosition() == 0) {
            ToastUtils.show(getActivity(), R.string.product_management_goods_at_the_top_msg);
            hideLoadingDialog();
        }

        // Becomes true once the last selected entry has been matched, which ends the outer loop.
        boolean fill = false;
        // 按选中顺序依次排在最上面
        List<Integer> invalidPositions = new ArrayList<>();
        long currItemNo = 0;
        for (int i = 0; i < mSortEntryList.size(); i++) {
            ProductShopFragment.SortEntry sortEntry = mSortEntryList.get(i);
            if (fill) {
                break;
            }

            for (int j = 0; j < goodsItems.size(); j++) {
                FenXiaoGoodsItem fxItem = goodsItems.get(j);
                if (sortEntry.getGoodsId().equals(fxItem.kdtGoodsId)) {
                    FenXiaoGoodsItem orginItem = (FenXiaoGoodsItem) fxItem.clone();
                    // Selected entries take consecutive numbers downward in the order of
                    // getSortEntries. For example, with topItemNo 100 and three entries they get
                    // 100, 99 and 98, and currItemNo ends at 98.
                    orginItem.itemNo = topItemNo - i;
                    reorderedItems.add(orginItem);
                    invalidPositions.add(j);

                    // currItemNo is set only when the last entry finds its row, and it holds the
                    // number that entry received.
                    if (i == mSortEntryList.size() - 1) {
                        currItemNo = (topItemNo - i);
                        fill = true;
                        break;
                    }
                }
            }
        }

        // 遍历其余记录，重新排序
        FenXiaoGoodsItem orginItem = null;
        // Selections are excluded by their index in goodsItems, recorded when they were matched
        // above; item.position is only the index within the item's own page.
        if (goodsItems.get(0).itemNo >= currItemNo) {
            for (int i = 0; i < goodsItems.size(); i++) {
                boolean isValid = true;
                // A row is skipped when its index in goodsItems was recorded as selected above.
                for (int j = 0; j < invalidPositions.size(); j++) {
                    if (invalidPositions.get(j) == i) {
                        isValid = false;
                    }
                }

                if (isValid) {
                    orginItem = goodsItems.get(i);
                    // Same rule as the single-item case. For example, with loaded [100, 99, 98,
                    // 95] and rows 2 then 3 selected, they get 100 and 99; row 0 then gets 98 and
                    // row 1 gets 97, and all four are sent.
                    if (orginItem.itemNo < currItemNo) {
                        continue;
                    } else {
                        FenXiaoGoodsItem item = (FenXiaoGoodsItem) orginItem.clone();
                        currItemNo = currItemNo - 1;
                        item.itemNo = currItemNo;
                        reorderedItems.add(item);
                    }
                }
            }
        }
    }

    private void confirmMultiDelete() {
        DialogUtils.createMessageDialog(getActivity(), R.string.product_management_multi_delete)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                multiDelete();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    private void multiDelete() {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        // Uses the same selection id string as the batch off-shelf request.
        params.put("num_iids", adapter.getSelectedIds());

        GoodsService.getInstance().batchDeleteGoods(getActivity(), params, new ApiCallback<Boolean>() {
            @Override
            public boolean onFailure(ApiError error) {
                hideLoadingDialog();
                return super.onFailure(error);
            }

            @Override
            public void onSuccess(Boolean aBoolean, int rawCode) {
                hideLoadingDialog();
                if (aBoolean) {
                    // Static flags tell the enterprise and market goods lists that their data
                    // changed.
                    EnterpriseGoodsFragment.setNeedRefresh(true);
                    MarketGoodsFragment.setNeedRefresh(true);

                    onBatchActionDone();
                    ToastUtils.show(getActivity(), R.string.product_management_delete_success_msg);
                }
            }
        });
    }

    /**
     * Clears the selection, resets the adapter, reports nothing selected, then reloads from page
     * 1.
     */
    private void onBatchActionDone() {
        selectedCount = adapter.getSelectedCount();
        clearSelection();
        actionListener.onGoodsChanged();

        // 重置状态
        adapter.resetState();

        if (actionListener != null) {
            actionListener.onAllSelectedChanged(false);
        }

        onRefresh();
    }

    private void clearSelection() {
        adapter.clearSelected();
    }

    private void deleteGoods(final String kdtGoodsId) {
        showLoadingDialog();
        final HashMap<String, String> param = new HashMap<String, String>();
        param.put("num_iid", kdtGoodsId);

        GoodsService.getInstance().deleteGoods(getActivity(), param, new ApiCallback<Boolean>() {
            @Override
            public boolean onFailure(ApiError error) {
                hideLoadingDialog();
                return super.onFailure(error);
            }

            @Override
            public void onSuccess(Boolean aBoolean, int rawCode) {
                hideLoadingDialog();
                // The row is removed locally only when the server returns true.
                if (aBoolean) {
                    LogUtils.debug("--requestDeleteItem");
                    removeGoodsItem(kdtGoodsId, true);
                    ToastUtils.show(getActivity(), R.string.product_management_delete_success_msg);
                }
            }
        });
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no Intent is ignored for every request code.
        if (data != null) {
            if (requestCode == 16) {
                //编辑页面详情返回回来的
                if (resultCode == 32) {
                    String kdtGoodsId = data.getStringExtra("kdt_goods_id");
                    boolean changed = data.getBooleanExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED", false);
                    removeGoodsItem(kdtGoodsId, changed);

                    if (this.getActivity() instanceof CategoryProductActivity) {
                        ((CategoryProductActivity) this.getActivity()).productsChanged = true;
                    }
                } else if (resultCode == 16) {
                    // Own goods update name, stock and price for pendingGoodsId; distribution
                    // goods update price and profit for the id carried in the result.
                    boolean isOwn = data.getBooleanExtra("EXTRA_GOODS_IS_OWN", false);
                    if (isOwn) {
                        applyNameEditResult(data);
                    } else {
                        applyEditResult(data);
                    }
                    // Assumes the host is a BaseActivity2; the host's current list is then
                    // reloaded as well.
                    BaseActivity2 activity = (BaseActivity2) getActivity();
                    if (activity instanceof ProductManagementActivity) {
                        ProductManagementActivity parent = (ProductManagementActivity) activity;
                        if (parent.currentFragment != null) {
                            parent.currentFragment.refreshList();
                        }
                    } else if (activity instanceof CategoryProductActivity) {
                        CategoryProductActivity parent = (CategoryProductActivity) activity;
                        if (parent.productController != null) {
                            parent.productController.refreshList();
                            parent.productsChanged = true;
                        }
                    }
                }
            } else if (requestCode == 4096) {
                // The add screen's result is accepted with either RESULT_OK or 16.
                if (resultCode == Activity.RESULT_OK || resultCode == 16) {
                    //编辑保存后消息，做商品刷新等操作
                    FenXiaoGoodsItem goodsItem = data.getParcelableExtra("shop_product_data");
                    // The share screen opens for the saved goods before the list is updated and
                    // reloaded.
                    shareGoods(goodsItem);
                    applyNameEditResult(data);
                    refreshList();
                }
            } else if (requestCode == 256
                    && resultCode == Activity.RESULT_OK) {
                FenXiaoGoodsItem goodsItem = data.getParcelableExtra("shop_product_data");
                shareGoods(goodsItem);
                applyEditResult(data);
                refreshList();
            }
        }
    }

    private void shareGoods(final FenXiaoGoodsItem goodsItem) {
        // Share text loads asynchronously; on failure a string resource is used as the title, so
        // the share screen opens either way.
        ShareHelper.loadShareText(getActivity(), goodsItem.shareUrl, new ShareHelper.ShareCallback() {
            @Override
            public void onShareTextReady(String pictureStorePath) {
                openShareActivity(goodsItem, pictureStorePath);
            }

            @Override
            public void onFailed() {
                openShareActivity(goodsItem, getString(R.string.share_product_title));
            }
        });
    }

    private void openShareActivity(FenXiaoGoodsItem goodsItem, String shareText) {
        // The string from the callback becomes the title, the goods name becomes the content, and
        // the link goes through UrlUtils.formatShareUrl.
        ShareModelBuilder shareModelBuilder = ShareModelBuilder.create().setTitle(shareText)
                .setImageUrl(goodsItem.image).setLinkUrl(UrlUtils.formatShareUrl(goodsItem.shareUrl)).setContent(goodsItem.name)
                .setGoodsId(goodsItem.kdtGoodsId).setShowGoodsInfo(false).setChannel(ShareChannel.SHOP).setItemType(1)
                .setGoodsAlias(goodsItem.sellerGoodsAlias).setPrice(goodsItem.price + "").setEventKey("share_goods")
                .setShowCopyLink(true).setShowQrCode(true);

        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("share_model", shareModelBuilder);
        intent.putExtra("share_type", 2);
        startActivity(intent);
    }

    private void applyEditResult(Intent data) {
        // The map values must be strings; Double.valueOf throws for null or non-numeric text.
        HashMap<String, Object> result = (HashMap<String, Object>)data.getSerializableExtra("edit_result");
        if(result!=null) {
            String goodsId = (String) result.get("kdt_goods_id");
            String goodsPrice = (String) result.get("goods_price");
            String goodsProfit = (String) result.get("goods_profit");
            for (FenXiaoGoodsItem goodsItem : goodsItems) {
                if (goodsId.equals(goodsItem.kdtGoodsId)) {
                    goodsItem.price = Double.valueOf(goodsPrice);
                    goodsItem.profit = Double.valueOf(goodsProfit);
                    // Marks the goods and every one of its skus as on sale.
                    goodsItem.isSell = true;
                    ArrayList<FenXiaoGoodsSkuItem> skuItems = goodsItem.skus;
                    if (skuItems!=null && !skuItems.isEmpty()){
                        for (FenXiaoGoodsSkuItem skuItem : skuItems){
                            skuItem.isSell = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * isChanged only sets the shared refresh flag; the row is removed either way.
     */
    private void removeGoodsItem(String goodsId, boolean isChanged) {
        if (isChanged) {
            ProductShopFragment.needRefresh = true;
        }
        for (FenXiaoGoodsItem goodsItem : goodsItems) {
            if (goodsId.equals(goodsItem.kdtGoodsId)) {
                // Removing inside the for-each is followed at once by break, so the iterator is
                // never advanced after the list has changed.
                goodsItems.remove(goodsItem);
                if (goodsItems.isEmpty()) {
                    mShopProductList.setEmptyView(emptyView);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }

        // The listener is notified even when no row matched.
        if (actionListener != null) {
            actionListener.onGoodsChanged();
        }
    }

    private void applyNameEditResult(Intent data) {
        if (data ==null){
            return;
        }
        HashMap<String, Object> result = (HashMap<String, Object>) data.getSerializableExtra("edit_result");
        if (result != null) {
            String name = (String) result.get("EXTRA_GOODS_NAME");
            String count = (String) result.get("EXTRA_GOODS_REPERTORY");
            String price = (String) result.get("EXTRA_GOODS_SELL_PRICE");
            String postge = (String) result.get("EXTRA_GOODS_POST_FEE");
            for (FenXiaoGoodsItem goodsItem : goodsItems) {
                // Matches pendingGoodsId and then clears it, so the same result is not applied
                // twice; count must parse as an Integer.
                if (pendingGoodsId.equals(goodsItem.kdtGoodsId)) {
                    goodsItem.name = name;
                    goodsItem.stockNum = Integer.valueOf(count);
                    goodsItem.price = Double.valueOf(price);
                    adapter.notifyDataSetChanged();
                    pendingGoodsId = "";
                    break;
                }
            }
        }
    }
    /**
     * Handles load-more from the list bottom.
     */
    private class LoadMoreListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtils.debug("onClick");
            // pageNo was already moved to the next page by appendPage, so this requests the
            // following page.
            loadPage(pageNo);
        }
    }
}
