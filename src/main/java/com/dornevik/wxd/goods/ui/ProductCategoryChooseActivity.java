/*
 * Lets the user choose tags (categories) for one or more products and returns the choice to the
 * caller. onCreate reads the already chosen tags and the num_id string from the intent, passes the
 * tags to ProductCategoryChooseFragment through its arguments, and builds a toolbar whose finish
 * button asks the fragment for the selected ids. When a num_id is present, submitSelection saves
 * the ids on the server and returns them only after the server accepts them. Otherwise it returns
 * them straight away. A successful result from the add-category screen, which the fragment starts
 * through this activity, makes the fragment reload its list.
 */
package com.dornevik.wxd.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品分类选择Activtiy
 *
 */
public class ProductCategoryChooseActivity extends BaseActivity {

    public static final String EXTRA_TAG_LIST = "tag_list";
    /**
     * This key is used in both directions: the incoming intent carries a parcelable list of
     * already chosen tags under it, while the result intent carries the chosen ids as a String.
     */
    public static final String EXTRA_TAG_IDS = "tag_ids";

    public static final String EXTRA_NUM_ID = "num_id";
    /**
     * The fragment starts the edit screen with getActivity().startActivityForResult, so the result
     * for this code arrives in this activity's onActivityResult, not in the fragment.
     */
    public static final int REQUEST_ADD_CATEGORY = 209;

    private String numIds; //商品的num_id 可能有多个
    private ArrayList<GoodsTagItem> selectedTags; //选中的分组

    private ProductCategoryChooseFragment chooseFragment;//选分组的Fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // This may be null when the caller passed no tags; it is handed to the fragment unchanged.
        selectedTags = getIntent().getParcelableArrayListExtra(EXTRA_TAG_IDS);
        numIds = getIntent().getStringExtra(EXTRA_NUM_ID);

        chooseFragment = ProductCategoryChooseFragment.newInstance();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_TAG_IDS, selectedTags);
        // The arguments are attached before the transaction commits, because the fragment reads
        // them in its own onCreate.
        chooseFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, chooseFragment)
                .commit();
        setupToolbar();
    }

    private void setupToolbar() {
        // mToolbar is a field inherited from BaseActivity.
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(view);
        TextView title = ((TextView) view.findViewById(R.id.actionbar_text));
        title.setText(R.string.shop_product_category_modify);
        TextView menuItem = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        menuItem.setText(R.string.finish);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Null when the tag list has not loaded yet, since the fragment then has no
                // adapter: nothing is chosen yet, so nothing is saved or returned.
                String ids = chooseFragment.getSelectedTagIds();
                if (ids != null) {
                    submitSelection(ids);
                }
            }
        });
        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
    }

    private void submitSelection(final String ids) {
        // Without a num_id there is no product to update on the server, so the else branch returns
        // the choice to the caller without a request.
        if (!StringUtils.isEmpty(numIds)) {
            showProgressBar();
            HashMap<String, String> params = new HashMap<>();
            // The whole num_id string is sent as num_iids, so every product it names gets the same
            // tag ids in one request.
            params.put("num_iids", numIds);
            params.put("tag_ids", ids);
            GoodsApi.getInstance().setItemTagFlag(this, params, new ApiCallback<Boolean>() {

                @Override
                public boolean handleResponse(ResultStatus resultStatus) {
                    dismissProgressBar();
                    return super.handleResponse(resultStatus);
                }

                @Override
                public void onData(Boolean data, int pageNum) {
                    // A false result leaves the screen open with the selection intact, so pressing
                    // finish again resends the same ids.
                    if (data) {
                        ToastUtils.show(ProductCategoryChooseActivity.this, R.string.product_category_choose_success);
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_TAG_IDS, ids);
                        // getSelectedTags returns an ArrayList of parcelable GoodsTagItem objects,
                        // which the caller can read back as a list under EXTRA_TAG_LIST.
                        intent.putExtra(EXTRA_TAG_LIST, chooseFragment.getSelectedTags());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        } else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_TAG_IDS, ids);
            intent.putParcelableArrayListExtra(EXTRA_TAG_LIST, chooseFragment.getSelectedTags());
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful add triggers a reload; cancelling the edit screen keeps the current
        // list and selection.
        if (REQUEST_ADD_CATEGORY == requestCode && RESULT_OK == resultCode) {
            chooseFragment.onReload();
        }
    }
}
