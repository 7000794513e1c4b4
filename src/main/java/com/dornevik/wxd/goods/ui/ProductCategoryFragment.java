/*
 * Shows the shop's product categories in a pull-to-refresh list by fetching tags from GoodsApi
 * with "is_sort" set to "1" and keeping only tags whose type is 0. The adapter is built once and
 * later fed each new list. Drag reordering runs through an ItemTouchHelper on a SwipeCallback, and
 * the adapter starts drags through the HolderCallback. As a ProductEditor it follows the host's
 * edit lifecycle: buildTagIds joins the ids of a given list, and onEndEdit sends that string to
 * the server when it is not empty. Deleting a category needs a confirm dialog, then tells the edit
 * callback and reloads the list.
 */
package com.dornevik.wxd.goods.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.ProductEditCallback;
import com.dornevik.wxd.common.business.ProductEditor;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.CategoryListAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.helper.HolderCallback;
import com.dornevik.wxd.goods.helper.SwipeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductCategoryFragment extends BaseFragment implements ProductEditor {
    private SwipeRefreshLayout swipeRefreshLayout;
    private View progressWheel;
    private View emptyView;
    private ItemTouchHelper itemTouchHelper;
    private CategoryListAdapter adapter;
    private List<GoodsTagItem> goodsTags;
    private RecyclerView recyclerView;
    /**
     * True while a pull-to-refresh load is running, so loadCategories uses the layout's spinner
     * and not the progress wheel; only onData clears it, handleResponse does not.
     */
    private boolean refreshing;

    /**
     * Comma-separated tag ids written by buildTagIds and emptied by onDelete; onEndEdit sends it
     * only when it is not empty.
     */
    private String tagIds;

    /**
     * Set by the host through setProductEditCallBack and possibly null, so every use checks it
     * first.
     */
    private ProductEditCallback productEditCallback;

    public ProductCategoryFragment() {
    }

    public static ProductCategoryFragment newInstance() {
        return new ProductCategoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_category, null);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_product_category_swipe);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_product_category_listview);
        initRecyclerView();
        progressWheel = rootView.findViewById(R.id.progress_wheel);
        emptyView = rootView.findViewById(R.id.empty);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_progress_green_color,
                R.color.theme_primary_color);
        // The flag is set before loading so the progress wheel stays hidden while the layout shows
        // its own spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadCategories();
            }
        });
        // The first load runs each time the view is created, with the progress wheel showing.
        loadCategories();
        return rootView;
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Starts empty so the adapter has a list before the first response arrives.
        goodsTags = new ArrayList<>();
        setupAdapter();
    }

    /**
     * The first call builds the adapter, layout manager and touch helper; later calls only hand
     * the adapter the newest goodsTags. The drag callback reads itemTouchHelper only when a drag
     * starts, and by then it has been assigned below.
     */
    private void setupAdapter() {
        if (adapter == null) {
            // Starts a drag whenever the adapter hands over a holder
            HolderCallback mItemScrollCall = new HolderCallback() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder holder) {
                    if (holder != null)
                        itemTouchHelper.startDrag(holder);
                }
            };
            adapter = new CategoryListAdapter(this, this.goodsTags, mItemScrollCall);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            SwipeCallback mItemTouchHelperCallback = new SwipeCallback(adapter);

            itemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            adapter.setCategories(this.goodsTags);
        }
    }


    /**
     * The wheel is shown only for loads that are not pull-to-refresh; either callback hides it
     * again.
     */
    private void loadCategories() {
        if (!refreshing) {
            progressWheel.setVisibility(View.VISIBLE);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("is_sort", "1");
        GoodsApi.getInstance().getItemTags(getActivity(), params, new ApiCallback<List<GoodsTagItem>>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgressWheel();
                swipeRefreshLayout.setRefreshing(false);
                return super.handleResponse(status);
            }

            @Override
            public void onData(List<GoodsTagItem> result, int index) {
                hideProgressWheel();
                if (refreshing) {
                    refreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
                // filterCategories reads the goodsTags field, so the raw result must be stored
                // there first; the filtered list then replaces it.
                goodsTags = result;
                goodsTags = filterCategories();
                setupAdapter();
                // The empty view follows the filtered list, so a response holding only non-zero
                // types still shows it.
                if (goodsTags != null && goodsTags.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a new list in the original order, keeping a tag only when its type, written as text,
     * equals "0"; for types 0, 1, 0 the first and third tags are kept.
     */
    private List<GoodsTagItem> filterCategories() {
        List<GoodsTagItem> results = new ArrayList<>();
        for (GoodsTagItem tag : goodsTags) {
            if (!StringUtils.isEmpty(String.valueOf(tag.type)) && String.valueOf(tag.type).equals("0")) {
                results.add(tag);
            }
        }
        return results;
    }

    /**
     * Callbacks can arrive when progressWheel has not been set, so that case is logged instead of
     * touched.
     */
    private void hideProgressWheel() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        } else {
            LogUtil.log("mProgressWheel == null");
        }
    }

    @Override
    public void setProductEditCallBack(ProductEditCallback productEditCallBack) {
        this.productEditCallback = productEditCallBack;

    }

    @Override
    public boolean isCanEdit() {
        // Always false, so this screen never reports itself as editable through this method.
        return false;
    }

    @Override
    public void onStartEdit() {

    }

    /**
     * Leaves adapter edit mode whatever the edit flag says and turns pull-to-refresh back on.
     * Then, if buildTagIds stored an order that onDelete has not cleared, it posts that order as
     * "all_tag_ids" through the queued update. A success toast is shown only when the result is
     * true.
     */
    @Override
    public void onEndEdit(boolean edit) {
        if (adapter != null) {
            adapter.setEditMode(false);
        }
        setSwipeEnabled(true);
        if (!StringUtils.isEmpty(tagIds)) {
            progressWheel.setVisibility(View.VISIBLE);
            HashMap<String, String> params = new HashMap<>();
            params.put("all_tag_ids", tagIds);
            GoodsApi.getInstance().updateItemTagQueued(getActivity(), params, new ApiCallback<Boolean>() {
                @Override
                public boolean handleResponse(ResultStatus status) {
                    hideProgressWheel();
                    return super.handleResponse(status);
                }

                @Override
                public void onData(Boolean result, int index) {
                    hideProgressWheel();
                    if (result) {
                        ToastUtils.show(getActivity(), R.string.category_sort_success);
                    }
                }
            });
        }
    }

    @Override
    public void onSelectAll() {
        /* just left-blank */
    }

    @Override
    public void onDisSelectAll() {
        /* just left-blank */
    }

    @Override
    public void onUpOrDownShelf() {
        /* just left-blank */
    }

    @Override
    public void onDelete() {
        // Emptying the ids makes the next onEndEdit skip the sort upload.
        tagIds = "";
    }

    @Override
    public void onMoveToTop() {

    }

    @Override
    public void onRefreshAgain() {
        loadCategories();
    }

    /**
     * For items with ids 5, 9 and 12 the loop gives "5,9,12," and the trailing comma is cut,
     * giving "5,9,12". One item 7 gives "7," of length 2, which becomes "7". An empty list leaves
     * "", which the length check keeps as it is.
     */
    public void buildTagIds(List<GoodsTagItem> goodsTagsSorts) {
        tagIds = "";
        for (GoodsTagItem item : goodsTagsSorts) {
            tagIds += item.id + ",";
        }
        if (tagIds.length() > 1 && tagIds.endsWith(",")) {
            tagIds = tagIds.substring(0, tagIds.length() - 1);
        }
        LogUtil.logError(" Sort tagIds ",tagIds);
    }

    /**
     * Needs the adapter, so it must run after onCreateView. The host is told editing is possible,
     * and the click is reported, only when the adapter is already in edit mode and a callback is
     * set.
     */
    public void enterEditMode() {
        if (adapter.isEditMode()) {
            if (productEditCallback != null) {
                productEditCallback.onCanEditChanged(true);
                AnalyticsTracker.reportButtonClick("home.product_manage.classification.edit");
            }
        }
    }

    public void openCategoryProducts(GoodsTagItem goodsTagItem) {
        Intent intent = new Intent(getActivity(), CategoryProductActivity.class);
        // The whole tag is passed as the "category_name" extra, and the result comes back to this
        // fragment under request code 181.
        intent.putExtra("category_name", goodsTagItem);
        startActivityForResult(intent, 181);
    }

    public void showDeleteConfirm(final String categoryId, String categoryName) {
        // The category name is placed into the format string; only the OK button deletes, and
        // cancel just closes the dialog.
        DialogUtils.buildDialog(
                getActivity(),
                String.format(getString(R.string.product_management_category_delete), categoryName))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the click to the analytics agent before the delete starts.
                        VdsAgent.onClick(this, dialog, which);
                        deleteCategory(categoryId);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * On a true result it shows a toast, tells the edit callback the data changed and reloads the
     * list; a false result only hides the wheel.
     */
    private void deleteCategory(String categoryId) {
        progressWheel.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("tag_id", categoryId);
        GoodsApi.getInstance().deleteItemTag(getActivity(), params, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgressWheel();
                return super.handleResponse(status);
            }

            @Override
            public void onData(Boolean result, int index) {
                hideProgressWheel();
                if (result) {
                    LogUtil.log("--requestDeleteCategory");
                    ToastUtils.show(getActivity(), R.string.product_category_delete_success);
                    if (productEditCallback != null) {
                        productEditCallback.onDataChanged();
                    }
                    loadCategories();
                }
            }

        });
    }

    public void openCategoryEdit(GoodsTagItem goodsTagItem) {
        Intent intent = new Intent(getActivity(), ProductCategoryEditActivity.class);
        intent.putExtra("category_name", goodsTagItem);
        // Started from the activity, not the fragment, so result 182 goes to the activity's
        // onActivityResult.
        getActivity().startActivityForResult(intent, 182);
    }

    /**
     * The layout is null before onCreateView, so calls made earlier are ignored.
     */
    public void setSwipeEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }
}
