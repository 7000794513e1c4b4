/*
 * Hosts a category-choosing fragment for one product and returns the chosen tags to the caller.
 * The fragment is seeded from the launching intent's "tag_ids" extra. When a "num_id" extra is
 * present, Finish first saves the tag ids to the server with updateGoodsTags, then closes. Without
 * it, Finish hands the selection back at once. In both cases the result is RESULT_OK carrying
 * "tag_ids" and "tag_list", and a later RESULT_OK for request 209 makes the fragment reload its
 * tags.
 */
package com.dornevik.wxd.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductCategoryChooseActivity extends BaseActivity2 {

    /**
     * Tags the product already carries; they are passed on to the fragment as its arguments so it
     * can start with them selected.
     */
    private ArrayList<GoodsTagItem> tagItems;

    /**
     * Product id; when empty, saveSelection skips the server and only returns the selection.
     */
    private String numId;

    /**
     * Owns the selection state; Finish reads it at tap time and onActivityResult asks it to
     * refresh.
     */
    private CategoryChooseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        tagItems = getIntent().getParcelableArrayListExtra("tag_ids");
        numId = getIntent().getStringExtra("num_id");
        fragment = CategoryChooseFragment.newInstance();
        Bundle data=new Bundle();
        data.putParcelableArrayList("tag_ids", tagItems);
        // The arguments reuse the "tag_ids" key and are set before the fragment is committed.
        fragment.setArguments(data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container, so the field refers to the
        // instance that is actually attached.
        transaction.replace(R.id.activity_toolbar_fragment_container, fragment).commit();

        initActionBar();
    }

    private void initActionBar() {
        toolbar = initToolbar();
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionbarView);

        TextView titleView = (TextView) actionbarView.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.shop_product_category_modify);

        TextView actionView = (TextView) actionbarView.findViewById(R.id.actionbar_single_menu_item_text);
        actionView.setText(R.string.finish);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                // The selection is read when Finish is tapped, not when the listener is set up, so
                // it reflects the user's latest choices.
                saveSelection(fragment.getSelectedTagIds());
            }
        });

        ActionbarBtnListener listener = new ActionbarBtnListener();
        View leftButton = actionbarView.findViewById(R.id.actionbar_back_btn);
        leftButton.setOnClickListener(listener);
    }

    /**
     * Only the back button id is handled; any other view id falls to the empty default.
     */
    class ActionbarBtnListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this,view);
            switch (view.getId()) {
                case R.id.actionbar_back_btn:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Two paths, both ending in RESULT_OK with the same extras. With a product id, the tags are
     * saved remotely and the result is set only after the server answers true. Without one, the
     * result is set at once.
     */
    private void saveSelection(final String tagIds) {
        if (!StringUtils.isEmpty(numId)) {
            showProgress();
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("num_iids", numId);
            data.put("tag_ids", tagIds);
            GoodsApi.getInstance().updateGoodsTags(this, data,
                    new ApiCallback<Boolean>() {
                        @Override
                        public boolean onError(ApiError error) {
                            hideProgress();
                            // Progress is hidden here on error; on success the activity finishes
                            // instead.
                            return super.onError(error);
                        }

                        @Override
                        public void onSuccess(Boolean data, int page) {
                            // A false answer sets no result and leaves the activity open.
                            if (data) {
                                ToastUtils.show(ProductCategoryChooseActivity.this, R.string.product_category_choose_success);
                                Intent intent = new Intent();
                                intent.putExtra("tag_ids", tagIds);
                                intent.putExtra("tag_list",fragment.getSelectedTags());
                                setResult(RESULT_OK, intent);

                                finish();
                            }
                        }
                    });
        } else {
            // No product to update, so the caller receives the selection directly and is left to
            // store it.
            Intent intent = new Intent();
            intent.putExtra("tag_ids", tagIds);
            intent.putParcelableArrayListExtra("tag_list",fragment.getSelectedTags());
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 209 with RESULT_OK triggers a reload; every other result is ignored.
        if (209 == requestCode && RESULT_OK == resultCode) {
            fragment.refreshTags();
        }
    }
}
