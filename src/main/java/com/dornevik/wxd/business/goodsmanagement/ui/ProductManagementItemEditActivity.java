/*
 * Loads one distribution product by its alias and shows it for editing. The page shows its image,
 * name, distributor count, promotion, shopkeeper description, category tags and one editable row
 * per SKU. The edited prices, description and tag ids are then posted back to the server.
 * loadGoodsDetail fills goodsItem and the parallel skuItems and skuViews lists, which the
 * bulk-profit dialog and saveEdit both walk by position. A product without SKUs is wrapped in one
 * synthetic SKU so the same rows and save path serve it. After a successful update a result intent
 * is returned, and on the save-and-list path the list-on-shelf call runs first; the saving and
 * saveAndUpShelf flags block repeated submits while a request is in flight.
 */
package com.dornevik.wxd.business.goodsmanagement.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity;
import com.dornevik.wxd.business.goodsmanagement.api.GoodsApi;
import com.dornevik.wxd.business.goodsmanagement.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.business.goodsmanagement.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.business.goodsmanagement.entity.FenxiaoGoodsActivityItem;
import com.dornevik.wxd.business.goodsmanagement.entity.GoodsDetailItem;
import com.dornevik.wxd.business.goodsmanagement.entity.GoodsTagItem;
import com.dornevik.wxd.business.main.TabMainActivity;
import com.dornevik.wxd.business.market.ui.ShopkeeperTalkActivity;
import com.dornevik.wxd.business.market.ui.SkuEditView;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.utils.DateUtils;
import com.dornevik.wxd.medium.utils.DialogHelper;
import com.dornevik.wxd.medium.utils.ImageLoader;
import com.dornevik.wxd.medium.utils.KeyboardUtils;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品更多编辑功能，包含多sku，批量修改利润
 */
public class ProductManagementItemEditActivity extends BaseActivity {

    /**
     * Value editFrom takes when the caller passes no "edit_from" extra; with this value the
     * save-and-list button is hidden.
     */
    private final int defaultFrom = 1;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView fxPersonNumText;
    private LinearLayout skuContainer;
    private TextView profitUnitText;
    /**
     * Set when the product itself, or in the SKU branch any single SKU, is not on sale; it decides
     * whether the price-change warning is shown.
     */
    boolean skuNotSelling = false;
    private RadioButton percentRadio;
    private Button multiModifyProfitButton;
    private TextView priceChangedMsgText;
    /**
     * Kept in the same order as skuViews, so index i of one list matches index i of the other;
     * applyProfit relies on this pairing.
     */
    private ArrayList<FenXiaoGoodsSkuItem> skuItems;
    private List<SkuEditView> skuViews;
    private RadioGroup profitGroup;
    private FenXiaoGoodsItem goodsItem;
    private View editOption;
    private LinearLayout priceChangedWarningLayout;
    private Button saveEditButton;
    private Button saveAndUpShelfButton;
    /**
     * Built in finishWithResult and extended by the list-on-shelf success callback before
     * setResult is called.
     */
    private Intent resultIntent;
    private View skuHeader;
    private String goodsAlias;
    /**
     * Returned unchanged in the result of a plain save.
     */
    private String shelfState;
    private View shopkeeperTalkView;
    private TextView shopkeeperTalkContentText;
    private View productGroupingView;
    private TextView groupingTextView;
    private View productActivityView;
    private TextView activityNameText;
    private TextView activityTimeText;
    private TextView fxPriceText;
    private TextView retailPriceText;
    private View activityRuleView;
    private int editFrom = defaultFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manage_item_edit);
        setupToolbar();
        // On first launch the three values come from the intent; after recreation they come from
        // the bundle that onSaveInstanceState writes under the same keys.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            editFrom = intent.getIntExtra("edit_from", defaultFrom);
            shelfState = intent.getStringExtra("product_shelf_state");
            goodsAlias = intent.getStringExtra("goods_alias");
        } else {
            editFrom = savedInstanceState.getInt("edit_from");
            shelfState = savedInstanceState.getString("product_shelf_state");
            goodsAlias = savedInstanceState.getString("goods_alias");
        }
        // Both lists are created before loadGoodsDetail runs, because its success callback appends
        // to them.
        skuItems = new ArrayList<>();
        skuViews = new ArrayList<>();
        skuHeader = findViewById(R.id.sku_item_header);
        // bindGoods makes this header visible after goodsItem is set, and the click opens the
        // product's detail page using that loaded item.
        skuHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsDetailWeb();
            }
        });
        goodsImage = (ImageView) findViewById(R.id.goods_img);
        goodsNameText = (TextView) findViewById(R.id.goods_name);
        fxPersonNumText = (TextView) findViewById(R.id.distribution_person_num);
        skuContainer = (LinearLayout) findViewById(R.id.sku_container);
        editOption = findViewById(R.id.product_edit_option);
        multiModifyProfitButton = (Button) findViewById(R.id.btn_multi_modify_profit);
        multiModifyProfitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfitDialog();
            }
        });
        saveEditButton = (Button) findViewById(R.id.btn_save_edit);
        saveEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEdit();
            }
        });
        saveAndUpShelfButton = (Button) findViewById(R.id.btn_save_and_upself);
        saveAndUpShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndUpShelf();

            }
        });
        priceChangedWarningLayout = (LinearLayout) findViewById(R.id.ll_price_changed_warning);
        priceChangedWarningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page for the price-change warning, with the url and title both
                // taken from string resources.
                YouzanWeb.with(ProductManagementItemEditActivity.this)
                        .urlRes(R.string.product_price_changed_warning_url)
                        .titleRes(R.string.price_changed_warning_help_title)
                        .option(32)
                        .start(WebActivity.class);
            }
        });
        priceChangedMsgText = (TextView) findViewById(R.id.textView_price_changed_msg);
        // When launched without an explicit edit_from, or with the default value, only the plain
        // save is offered.
        if (editFrom == defaultFrom) {
            saveAndUpShelfButton.setVisibility(View.GONE);
        }
        shopkeeperTalkView = findViewById(R.id.shopkeeper_talk);
        shopkeeperTalkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopkeeperTalk();
            }
        });
        shopkeeperTalkContentText = (TextView) findViewById(R.id.shopkeeper_talk_content);
        productGroupingView = findViewById(R.id.shop_product_grouping_view);
        productGroupingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProductGrouping();
            }
        });
        groupingTextView = (TextView) findViewById(R.id.shop_product_grouping_text);
        productActivityView = findViewById(R.id.product_activity_view);
        activityNameText = (TextView) findViewById(R.id.product_activity_name_text);
        activityTimeText = (TextView) findViewById(R.id.product_activity_time_text);
        fxPriceText = (TextView) findViewById(R.id.product_activity_fx_price_text);
        retailPriceText = (TextView) findViewById(R.id.product_activity_retail_price_text);
        activityRuleView = findViewById(R.id.product_activity_rule);
        // The promotion detail url is read from goodsItem at click time, not when the listener is
        // attached.
        activityRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouzanWeb.with(ProductManagementItemEditActivity.this)
                        .url(ProductManagementItemEditActivity.this.goodsItem.itemActivity.detailUrl)
                        .enabled(false).start(WebActivity.class);
            }
        });
        // Loading starts only after every view is looked up, because bindGoods writes into them.
        loadGoodsDetail();
    }

    private void openGoodsDetailWeb() {
        YouzanWeb.with(this).url(goodsItem.detailUrl).title(goodsItem.name).option(32).start(WebActivity.class);
    }

    /**
     * Shopkeeper description: filled from the loaded product, replaced by the
     * ShopkeeperTalkActivity result and sent as "desc" on save.
     */
    private String description = "";

    private void openShopkeeperTalk() {
        Intent intent = new Intent();
        intent.setClass(ProductManagementItemEditActivity.this, ShopkeeperTalkActivity.class);
        intent.putExtra("desc", description);
        // Request code 1 is matched in onActivityResult to take back the edited "desc" extra.
        startActivityForResult(intent, 1);
    }

    /**
     * Comma-separated ids of the chosen tags; refreshTagText rebuilds it and saveEdit sends it as
     * "tag_ids".
     */
    private String tagIds = "";
    private ArrayList<GoodsTagItem> tagItems;

    /**
     * Replaces the tag list and rebuilds both the label and tagIds from it.
     */
    public void setGoodsTags(ArrayList<GoodsTagItem> tagItems) {
        this.tagItems = tagItems;
        refreshTagText();
    }

    private static final int REQUEST_CODE_PRODUCT_CATEGORY = 183;

    /**
     * Passes the current tag list so the chooser can start from it; the chosen list comes back
     * under "tag_list".
     */
    private void openProductGrouping() {
        Intent intent = new Intent(this, ProductCategoryChooseActivity.class);
        intent.putExtra("tag_ids", tagItems);
        startActivityForResult(intent, REQUEST_CODE_PRODUCT_CATEGORY);
    }

    /**
     * Rebuilds tagIds from scratch on each call. A null list leaves the label unchanged and tagIds
     * empty. An empty list shows the not-set tip, and one tag shows its name. Several tags show
     * their count: three tags with ids 4, 7 and 9 give the label "3个" and tagIds "4,7,9".
     */
    private void refreshTagText() {
        tagIds = "";
        if (tagItems != null) {
            int size = tagItems.size();
            if (size == 0) {
                groupingTextView.setText(R.string.shop_settings_not_set_tip);
            } else if (size == 1) {
                GoodsTagItem item = tagItems.get(0);
                groupingTextView.setText(item.name);
                tagIds = item.id + "";
            } else {
                String tagsNum = size + "" + "个";
                groupingTextView.setText(tagsNum);
                for (int i = 0; i < size; i++) {
                    GoodsTagItem item = tagItems.get(i);
                    // A comma follows every id except the last one.
                    tagIds += item.id + (size - 1 == i ? "" : ",");
                }
            }
        }
    }

    private void refreshDescriptionText() {
        // An empty or missing description shows the not-written tip instead of blank text.
        if (StringUtils.isEmpty(description)) {
            shopkeeperTalkContentText.setText(R.string.un_write);
        } else {
            shopkeeperTalkContentText.setText(description);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result or missing data leaves the description and tags as they were.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                description = data.getStringExtra("desc");
                refreshDescriptionText();
            } else if (requestCode == REQUEST_CODE_PRODUCT_CATEGORY) {
                // The chooser's list replaces the whole selection, then the label and tagIds are
                // rebuilt from it.
                tagItems = data.getParcelableArrayListExtra("tag_list");
                refreshTagText();
            }
        }
    }

    /**
     * Inflates a fresh dialog on each call and stores its unit label, percent radio and radio
     * group in fields, so applyProfit reads the radio of the latest dialog. Percent mode is
     * checked first.
     */
    private void showProfitDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.profit_edit_dialog_layout, null);
        profitUnitText = (TextView) view.findViewById(R.id.profit_unit);
        percentRadio = (RadioButton) view.findViewById(R.id.radio_btn_profit_percent);
        percentRadio.setChecked(true);
        final EditText profitInput = (EditText) view.findViewById(R.id.edtInput);
        profitGroup = (RadioGroup) view.findViewById(R.id.profit_header);
        // Switching mode changes the unit label and the input type: whole numbers for a percent,
        // decimal digits for a fixed amount in yuan.
        profitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (percentRadio.isChecked()) {
                    profitUnitText.setText("%");
                    profitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    profitUnitText.setText(R.string.yuan);
                    profitInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    profitInput.setKeyListener(new DigitsKeyListener(false, true));
                }
            }
        });

        // Same view as profitInput, looked up again for the confirm handler.
        final EditText inputText = (EditText) view.findViewById(R.id.edtInput);
        DialogHelper.withView(ProductManagementItemEditActivity.this, view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = inputText.getEditableText().toString();
                        // Empty input shows a tip and changes no price; otherwise the keyboard is
                        // hidden before the prices are recalculated.
                        if (StringUtils.isEmpty(content)) {
                            ToastUtils.show(ProductManagementItemEditActivity.this, R.string.distribution_multi_profit_empty_tip);
                        } else {
                            KeyboardUtils.hideKeyboard(ProductManagementItemEditActivity.this);
                            applyProfit(content);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();

        // Waits 300 ms so the dialog is on screen before the soft keyboard is toggled and the
        // input takes focus. This runs on a Timer thread, so the focus is requested on the UI
        // thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        profitInput.requestFocus();
                    }
                });
            }

        }, 300);
    }

    /**
     * Parses the amount, then for each SKU adds either that amount or that percent of the SKU's
     * cost (fxPrice). The result is clamped into the range from minRetailPrice to maxRetailPrice,
     * and profit is recomputed from the clamped price.
     */
    private void applyProfit(String content) {
        float profit;
        try {
            // Text that does not parse, such as a lone ".", shows the same tip as empty input and
            // changes nothing.
            profit = Float.valueOf(content);
        } catch (NumberFormatException e) {
            ToastUtils.show(this, R.string.distribution_multi_profit_empty_tip);
            return;
        }
        // The mode is read at apply time from the radio of the most recently built dialog.
        boolean percent = percentRadio.isChecked();
        int size = skuItems.size();
        double skuCostPrice;
        double skuMaxRetailPrice;
        double skuMinRetailPrice;
        for (int i = 0; i < size; i++) {
            FenXiaoGoodsSkuItem skuItem = skuItems.get(i);
            SkuEditView skuView = skuViews.get(i);
            skuCostPrice = skuItem.fxPrice;
            skuMaxRetailPrice = skuItem.maxRetailPrice;
            skuMinRetailPrice = skuItem.minRetailPrice;
            double skuProfit;
            // Example: 20 percent on cost 50 gives profit 10 and price 60; if maxRetailPrice is
            // 55, the price becomes 55 and the profit 5.
            if (percent) {
                // The float cast rounds the percent profit to float precision before it is widened
                // back to double.
                skuProfit = (float) (profit * skuCostPrice / 100);
            } else {
                skuProfit = profit;
            }
            double newPrice = skuCostPrice + skuProfit;
            if (newPrice > skuMaxRetailPrice) {
                newPrice = skuMaxRetailPrice;
                skuProfit = newPrice - skuCostPrice;
            } else if (newPrice < skuMinRetailPrice) {
                newPrice = skuMinRetailPrice;
                skuProfit = newPrice - skuCostPrice;
            }
            // Both the SKU item and its row are updated, so the row shows the new price and the
            // item holds it.
            skuItem.skuProfit = skuProfit;
            skuItem.sellingPrice = newPrice;
            skuView.setSellingPrice(newPrice);
            skuView.setProfit(skuProfit);
        }
    }

    private void setupToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.shop_product_more_edit);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Creates one SkuEditView per entry of skuItems in list order, appends it to skuViews and the
     * container, and marks rows of SKUs not on sale. It appends to whatever the lists already
     * hold.
     */
    private void buildSkuViews() {
        int size = skuItems.size();
        for (int i = 0; i < size; i++) {
            FenXiaoGoodsSkuItem skuItem = skuItems.get(i);
            SkuEditView skuView = new SkuEditView(ProductManagementItemEditActivity.this, skuItem);
            if (!skuItem.isSell) {
                skuView.markNotSell();
            }
            skuViews.add(skuView);
            skuContainer.addView(skuView.getView());
        }
    }

    /**
     * Shows the promotion block only when the product carries a promotion flagged as active;
     * otherwise the block keeps the visibility it already has.
     */
    private void showActivityInfo() {
        FenxiaoGoodsActivityItem activityItem = goodsItem.itemActivity;
        if (activityItem == null || !activityItem.isActivity) {
            return;
        }
        productActivityView.setVisibility(View.VISIBLE);
        String startTime = DateUtils.formatTime(activityItem.beginTime);
        String endTime = DateUtils.formatTime(activityItem.endTime);
        // If the first formatted text parses as a number, it is treated as a timestamp and
        // formatted again; otherwise the exception is ignored and the first result is kept.
        try {
            long start = Long.valueOf(startTime);
            long end = Long.valueOf(endTime);
            startTime = DateUtils.formatTime(start);
            endTime = DateUtils.formatTime(end);
        } catch (Exception e) {
        }
        String timeRange = String.format(getString(R.string.product_activity_time_format), startTime, endTime);
        activityNameText.setText(activityItem.activityName);
        activityTimeText.setText(timeRange);
        // Both prices are prefixed with the yuan sign and shown as plain double text.
        fxPriceText.setText("￥" + activityItem.fxPrice);
        retailPriceText.setText("￥" + activityItem.retailPrice);
    }

    /**
     * Requests the product by alias with the progress indicator shown. Success goes to bindGoods.
     * Failure only hides the indicator and leaves the error to the default ApiCallback handling.
     */
    private void loadGoodsDetail() {
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("alias", goodsAlias);
        params.put("fields", "");
        GoodsApi.getInstance().getGoods(this, params, new ApiCallback<FenXiaoGoodsItem>() {
            @Override
            public boolean onFailure(ApiError apiError) {
                hideProgress();
                return super.onFailure(apiError);
            }

            @Override
            public void onSuccess(FenXiaoGoodsItem goodsItem, int statusCode) {
                // The page is bound before the indicator is hidden, so the rows are in place when
                // it disappears.
                bindGoods(goodsItem);
                hideProgress();
            }
        });
    }

    /**
     * Stores the product, fills the header, description, distributor count, promotion, image and
     * tags, then builds the SKU rows in one of two branches.
     */
    private void bindGoods(FenXiaoGoodsItem goodsItem) {
        skuHeader.setVisibility(View.VISIBLE);
        productGroupingView.setVisibility(View.VISIBLE);
        this.goodsItem = goodsItem;
        goodsNameText.setText(this.goodsItem.name);
        description = this.goodsItem.desc;
        refreshDescriptionText();
        // The distributor count is formatted into the string resource's placeholder.
        String numText = String.format(getResources().getString(R.string.distribution_person_num), this.goodsItem.fxCount);
        fxPersonNumText.setText(numText);
        showActivityInfo();
        String imgUrl = this.goodsItem.image;
        // The suffix "!200x200.jpg" is appended to the image url before loading, and the
        // placeholder shows until the image arrives.
        ImageLoader.getInstance().with(this).load(imgUrl + "!200x200.jpg").placeholder(R.drawable.goods_empty).into(goodsImage).start();
        setGoodsTags(this.goodsItem.itemTags);
        skuNotSelling = !this.goodsItem.isSell;
        // A null or empty SKU list counts as a product without SKUs.
        boolean hasSkus = (this.goodsItem.skus != null && this.goodsItem.skus.size() != 0);
        // Without SKUs, one SKU item is built from product-level prices, stock and ids so the page
        // works on a single row. hasSkus set to false tells saveEdit to send only "price". The
        // bulk-profit button is hidden because there is only one row.
        if (!hasSkus) {
            this.goodsItem.hasSkus = false;
            editOption.setVisibility(View.VISIBLE);
            multiModifyProfitButton.setVisibility(View.GONE);
            double skuCostPrice = this.goodsItem.fxPrice;
            double skuPrice = this.goodsItem.price;
            // The starting profit is price minus cost; for example, price 59.9 and cost 45 give
            // 14.9.
            double skuProfit = skuPrice - skuCostPrice;
            double minRetailPrice = this.goodsItem.minRetailPrice;
            double maxRetailPrice = this.goodsItem.maxRetailPrice;
            FenXiaoGoodsSkuItem skuItem = new FenXiaoGoodsSkuItem();
            skuItem.hasProperties = false;
            skuItem.stockNum = this.goodsItem.stockNum;
            skuItem.kdtGoodsId = this.goodsItem.kdtGoodsId;
            skuItem.fxPrice = skuCostPrice;
            skuItem.kdtId = this.goodsItem.kdtId;
            skuItem.maxRetailPrice = maxRetailPrice;
            skuItem.minRetailPrice = minRetailPrice;
            skuItem.soldNum = this.goodsItem.fxCount;
            skuItem.price = skuPrice;
            skuItem.sellingPrice = skuPrice;
            skuItem.skuProfit = skuProfit;
            skuItem.isSell = this.goodsItem.isSell;
            skuItems.add(skuItem);
            // goodsItem.skus now refers to the same list as this.skuItems.
            this.goodsItem.skus = skuItems;
            updatePriceWarning(skuNotSelling);
            buildSkuViews();
        } else {
            // With SKUs, each SKU's selling price is seeded from its price and its profit from
            // price minus cost. Any SKU not on sale turns the warning on, and a single SKU also
            // hides the bulk-profit button.
            this.goodsItem.hasSkus = true;
            ArrayList<FenXiaoGoodsSkuItem> skuItems = this.goodsItem.skus;
            int size = skuItems.size();
            if (size == 1) {
                multiModifyProfitButton.setVisibility(View.GONE);
            }
            FenXiaoGoodsSkuItem skuItem;
            double skuPrice;
            double skuCostPrice;
            for (int i = 0; i < size; i++) {
                skuItem = skuItems.get(i);
                skuPrice = skuItem.price;
                skuCostPrice = skuItem.fxPrice;
                skuItem.sellingPrice = skuPrice;
                skuItem.skuProfit = skuPrice - skuCostPrice;
                if (!skuItem.isSell) {
                    skuNotSelling = true;
                }
            }
            updatePriceWarning(skuNotSelling);
            // addAll copies references, so this.skuItems holds the same SKU objects as
            // goodsItem.skus.
            this.skuItems.addAll(skuItems);
            this.goodsItem.skus = skuItems;
            buildSkuViews();
            editOption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once while an update is in flight. Otherwise it builds the parameters from
     * goodsItem, description and tagIds plus prices read back from the rows after commitInput,
     * then calls updateGoods.
     */
    private void saveEdit() {
        if (saving) {
            return;
        }
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", goodsItem.kdtGoodsId);
        params.put("desc", description);
        params.put("tag_ids", tagIds);
        // No-SKU product: the synthetic row's selling price becomes "price" and every sku_* field
        // is sent empty.
        if (!goodsItem.hasSkus) {
            SkuEditView skuView = skuViews.get(0);
            skuView.commitInput();
            FenXiaoGoodsSkuItem skuItem = skuView.getSkuItem();
            double singleSkuPrice = skuItem.sellingPrice;
            params.put("price", "" + singleSkuPrice);
            params.put("sku_prices", "");
            params.put("sku_sell_status", "");
            params.put("sku_properties", "");
            params.put("sku_outer_ids", "");
            params.put("sku_quantities", "");
        } else {
            // The first row commits first so its price seeds priceTag, which ends up as the lowest
            // selling price across rows.
            SkuEditView skuView = skuViews.get(0);
            skuView.commitInput();
            double priceTag = skuView.getSkuItem().sellingPrice;
            int size = skuViews.size();
            LogUtils.debug("", "size = " + size);
            // One real SKU: "price" and "sku_prices" carry the same value, with status "1" and
            // that SKU's own id, stock and properties.
            if (size == 1) {
                FenXiaoGoodsSkuItem skuItem = skuView.getSkuItem();
                String singleSkuPrice = "" + priceTag;
                params.put("price", singleSkuPrice);
                params.put("sku_prices", "" + skuItem.sellingPrice);
                params.put("sku_sell_status", "1");
                String skuPropertyStr = skuView.getSkuProperties();
                params.put("sku_outer_ids", skuItem.kdtGoodsSkuId);
                params.put("sku_quantities", "" + skuItem.stockNum);
                params.put("sku_properties", skuPropertyStr);
            } else {
                // Several SKUs: each field is a comma-joined list in row order and "price" is the
                // lowest selling price. Rows priced 12.5, 10 and 15 give sku_prices
                // "12.5,10.0,15.0" and price "10.0".
                String pricesStr = "";
                String propertiesStr = "";
                String statusStr = "";
                String outerIdsStr = "";
                String quantitiesStr = "";

                for (int i = 0; i < size; i++) {
                    SkuEditView skuViewInner = skuViews.get(i);
                    skuViewInner.commitInput();
                    FenXiaoGoodsSkuItem skuItem = skuViewInner.getSkuItem();
                    double curSingleSkuPrice = skuItem.sellingPrice;
                    priceTag = Math.min(priceTag, curSingleSkuPrice);
                    LogUtils.debug("", "" + curSingleSkuPrice);

                    pricesStr += curSingleSkuPrice;
                    outerIdsStr += skuItem.kdtGoodsSkuId;
                    quantitiesStr += skuItem.stockNum;
                    // Every SKU's sell status is sent as "1", whatever its isSell value.
                    statusStr += "1";
                    propertiesStr += skuViewInner.getSkuProperties();
                    if (i + 1 < size) {
                        pricesStr += ",";
                        statusStr += ",";
                        outerIdsStr += ",";
                        quantitiesStr += ",";
                        propertiesStr += ",";
                    }
                }

                params.put("price", "" + priceTag);
                params.put("sku_prices", "" + pricesStr);
                params.put("sku_sell_status", statusStr);
                params.put("sku_outer_ids", outerIdsStr);
                params.put("sku_properties", propertiesStr);
                params.put("sku_quantities", quantitiesStr);
            }
        }
        // The flag is raised only after the parameters are built, just before the request is sent.
        saving = true;

        // On failure both flags are cleared so either button works again; on success
        // finishWithResult takes over.
        GoodsApi.getInstance().updateGoods(this, params, new ApiCallback<FenXiaoGoodsItem>() {
            @Override
            public boolean onFailure(ApiError apiError) {
                saving = false;
                saveAndUpShelf = false;
                hideProgress();
                return super.onFailure(apiError);
            }

            @Override
            public void onSuccess(FenXiaoGoodsItem data, int statusCode) {
                saving = false;
                finishWithResult(data);
            }
        });
    }

    /**
     * Packs the id, price and profit as strings under "edit_result", the tags under "tag_list", a
     * reduced product copy under "shop_product_data", and editFrom. On the save-and-list path the
     * progress stays up and upShelfGoods finishes later. Otherwise the shared main-tab state is
     * marked out of date, the original shelf state is returned and the activity finishes with
     * RESULT_OK.
     */
    private void finishWithResult(FenXiaoGoodsItem item) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("kdt_goods_id", item.kdtGoodsId);
        extras.put("goods_price", "" + item.price);
        extras.put("goods_profit", "" + item.profit);
        resultIntent = new Intent();
        resultIntent.putExtra("edit_result", extras);
        resultIntent.putParcelableArrayListExtra("tag_list", tagItems);
        FenXiaoGoodsItem goods = new FenXiaoGoodsItem(item.name, item.shareUrl, item.image,
                item.kdtGoodsId, item.alias, item.price);
        resultIntent.putExtra("shop_product_data", goods);
        resultIntent.putExtra("edit_from", editFrom);
        if (saveAndUpShelf) {
            resultIntent.putExtra("save_and_up_shelf", true);
            upShelfGoods(item);
        } else {
            // The shared state is checked for null before it is marked out of date.
            if (TabMainActivity.sharedState != null) {
                TabMainActivity.sharedState.upToDate = false;
            }
            resultIntent.putExtra("product_shelf_state", shelfState);
            hideProgress();
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * True from the save-and-list tap until one of the two requests fails or the listing succeeds;
     * finishWithResult reads it to pick its path.
     */
    private boolean saveAndUpShelf = false;
    /**
     * True between sending updateGoods and receiving its callback.
     */
    private boolean saving = false;

    /**
     * Sets the flag before saveEdit so finishWithResult later takes the list path; a second tap
     * while the flag is set is ignored.
     */
    private void saveAndUpShelf() {
        if (saveAndUpShelf) {
            return;
        }
        saveAndUpShelf = true;
        saveEdit();
    }

    /**
     * 上架宝贝
     */
    private void upShelfGoods(FenXiaoGoodsItem goodsItem) {
        // Calls the list API with the product id. Success adds "up_shelf" to the already built
        // result and finishes. On failure the flag is cleared; codes 50104 and 50105 show the
        // server message in a dialog, and other codes go to the default handling with the page
        // left open.
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", goodsItem.kdtGoodsId);
        GoodsApi.getInstance().upShelf(ProductManagementItemEditActivity.this, params, new ApiCallback<GoodsDetailItem>() {

            @Override
            public boolean onFailure(ApiError apiError) {
                saveAndUpShelf = false;
                hideProgress();
                if (50104 == apiError.getCode() || 50105 == apiError.getCode()) {
                    showErrorDialog(apiError.getMessage());
                    return true;
                }
                return super.onFailure(apiError);
            }

            @Override
            public void onSuccess(GoodsDetailItem goodsDetailItem, int statusCode) {
                resultIntent.putExtra("up_shelf", true);
                resultIntent.putExtra("save_and_up_shelf", true);
                setResult(RESULT_OK, resultIntent);
                saveAndUpShelf = false;
                hideProgress();
                finish();
            }

        });
    }

    /**
     * Pressing OK in this dialog closes the activity.
     */
    private void showErrorDialog(String msg) {
        DialogHelper.withMessage(ProductManagementItemEditActivity.this, msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    /**
     * Shows or hides the warning. When shown, the detail text has one fixed word highlighted in
     * the selected color; if the highlight returns null, the text already in the view is kept.
     */
    private void updatePriceWarning(boolean isShow) {
        if (isShow) {
            priceChangedWarningLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder span = StringUtils.highlight(getString(R.string.distribution_sku_change_warning_detail), "红色", getResources().getColor(R.color.add_goods_type_selected_color));
            if (span != null) {
                priceChangedMsgText.setText(span);
            }
        } else {
            priceChangedWarningLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves only the three launch values read in onCreate; the product itself is loaded again from
     * the server after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("edit_from", editFrom);
        outState.putString("product_shelf_state", shelfState);
        outState.putString("goods_alias", goodsAlias);
    }
}
