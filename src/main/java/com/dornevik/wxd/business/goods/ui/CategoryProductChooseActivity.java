/*
 * Lets the user choose products for a category. A CategoryProductChooseFragment shows the list,
 * and the toolbar button saves the choice. When a category was passed in, saving sends the
 * selected ids and tag ids to the server in one call and closes with the selected count. Without a
 * category, the selection map is returned to the caller directly. The button label shows the
 * current count, starting from the category's item number.
 */
package com.dornevik.wxd.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.goods.api.GoodsApi;
import com.dornevik.wxd.business.goods.entity.GoodsTagItem;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品管理-选择分类下的商品
 */
public class CategoryProductChooseActivity extends BaseActivity2 {

    private CategoryProductChooseFragment chooseFragment;
    /**
     * Starts as the category's itemNum, or 0 when no category was passed.
     */
    private int productCount;
    private int selectedCount;

    private TextView actionBarRightText;
    private GoodsTagItem categoryItem;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        categoryItem = getIntent().getParcelableExtra("category_name");
        if (null != categoryItem) {
            productCount = categoryItem.itemNum;
        } else {
            productCount = 0;
        }
        // The action bar is built before the fragment, so the initial setSelectedCount runs before
        // the fragment exists.
        initActionBar();

        initFragment();
    }

    /**
     * 初始化层级
     */
    private void initActionBar() {
        toolbar = getToolbar();
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionBarView);

        ((TextView) actionBarView.findViewById(R.id.actionbar_text)).setText(R.string.shop_category_product_choose_cate);

        actionBarRightText = (TextView) actionBarView.findViewById(R.id.actionbar_single_menu_item_text);

        // actionBarRightText must be assigned before this call.
        setSelectedCount(productCount);

        // 监听
        actionBarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitSelection();
            }
        });

        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
    }

    /**
     * Joins the map's keys and values into two comma-separated strings in one loop, so the n-th id
     * lines up with the n-th tag id. Example: entries "11"→"a" and "12"→"b" give "11,12" and
     * "a,b", in the map's iteration order.
     */
    private void submitSelection() {
        Map<String, String> map = chooseFragment.getSelectedProducts();

        String numIidsString = "";
        String tagIdsString = "";

        for (String key : map.keySet()) {
            numIidsString += key + ",";
            tagIdsString += map.get(key) + ",";
        }

        // Strips the single trailing comma; an empty map leaves both strings empty.
        if (numIidsString.length() > 0 && numIidsString.endsWith(",")) {
            numIidsString = numIidsString.substring(0, numIidsString.length() - 1);
        }

        if (tagIdsString.length() > 0 && tagIdsString.endsWith(",")) {
            tagIdsString = tagIdsString.substring(0, tagIdsString.length() - 1);
        }
        //添加商品
        if (null != categoryItem) {
            showProgress();

            Map<String, String> params = new HashMap<>();
            params.put("num_iids", numIidsString);
            params.put("tag_ids", tagIdsString);
            GoodsApi.getInstance().addProductsToTag(this, params, new ApiCallback<Boolean>() {
                @Override
                public boolean onFailure(ApiError error) {
                    CategoryProductChooseActivity.this.hideProgress();
                    // Hides the progress indicator, then leaves error handling to the base
                    // callback.
                    return super.onFailure(error);
                }

                @Override
                public void onSuccess(final Boolean result, final int taskId) {
                    // A false result hides the progress and leaves the screen open.
                    CategoryProductChooseActivity.this.hideProgress();
                    if (result) {
                        ToastUtils.show(CategoryProductChooseActivity.this, R.string.category_product_choose_success);

                        Intent data = new Intent();
                        // The count returned under "product_count" is the latest value passed to
                        // setSelectedCount.
                        productCount = selectedCount;
                        data.putExtra("product_count", productCount);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            });
        } else {
            // With no category, the map itself is returned under "selected_products"; the cast
            // requires the fragment to supply a HashMap.
            if (map != null) {
                Intent data = new Intent();
                data.putExtra("selected_products", (HashMap<String, String>) map);
                setResult(Activity.RESULT_OK, data);
            }
            finish();
        }
    }

    /**
     * 初始化选择list
     */
    private void initFragment() {
        chooseFragment = CategoryProductChooseFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("category_name", categoryItem);
        chooseFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, chooseFragment).commit();
    }

    /**
     * A count of 0 shows the plain save label, and 3 shows the label followed by "(3)".
     */
    public void setSelectedCount(final int count) {
        selectedCount = count;
        if (count == 0) {
            actionBarRightText.setText(getString(R.string.save));
        } else {
            actionBarRightText.setText(getString(R.string.save) + "(" + count + ")");
        }
    }
}
