/*
 * Creates a new product category or renames an existing one, optionally attaching products picked
 * in CategoryProductChooseActivity. The GoodsTagItem passed under EXTRA_CATEGORY_NAME decides the
 * mode: null means add, and anything else means edit, with the name and item count filled in.
 * Adding first creates the tag on the server and stores the returned item in category, then binds
 * any selected products to it in a second request. Together, category and bindPending send the
 * next save to bindSelectedProducts when that second step failed, so the tag is not created twice.
 * onBackPressed warns about unsaved input and reports RESULT_BACK when products were picked.
 */
package com.dornevik.wxd.goods.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加或修改分组activity
 */
public class ProductCategoryEditActivity extends BaseActivity {
    public static final int REQUEST_CHOOSE_PRODUCT = 1;
    /**
     * The same key carries three values: an incoming GoodsTagItem, the GoodsTagItem sent to the
     * product chooser, and the new name as a String in the result of an update.
     */
    public static final String EXTRA_CATEGORY_NAME = "category_name";

    private EditText nameInput;
    private TextView productCountView;

    /**
     * In add mode this is null until addItemTag returns. Once it is set, the save button and
     * onBackPressed take their edit-mode paths.
     */
    private GoodsTagItem category;
    /**
     * Keys are product num ids and values are that product's existing tag ids, empty when it has
     * none, as bindSelectedProducts reads them.
     */
    private Map<String, String> selectedProducts;//选中的商品id
    /**
     * This is set only when the chooser returns RESULT_OK and is never reset here.
     */
    private boolean productsSelected;//是否已选择商品
    /**
     * True when the new category was created but binding the chosen products did not succeed.
     */
    private boolean bindPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_edit);
        initViews();
    }

    private void initViews() {
        category = getIntent().getParcelableExtra(EXTRA_CATEGORY_NAME);
        setupToolbar();
        nameInput = (EditText) findViewById(R.id.activity_category_edit_editview);
        View productView = findViewById(R.id.activity_category_edit_goods);
        productCountView = (TextView) findViewById(R.id.activity_category_edit_num);

        productView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openProductChooser();
            }
        });

        // A category with an empty name is displayed like a new one, with the count "0", but the
        // title and save route still follow the non-null category.
        if (category == null || StringUtils.isEmpty(category.name)) {
            productCountView.setText("0");
        } else {
            nameInput.setText(category.name);
            nameInput.setSelection(category.name.length());
            // Counts above 99 are capped, so 150 shows "99+" and 42 shows "42". A result from the
            // chooser overwrites this text.
            if (category.itemNum > 99) {
                productCountView.setText("99+");
            } else {
                productCountView.setText("" + category.itemNum);
            }
        }
    }

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(view);
        TextView title = ((TextView) view.findViewById(R.id.actionbar_text));
        TextView menuItem = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        if (category == null) {
            title.setText(R.string.shop_product_add_category);
        } else {
            title.setText(R.string.shop_product_category_modify);
        }
        menuItem.setText(R.string.save);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                KeyboardUtils.hideSoftInput(ProductCategoryEditActivity.this);
                // The checks run in this order so that a category just created with a failed
                // product binding, which is non-null now, retries the binding instead of renaming.
                if (category == null) {
                    addCategory(VdsAgent.trackEditTextSilent(nameInput).toString());
                } else if (bindPending) {
                    bindSelectedProducts();
                } else {
                    updateCategory();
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

    private void openProductChooser() {
        Intent intent = new Intent(ProductCategoryEditActivity.this, CategoryProductChooseActivity.class);
        // In add mode no category is passed, so the chooser starts without one.
        if (category != null) {
            intent.putExtra(EXTRA_CATEGORY_NAME, category);
        }
        startActivityForResult(intent, REQUEST_CHOOSE_PRODUCT);//跳转到商品选择activity
    }

    private void addCategory(String name) {
        // An empty name stops here with a toast, before any request is sent.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.product_category_add_name_null);
            return;
        }
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        GoodsApi.getInstance().addItemTag(this, params, new ApiCallback<GoodsTagItem>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(GoodsTagItem data, int pageNum) {
                dismissProgressBar();
                category = data;
                // If data is null, nothing happens and category stays null, so the next save tries
                // to add the tag again.
                if (category != null) {
                    // With no products chosen, creating the tag completes the save and the screen
                    // closes.
                    if (selectedProducts != null && selectedProducts.size() > 0) {
                        bindSelectedProducts();//为这个分组设置选中的商品
                    } else {
                        ToastUtils.show(ProductCategoryEditActivity.this, R.string.product_category_add_success);
                        setResult(RESULT_OK);
                        finish();
                    }
                }

            }
        });
    }

    private void updateCategory() {
        final String name = VdsAgent.trackEditTextSilent(nameInput).toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.product_category_add_name_null);
            return;
        }
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("tag_id", category.id + "");
        params.put("name", name);
        GoodsApi.getInstance().updateItemTag(this, params, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Boolean data, int pageNum) {
                dismissProgressBar();
                if (data) {
                    ToastUtils.show(ProductCategoryEditActivity.this, R.string.product_category_update_success);
                    Intent i = new Intent();
                    // The caller receives only the new name as a String, not an updated
                    // GoodsTagItem.
                    i.putExtra(EXTRA_CATEGORY_NAME, name);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
    }

    /**
     * 添加分组后设置商品
     */
    private void bindSelectedProducts() {
        showProgressBar();
        String numIds = "";
        String ids = "";
        // The two strings are built in the same loop, so each product's position in num_iids
        // matches its position in tag_ids. For example, {"11":"", "12":"5"} with category.id 9
        // gives "11,12" and "9,5;9".
        for (String numId : selectedProducts.keySet()) {
            numIds += numId + ",";
            String tagId = selectedProducts.get(numId);
            // A product that already has tags keeps them, joined with ";" before the new id.
            if (StringUtils.isEmpty(tagId)) {//此商品还没有分组
                ids += category.id + ",";
            } else {//此商品有其他分组，不能覆盖
                ids += tagId + ";" + category.id + ",";
            }
        }
        // The trailing comma is removed. If the map is empty, both strings stay empty.
        if (numIds.length() > 0 && numIds.endsWith(",")) {
            numIds = numIds.substring(0, numIds.length() - 1);
        }
        if (ids.length() > 0 && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("num_iids", numIds);
        params.put("tag_ids", ids);
        GoodsApi.getInstance().setItemTagFlag(this, params, new ApiCallback<Boolean>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                // Every response marks the binding as pending; on success onData closes the
                // screen, so the flag no longer matters.
                bindPending = true;
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Boolean data, int pageNum) {
                // The tag already exists at this point, so a false result leaves the screen open
                // with the category created and the binding retried on the next save.
                if (data) {
                    ToastUtils.show(ProductCategoryEditActivity.this, R.string.product_category_add_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    bindPending = true;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CHOOSE_PRODUCT == requestCode && RESULT_OK == resultCode && data != null) {
            // The chooser must put a Serializable Map<String, String> under "selected_products";
            // the cast is unchecked.
            selectedProducts = (Map<String, String>) data.getSerializableExtra("selected_products");
            int selectedCount = data.getIntExtra("product_count", -1);
            // A value of -1 means the count extra is missing, and the map size is shown instead.
            // That fallback needs the map to be present.
            if (selectedCount != -1) {
                productCountView.setText(selectedCount + "");
            } else {
                productCountView.setText(selectedProducts.size() + "");
            }
            productsSelected = true;
        }
    }

    @Override
    public void onBackPressed() {
        final String name = VdsAgent.trackEditTextSilent(nameInput).toString();
        boolean nameChanged = false;

        // In add mode any non-empty name counts as a change. In edit mode any difference from the
        // stored name counts, so "Shoes" and "Shoes " differ.
        if (category == null) {//新增加的分组 只有有值了，才弹出提示
            nameChanged = !StringUtils.isEmpty(name);
        } else {//修改过的分组
            nameChanged = category != null && !name.equals(category.name);
        }

        // Picked products count as unsaved work only while no category exists yet.
        boolean pro = category == null && productsSelected;
        if (nameChanged || pro) {
            DialogUtils.createMessageDialog(this, R.string.dialog_save_not_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // productsSelected is checked again here on its own, so RESULT_BACK is
                            // also set in edit mode when the name changed and products were
                            // picked.
                            if (productsSelected) {
                                // RESULT_BACK tells the caller that products were picked but the
                                // category was not saved.
                                setResult(CategoryProductActivity.RESULT_BACK);
                            }
                            finish();
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        } else {
            // With nothing unsaved the screen closes without a dialog, but picked products are
            // still reported through RESULT_BACK.
            if (productsSelected) {
                setResult(CategoryProductActivity.RESULT_BACK);
            }
            super.onBackPressed();
        }
    }

}
