/*
 * Hosts the product-picking fragment under a toolbar whose right-hand button shows the save label
 * plus the current selection count. onCreate reads an optional GoodsTagItem from the intent, seeds
 * productCount from its itemNum, builds the toolbar and then attaches the fragment with the same
 * parcelable, so both sides share one category. The fragment pushes count changes back through
 * updateMenuItem. On save, the fragment's id-to-tag map is sent to GoodsApi.setItemTagFlag when a
 * category was given, and the new count is returned. Without a category, the map itself is
 * returned in the result intent.
 */
package com.dornevik.wxd.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品分类中二级分类选择商品
 */

public class CategoryProductChooseActivity extends BaseActivity {

    /**
     * Created in addFragment during onCreate; submitSelection reads the selection from it.
     */
    private CategoryProductChooseFragment productFragment;

    /**
     * Label of the save button, rewritten by updateMenuItem on every count change.
     */
    private TextView saveMenuItem;

    /**
     * Null when the caller passed no "category_name" extra; this null decides which branch
     * submitSelection takes.
     */
    private GoodsTagItem category;

    public static final String EXTRA_PRODUCT_COUNT = "product_count";

    public static final String EXTRA_SELECTED_PRODUCTS = "selected_products";

    /**
     * productCount starts as the category's itemNum and becomes selectedCount after a successful
     * save; selectedCount holds the last value given to updateMenuItem.
     */
    private int productCount;
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // Same key that addFragment uses to hand the category to the fragment.
        category = getIntent().getParcelableExtra("category_name");
        if (null != category) {
            productCount = category.itemNum;
        } else {
            productCount = 0;
        }
        // The toolbar must exist before the fragment is added, because the fragment's count
        // listener calls updateMenuItem, which writes to saveMenuItem.
        initToolbar10();
        addFragment();
    }

    /*
    * init toolbar:
    * left: back button
    * middle: title
    * right(menuItem) : [save] with the selected count
    * */
    private void initToolbar10() {
        mToolbar = getActionBarToolbar();
        View v = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(v);

        TextView tv = (TextView) v.findViewById(R.id.actionbar_text);
        tv.setText(R.string.shop_category_product_choose_cate);
        saveMenuItem = (TextView) v.findViewById(R.id.actionbar_single_menu_item_text);
        // Shows the category's existing item count, e.g. itemNum 3 gives the save label followed
        // by "(3)".
        updateMenuItem(productCount);
        saveMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitSelection();
            }
        });
        v.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Joins the selected ids and their tag ids into two comma-separated strings, then either saves
     * them remotely or returns the raw map.
     */
    private void submitSelection() {
        Map<String, String> selectedProducts = productFragment.getSelectedProducts();
        String ids = "";
        String tagIds = "";
        // Both strings walk the same keySet, so their entries line up by position, e.g. {101→"7",
        // 102→"7"} gives "101,102," and "7,7,".
        for (String id : selectedProducts.keySet()) {
            ids += id + ",";
            tagIds += selectedProducts.get(id) + ",";
        }
        // Strips the trailing comma; an empty selection leaves both strings empty.
        if (ids.length() > 0 && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        if (tagIds.length() > 0 && tagIds.endsWith(",")) {
            tagIds = tagIds.substring(0, tagIds.length() - 1);
        }

        if (null != category) {

            showProgressBar();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("num_iids", ids);
            params.put("tag_ids", tagIds);
            GoodsApi.getInstance().setItemTagFlag(CategoryProductChooseActivity.this, params, new ApiCallback<Boolean>() {

                @Override
                public boolean handleResponse(ResultStatus status) {
                    // Runs for every response status, so the progress bar is dismissed before the
                    // base callback handles errors.
                    dismissProgressBar();
                    return super.handleResponse(status);
                }

                @Override
                public void onData(Boolean success, int statusCode) {
                    // Only a true result closes the screen; false keeps it open.
                    if (success) {
                        ToastUtils.show(CategoryProductChooseActivity.this, R.string.category_product_choose_success);
                        Intent intent = new Intent();
                        // The returned count is the last count the fragment reported, not the size
                        // of the submitted map.
                        productCount = selectedCount;
                        intent.putExtra(EXTRA_PRODUCT_COUNT, productCount);
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                }
            });
        } else {

            if (null != selectedProducts) {
                Intent intent = new Intent();
                // The cast lets the map go into the intent as a Serializable extra.
                intent.putExtra(EXTRA_SELECTED_PRODUCTS, (HashMap<String, String>) selectedProducts);
                setResult(RESULT_OK, intent);
            }
            // Finishes whether or not a result was set.
            finish();
        }
    }

    private void addFragment() {
        productFragment = CategoryProductChooseFragment.newInstance();
        Bundle bundle = new Bundle();
        // May put a null category; the fragment then runs without one.
        bundle.putParcelable("category_name", category);
        productFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, productFragment).commit();
    }

    /**
     * Called by the fragment on every selection change, e.g. 0 gives the plain save label and 4
     * gives the label followed by "(4)".
     */
    public void updateMenuItem(int count) {
        selectedCount = count;
        if (0 == count) {
            saveMenuItem.setText(getString(R.string.save));
        } else {
            saveMenuItem.setText(getString(R.string.save)+"("+count+")");
        }
    }
}
