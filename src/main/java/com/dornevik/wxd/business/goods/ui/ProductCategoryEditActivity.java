/*
 * Creates a product category, or renames the one passed in as "category_name", and can attach
 * products picked in CategoryProductChooseActivity. Whether tagItem is null decides the title,
 * what Save does and when leaving asks for confirmation. In add mode Save calls addTag; the
 * returned tag becomes tagItem, and if products were picked, addProductsToTag links them with
 * updateGoodsTags before finishing. In edit mode Save only renames the tag and returns the new
 * name. Back warns before discarding a typed or changed name, and uses result code 193 when
 * products were picked.
 */
package com.dornevik.wxd.business.goods.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.goods.api.GoodsApi;
import com.dornevik.wxd.business.goods.entity.GoodsTagItem;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.KeyboardUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ProductCategoryEditActivity extends BaseActivity2 {

    /**
     * Null means add mode; after a successful addTag it holds the created tag, so its id is
     * available to addProductsToTag.
     */
    private GoodsTagItem tagItem;

    private EditText nameEdit;
    private TextView numText;
    /**
     * Products from the chooser, keyed by product id; each value is that product's existing tag
     * ids, which may be empty.
     */
    private Map<String, String> selectedProducts;
    /**
     * Set when the chooser returns RESULT_OK; it triggers the discard prompt in add mode and
     * result code 193 on leaving.
     */
    private boolean productsChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_edit);

        initViews();
    }

    private void initViews() {
        tagItem = getIntent().getParcelableExtra("category_name");
        // tagItem must be read before initActionBar, because the title is chosen from it there.
        initActionBar();

        nameEdit = (EditText) findViewById(R.id.activity_category_edit_editview);
        View addGoodsBtn = findViewById(R.id.activity_category_edit_goods);
        numText = (TextView) findViewById(R.id.activity_category_edit_num);
        addGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                openProductChooser();
            }
        });

        // With no tag, or a tag with an empty name, the field stays blank and the count shows 0;
        // otherwise the name is prefilled with the cursor at its end.
        if (null == tagItem || StringUtils.isEmpty(tagItem.name)) {
            numText.setText("0");
        } else {
            nameEdit.setText(tagItem.name);
            nameEdit.setSelection(tagItem.name.length());
            // The count is capped for display: 150 shows "99+", while 42 shows "42".
            if(tagItem.itemNum > 99){
                numText.setText("99+");
            }else {
                numText.setText(tagItem.itemNum + "");
            }

        }
    }

    private void initActionBar() {
        toolbar = initToolbar();
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionbarView);

        TextView titleView = (TextView) actionbarView.findViewById(R.id.actionbar_text);
        TextView actionView = (TextView) actionbarView.findViewById((R.id.actionbar_single_menu_item_text));

        if (null == tagItem) {
            titleView.setText(R.string.shop_product_add_category);
        } else {
            titleView.setText(R.string.shop_product_category_modify);
        }

        actionView.setText(R.string.save);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                KeyboardUtils.hideKeyboard(ProductCategoryEditActivity.this);
                // Checked at tap time rather than at setup. Once addTag has succeeded, tagItem is
                // set, so a later tap goes to updateCategory instead of creating a second tag.
                if (null == tagItem) {
                    addCategory(nameEdit.getText().toString());
                } else {
                    updateCategory();
                }

            }
        });
        View backBtn = actionbarView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                onBackPressed();
            }
        });
    }

    private void openProductChooser() {
        Intent intent = new Intent(this, CategoryProductChooseActivity.class);
        // In edit mode the chooser receives the current tag under the same key; in add mode it
        // gets none.
        if (null != tagItem) {
            intent.putExtra("category_name", tagItem);
        }
        // 0x01 is 1, the request code onActivityResult checks.
        startActivityForResult(intent, 0x01);
    }

    private void addCategory(final String name) {
        // Empty names are rejected with a toast before any request is sent.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.product_category_add_name_null);
            return;
        }

        showProgress();
        HashMap<String, String> map = new HashMap <String, String>();
        map.put("name", name);
        GoodsApi.getInstance().addTag(this, map,
                new ApiCallback<GoodsTagItem>() {
                    @Override
                    public boolean onError(ApiError error) {
                        hideProgress();
                        return super.onError(error);
                    }

                    @Override
                    public void onSuccess(GoodsTagItem response, int page) {
                        hideProgress();
                        // The created tag replaces the null; if the response itself is null,
                        // nothing further happens and the screen stays open.
                        tagItem = response;
                        if (null != tagItem) {
                            // Products picked before saving are attached in a second request,
                            // which shows progress again.
                            if (null != selectedProducts && selectedProducts.size() > 0) {
                                addProductsToTag();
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
        final String name = nameEdit.getText().toString();

        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.product_category_add_name_null);
            return;
        }

        showProgress();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("tag_id", tagItem.id + "");
        data.put("name", name);
        GoodsApi.getInstance().updateTag(this, data,
                new ApiCallback<Boolean>() {
                    @Override
                    public boolean onError(ApiError error) {
                        hideProgress();
                        return super.onError(error);
                    }

                    @Override
                    public void onSuccess(Boolean data, int page) {
                        hideProgress();
                        // A false answer returns with the screen still open and no result set.
                        if (!data) {
                            return;
                        }

                        ToastUtils.show(ProductCategoryEditActivity.this, R.string.product_category_update_success);
                        Intent result = new Intent();
                        // The result carries the new name as a String under "category_name", the
                        // key that brings a GoodsTagItem into this activity.
                        result.putExtra("category_name", name);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
    }

    /**
     * Builds two parallel comma-separated lists, one entry per selected product, in the map's
     * iteration order. Each tag entry is the product's existing tags followed by ";" and the new
     * tag id, or just the new id when it has none. For example, {"11": "", "12": "5"} with new tag
     * id 9 gives num_iids "11,12" and tag_ids "9,5;9".
     */
    private void addProductsToTag() {
        showProgress();
        String numIds = "";
        String tagIds = "";
        for (String numId : selectedProducts.keySet()) {
            numIds = numIds + numId + ",";
            String existTagId = selectedProducts.get(numId);
            if (StringUtils.isEmpty(existTagId)) {
                tagIds = tagIds + tagItem.id + ",";
            } else {
                tagIds = tagIds + existTagId + ";" + tagItem.id + ",";
            }
        }

        // Strips the trailing comma the loop leaves after the last entry.
        if (numIds.length() > 0 && numIds.endsWith(",")) {
            numIds = numIds.substring(0, numIds.length() - 1);
        }

        if (tagIds.length() > 0 && tagIds.endsWith(",")) {
            tagIds = tagIds.substring(0, tagIds.length() - 1);
        }

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("num_iids", numIds);
        data.put("tag_ids", tagIds);

        GoodsApi.getInstance().updateGoodsTags(this, data,
                new ApiCallback<Boolean>() {
                    @Override
                    public boolean onError(ApiError error) {
                        hideProgress();
                        return super.onError(error);
                    }

                    @Override
                    public void onSuccess(Boolean data, int page) {
                        // On true, a toast is shown and RESULT_OK closes the screen; on false
                        // nothing happens.
                        if (data) {
                            ToastUtils.show(ProductCategoryEditActivity.this, R.string.product_category_add_success);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1 matches the 0x01 request; a null intent or a non-OK result leaves the previous
        // selection in place.
        if (1 == requestCode && RESULT_OK == resultCode && null != data) {
            selectedProducts = (Map<String, String>) data.getSerializableExtra("selected_products");
            int count = data.getIntExtra("product_count", -1);
            // A "product_count" extra wins over the map size; -1 marks it as absent. For example,
            // a count of 12 shows "12" even if the map holds fewer entries. This count is not
            // capped at 99+.
            if (-1 != count) {
                numText.setText("" + count);
            } else {
                numText.setText("" + selectedProducts.size());
            }

            productsChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        final String name = nameEdit.getText().toString();
        // Prompts in three cases: add mode with a typed name, edit mode with a changed name, and
        // add mode with picked products. In edit mode with the same name but new products, no
        // prompt appears and the screen closes with 193.
        if ((null == tagItem && !StringUtils.isEmpty(name))
                || (null != tagItem && !name.equals(tagItem.name))
                || (null == tagItem && productsChanged)) {

            DialogUtils.createMessageDialog(ProductCategoryEditActivity.this, R.string.dialog_save_not_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this,dialog,which);
                            // 193 is set whenever products were picked, whether or not the user
                            // confirmed through the dialog.
                            if (productsChanged) {
                                setResult(193);
                            }
                            finish();
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        } else {
            if (productsChanged) {
                setResult(193);
            }
            super.onBackPressed();
        }
    }
}
