/*
 * Loads one distribution product by its alias and lets the shop owner edit its description, its
 * category tags and the retail selling price of each SKU, then saves the edit and optionally lists
 * the product in the same step. Control runs from onCreate through loadGoodsDetail to bindGoods,
 * which fills the views and builds one DistributionSkuItemHolder per SKU. skuItems and skuViews
 * are kept in the same order, so each holder sits at its SKU's index. Saving runs saveGoods, then
 * finishWithResult, then upShelfGoods when listing was requested. The saveInProgress and
 * saveAndUpShelfPending flags guard against repeated taps, and the screen returns its changes to
 * the caller through resultIntent.
 */
package com.dornevik.wxd.goods.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.goods.api.entity.FenxiaoGoodsActivityItem;
import com.dornevik.wxd.goods.api.entity.GoodsDetailItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.widget.DistributionSkuItemHolder;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ProductManagementItemEditActivity extends BaseActivity {


    /**
     * Values for the EDIT_FROM extra; when the value is FROM_UP_SELF, onCreate hides the
     * save-and-list button.
     */
    public static final int FROM_UP_SELF = 1;
    public static final int FROM_DOWN_SELF = 2;

    private View shopkeeperTalkView, productGroupingView;
    private TextView shopkeeperTalkContent, productGroupingText, distributionPersonNum;
    private Button multiModifyProfitButton, saveEditButton, saveAndUpShelfButton;
    private LinearLayout skuContainer;
    private ImageView goodsImage;
    private View skuItemHeader,productEditOption;
    private TextView goodsName;

    /**
     * Intent and saved-state keys; GOODS_ALIAS carries the alias that loadGoodsDetail sends to the
     * server.
     */
    public final static String GOODS_ALIAS = "goods_alias";
    public final static String EXTRA_PRODUCT_SHELF_STATE = "product_shelf_state";
    public static final String PRODUCT_STATE_SHELF_DOWN = "product_state_shelf_down";
    private String goodsAlias, shelfState;
    /**
     * goodsTagIds is rebuilt by refreshGoodsTags as a comma-separated id list and is sent as-is in
     * the save request.
     */
    private String goodsDesc = "",goodsTagIds="";
    private ArrayList<GoodsTagItem> goodsTags;

    public final static String EXTRA_SAVE_AND_UP_SHELF = "save_and_up_shelf";
    public final static String EDIT_FROM = "edit_from";
    private final int defaultEditFrom = FROM_UP_SELF;
    /**
     * Starts as FROM_UP_SELF when the intent carries no EDIT_FROM extra.
     */
    private int editFrom = defaultEditFrom;
    /**
     * Set in bindGoods when the goods or any of its SKUs has isSell false.
     */
    boolean showPriceChangedWarning=false;
    /**
     * Built in finishWithResult and completed in upShelfGoods when a listing call follows the
     * save.
     */
    private Intent resultIntent;
    /**
     * saveInProgress blocks a second save while one is running; saveAndUpShelfPending makes
     * finishWithResult chain a listing call after the save succeeds.
     */
    private boolean saveInProgress = false,saveAndUpShelfPending = false;

    /**
     * Holder i always renders skuItems[i]; applyProfit and saveGoods depend on that alignment.
     */
    private List<DistributionSkuItemHolder> skuViews;
    private ArrayList<FenXiaoGoodsSkuItem> skuItems;
    private RadioGroup profitTypeGroup;
    private RadioButton percentProfitRadio;
    private TextView profitUnitText;
    /**
     * Null until the first load succeeds; the click handlers that open web pages read it.
     */
    private FenXiaoGoodsItem goodsItem;
    private LinearLayout priceChangedWarningLayout;
    private TextView priceChangedMsgText;
    private View productActivityView,productActivityRuleView;
    private TextView productActivityNameText,productActivityTimeText,productActivityFxPriceText,
            productActivityRetailPriceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manage_item_edit);
        initToolbar();

        // Only the mode, shelf state and alias are restored; the product itself is fetched again
        // from the network each time onCreate runs.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            editFrom = intent.getIntExtra(EDIT_FROM, defaultEditFrom);
            shelfState = intent.getStringExtra(EXTRA_PRODUCT_SHELF_STATE);
            goodsAlias = intent.getStringExtra(GOODS_ALIAS);
        } else {
            editFrom = savedInstanceState.getInt(EDIT_FROM);
            shelfState = savedInstanceState.getString(EXTRA_PRODUCT_SHELF_STATE);
            goodsAlias = savedInstanceState.getString(GOODS_ALIAS);
        }

        // Both lists start empty here, and bindGoods only appends to them, so it expects to run
        // once per activity instance.
        skuItems = new ArrayList<>();
        skuViews = new ArrayList<>();

        skuItemHeader = findViewById(R.id.sku_item_header);
        skuItemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsDetail();
            }
        });

        goodsImage = (ImageView) findViewById(R.id.goods_img);

        goodsName = (TextView) findViewById(R.id.goods_name);
        distributionPersonNum = (TextView)findViewById(R.id.distribution_person_num);
        skuContainer = (LinearLayout) findViewById(R.id.sku_container);

        productEditOption = findViewById(R.id.product_edit_option);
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
                saveGoods();
            }
        });
        saveAndUpShelfButton = (Button) findViewById(R.id.btn_save_and_upself);
        saveAndUpShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndUpShelf();
            }
        });
        priceChangedWarningLayout = (LinearLayout)findViewById(R.id.ll_price_changed_warning);
        priceChangedWarningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getResources().getString(R.string.product_price_changed_warning_url);
                String title = getResources().getString(R.string.price_changed_warning_help_title);
                WebRouter.openWebConfig(ProductManagementItemEditActivity.this,
                        WebConfig.forUrl(url).setTitle(title).setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT));
            }
        });
        priceChangedMsgText = (TextView)findViewById(R.id.textView_price_changed_msg);

        // Products opened from the listed side already have a shelf state, so only the plain save
        // button is offered.
        if (editFrom == FROM_UP_SELF) {
            saveAndUpShelfButton.setVisibility(View.GONE);
        }

        shopkeeperTalkView = findViewById(R.id.shopkeeper_talk);
        shopkeeperTalkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopRecommend();
            }
        });
        shopkeeperTalkContent = (TextView) findViewById(R.id.shopkeeper_talk_content);
        productGroupingView = findViewById(R.id.shop_product_grouping_view);
        productGroupingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryChooser();
            }
        });

        productGroupingText = (TextView) findViewById(R.id.shop_product_grouping_text);

        productActivityView = findViewById(R.id.product_activity_view);
        productActivityNameText = (TextView) findViewById(R.id.product_activity_name_text);
        productActivityTimeText = (TextView) findViewById(R.id.product_activity_time_text);
        productActivityFxPriceText = (TextView) findViewById(R.id.product_activity_fx_price_text);
        productActivityRetailPriceText = (TextView) findViewById(R.id.product_activity_retail_price_text);
        productActivityRuleView = findViewById(R.id.product_activity_rule);
        productActivityRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebRouter.openWebConfig(ProductManagementItemEditActivity.this,
                        WebConfig.forUrl(goodsItem.itemActivity.detailUrl)
                                .setTitle(getResources().getString(R.string.price_changed_warning_help_title))
                                .setCanRefresh(false));
            }
        });

        // Views stay mostly unbound until this request returns and bindGoods runs.
        loadGoodsDetail();
    }

    /**
     * Opens the product's detail page in the in-app web view, titled with the product name.
     */
    private void openGoodsDetail () {
        WebRouter.openWebConfig(ProductManagementItemEditActivity.this,
                WebConfig.forUrl(goodsItem.detailUrl)
                        .setTitle(goodsItem.name)
                        .setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT)
                        .setCanRefresh(false));
    }
    /**
     * Request code 1 routes the result back to onActivityResult, which copies the returned "desc"
     * extra into goodsDesc.
     */
    private void openShopRecommend() {
        ARouter.getInstance()
                .build("/market/shoprecommend")
                .withString("desc", goodsDesc)
                .navigation(ProductManagementItemEditActivity.this, 1);
    }

    /**
     * 店铺商品服务成功分类更新
     */
    public void updateGoodsTags(ArrayList<GoodsTagItem> list) {
        // Stores the list and recomputes both the label and goodsTagIds.
        this.goodsTags = list;
        refreshGoodsTags();

    }

    /**
     * 前往服务分类界面
     */
    private void openCategoryChooser() {
        // The current tags are passed under "tag_ids"; the chosen ones come back as "tag_list"
        // under request code 183.
        Intent intent = new Intent(ProductManagementItemEditActivity.this, ProductCategoryChooseActivity.class);
        intent.putExtra("tag_ids", goodsTags);
        startActivityForResult(intent, 183);
    }

    /**
     * 刷新分类名
     */
    private void refreshGoodsTags() {


        // The ids are cleared first, so a null list leaves goodsTagIds empty and the label
        // unchanged.
        this.goodsTagIds = "";
        if (this.goodsTags == null) {
            return;
        }

        int t = this.goodsTags.size();
        // With no tags, the placeholder text is shown and no ids are sent.
        if (t == 0) {
            productGroupingText.setText(R.string.unset);
        } else if (t == 1) {
            GoodsTagItem tag = this.goodsTags.get(0);
            productGroupingText.setText(tag.name);
            this.goodsTagIds += tag.id;
        } else if (t > 1) {
            productGroupingText.setText(t + "个");

            for (int i = 0; i < t; i++) {
                GoodsTagItem tag = this.goodsTags.get(i);
                this.goodsTagIds += tag.id + (t - 1 == i ? "" : ",");
            }
        }
    }

    private void refreshDesc() {
        // An empty or missing description shows the placeholder string instead of blank text.
        if (StringUtils.isEmpty(goodsDesc)) {
            shopkeeperTalkContent.setText(R.string.un_write);
        } else {
            shopkeeperTalkContent.setText(goodsDesc);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are read only when the child activity returned RESULT_OK with data; canceled
        // choosers leave the current values in place.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                goodsDesc = data.getStringExtra("desc");
                refreshDesc();
            } else if (requestCode == 183) {
                // A missing "tag_list" extra sets goodsTags to null, which clears goodsTagIds and
                // keeps the old label.
                ArrayList<GoodsTagItem> tags = data.getParcelableArrayListExtra("tag_list");
                this.goodsTags = tags;

                refreshGoodsTags();
            }

        }
    }

    /**
     * Builds the bulk-profit dialog, where the user types one value and applyProfit applies it to
     * every SKU, either as a percent of the distribution price or as a fixed amount in yuan.
     */
    private void showProfitDialog () {
        final View profitEditDialog = LayoutInflater.from(ProductManagementItemEditActivity.this).
                inflate(R.layout.profit_edit_dialog_layout, null);

        profitUnitText = (TextView)profitEditDialog.findViewById(R.id.profit_unit);
        percentProfitRadio =
                (RadioButton)profitEditDialog.findViewById(R.id.radio_btn_profit_percent);
        // Percent mode is preselected; the field is reassigned on every show, so applyProfit reads
        // the mode from the dialog shown last.
        percentProfitRadio.setChecked(true);
        final EditText profitInput = (EditText)profitEditDialog.findViewById(R.id.edtInput);
        profitTypeGroup = (RadioGroup)profitEditDialog.findViewById(R.id.profit_header);
        // Switching mode changes the unit label and the allowed input: whole numbers for percent,
        // and an unsigned decimal for yuan through the key listener.
        profitTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (percentProfitRadio.isChecked()) {
                    profitUnitText.setText("%");
                    profitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    profitUnitText.setText(R.string.yuan);
                    profitInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    profitInput.setKeyListener(new DigitsKeyListener(false, true));
                }
            }
        });

        // Looks up the same input view as profitInput.
        final EditText profitEdit = (EditText) profitEditDialog.findViewById(R.id.edtInput);
        DialogUtils.createDialog(ProductManagementItemEditActivity.this, profitEditDialog)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String profitValue = profitEdit.getEditableText().toString();
                        // An empty entry only shows a tip; the dialog's default button handling
                        // still closes it.
                        if (StringUtils.isEmpty(profitValue)) {
                            ToastUtils.show(ProductManagementItemEditActivity.this, R.string.distribution_multi_profit_empty_tip);

                        } else {
                                KeyboardUtils.hideSoftInput(ProductManagementItemEditActivity.this);
                                applyProfit(profitValue);
                        }

                    }
                }
                )
                .setNegativeButton(R.string.cancel, null)
                .show();

        // The keyboard is toggled 300 ms later on a timer thread, after the dialog has had time to
        // show, and focus is then requested on the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Applies one profit value to each SKU and clamps the result into that SKU's allowed retail
     * range, then pushes both numbers to the SKU's holder.
     */
    private void applyProfit (String profitValue) {
        float profit;
        try {
            // Input that cannot be parsed, such as a lone ".", shows the same tip as an empty
            // entry and changes nothing.
            profit = Float.valueOf(profitValue);
        } catch (NumberFormatException e) {
            ToastUtils.show(this, R.string.distribution_multi_profit_empty_tip);
            return;
        }
        // The mode is read once here, so all SKUs get the same kind of profit.
        boolean isPercent = percentProfitRadio.isChecked();
        int t = skuItems.size();
        for (int i = 0; i < t; i++) {
            FenXiaoGoodsSkuItem sku = skuItems.get(i);
            DistributionSkuItemHolder view = skuViews.get(i);
            double originPrice = sku.fxPrice;
            double sellingPrice;
            double maxPrice = sku.maxRetailPrice;
            double minPrice = sku.minRetailPrice;
            double skuProfit;
            if (isPercent) {
               // Percent profit is a share of the distribution price; for example, fxPrice 50 with
               // 20 gives a profit of 10, rounded through float.
               skuProfit = (float)(originPrice * profit / 100);
            } else {
                skuProfit = profit;
            }
            // Continuing the example, the selling price becomes 50 + 10 = 60 before clamping.
            sellingPrice = skuProfit + originPrice;


            // Out-of-range prices are pinned to the nearest bound and the profit is recomputed
            // from it; with maxRetailPrice 55, the example becomes price 55 and profit 5.
            if (sellingPrice > maxPrice) {
                skuProfit = maxPrice - originPrice;
                sellingPrice = maxPrice;
            } else if (sellingPrice < minPrice){
                skuProfit = minPrice - originPrice;
                sellingPrice = minPrice;
            }

            // The SKU model and its view are both updated, so a later save reads the new
            // sellingPrice from the holder's SKU item.
            sku.skuProfit = skuProfit;
            sku.sellingPrice = sellingPrice;
            view.updateSellingPrice(sellingPrice);
            view.showProfit(skuProfit);



        }
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();

        mToolbar.setTitle(R.string.shop_product_more_edit);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductManagementItemEditActivity.this.finish();
            }
        });
    }


    /**
     * Creates one holder per SKU in list order and adds its view to the container, keeping
     * skuViews aligned with skuItems.
     */
    private void buildSkuViews () {
        int t = skuItems.size();
        for ( int i = 0; i < t; i++) {
            FenXiaoGoodsSkuItem skuItem = skuItems.get(i);
            DistributionSkuItemHolder holder = new DistributionSkuItemHolder(this, skuItem);
            // SKUs that are no longer on sale get their price highlighted, matching the warning
            // shown by showSkuChangeWarning.
            if (!skuItem.isSell) {
                holder.highlightPrice();
            }
            skuViews.add(holder);
            skuContainer.addView(holder.getItemView());
        }
    }

    /**
     * Fills the promotion section only when the product has an active activity; otherwise the
     * section keeps its layout visibility.
     */
    private void showActivityInfo () {

        FenxiaoGoodsActivityItem activityItem = goodsItem.itemActivity;
        if (activityItem != null && activityItem.isActivity) {
            productActivityView.setVisibility(View.VISIBLE);
            String beginTime = DateUtils.formatTime(activityItem.beginTime);
            String endTime = DateUtils.formatTime(activityItem.endTime);
            // If reparsing the formatted times throws, the first formatted values are kept and the
            // exception is ignored.
            try {
                beginTime = DateUtils.formatTime(Long.valueOf(beginTime));
                endTime = DateUtils.formatTime(Long.valueOf(endTime));
            } catch (Exception e ) {
            }
            String timeInfo = String.format(getString(R.string.product_activity_time_format),
                    beginTime, endTime);
            productActivityNameText.setText(activityItem.activityName);

            productActivityTimeText.setText(timeInfo);

            // Prices are shown with a yen/yuan sign placed before the raw double value.
            productActivityFxPriceText.setText("￥" + activityItem.fxPrice);
            productActivityRetailPriceText.setText("￥" + activityItem.retailPrice);
        }


    }

    /**
     * Fetches the product by alias with an empty "fields" parameter and binds it when data
     * arrives.
     */
    private void loadGoodsDetail () {
        showProgressBar();
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("alias", goodsAlias);
        apiParams.put("fields", "");
        GoodsApi.getInstance().fetchFenXiaoItem(ProductManagementItemEditActivity.this,
                apiParams, new ApiCallback<FenXiaoGoodsItem>() {

                    @Override
                    public boolean handleResponse(ResultStatus result) {
                        // Hides the progress bar on any response status before passing it to the
                        // base callback handling.
                        dismissProgressBar();
                        return super.handleResponse(result);
                    }

                    @Override
                    public void onData(FenXiaoGoodsItem data, int totalCount) {


                        // The progress bar is dismissed after binding, so it stays up while the
                        // views are filled.
                        bindGoods(data);
                        dismissProgressBar();
                    }
                });

    }

    /**
     * Copies the loaded product into the views and prepares the SKU list that pricing and saving
     * work on.
     */
    private void bindGoods (FenXiaoGoodsItem goods) {

        skuItemHeader.setVisibility(View.VISIBLE);
        productGroupingView.setVisibility(View.VISIBLE);

        // Kept as a field because the click handlers, applyProfit and saveGoods read it later.
        goodsItem = goods;


        goodsName.setText(goodsItem.name);
        goodsDesc = goodsItem.desc;
        refreshDesc();
        String distributionPersonContent = String.format(getResources().
                        getString(R.string.distribution_person_num),
                String.valueOf(goodsItem.fxCount));

        distributionPersonNum.setText(distributionPersonContent);
        showActivityInfo();
        //set Image;
        String img = goodsItem.image;

        ImageLoader.getInstance().createRequest(ProductManagementItemEditActivity.this).
                url(img + "!200x200.jpg").
                placeholder(R.drawable.goods_empty).
                into(goodsImage).
                start();

        updateGoodsTags(goodsItem.itemTags);


        // The warning starts from the product's own sale state, and the SKU loop below can only
        // turn it on.
        showPriceChangedWarning = !goodsItem.isSell;
        // A product without SKUs gets one synthesized SKU built from its product-level fields, so
        // the rest of the screen treats both cases the same way.
        if (goodsItem.skus == null || goodsItem.skus.size() == 0) {
            //prepare skuItem
            goodsItem.hasSkus = false;

            productEditOption.setVisibility(View.VISIBLE);
            multiModifyProfitButton.setVisibility(View.GONE);
            double originPrice = goodsItem.fxPrice;
            double originCost = goodsItem.price;
            // Profit is the current price minus the distribution price; for example, price 30 and
            // fxPrice 20 give a profit of 10, and the selling price starts at 30.
            double profit = originCost - originPrice;
            double sellingPrice = originCost;
            // The local names are swapped here and swapped back on assignment, so the SKU's
            // maxRetailPrice ends as the product's maxRetailPrice and its minRetailPrice as the
            // product's minRetailPrice.
            double maxPrice = goodsItem.minRetailPrice;
            double minPrice = goodsItem.maxRetailPrice;
            FenXiaoGoodsSkuItem skuItem = new FenXiaoGoodsSkuItem();
            skuItem.hasProperties = false;
            skuItem.stockNum = goodsItem.stockNum;
            skuItem.kdtGoodsId = goodsItem.kdtGoodsId;
            skuItem.fxPrice = originPrice;
            skuItem.kdtId = goodsItem.kdtId;
            skuItem.maxRetailPrice = minPrice;
            skuItem.minRetailPrice = maxPrice;
            skuItem.soldNum = goodsItem.fxCount;
            skuItem.price = sellingPrice;
            skuItem.sellingPrice = sellingPrice;
            skuItem.skuProfit = profit;
            skuItem.isSell = goodsItem.isSell;
            skuItems.add(skuItem);
            // The product now shares the skuItems list, so edits to the synthesized SKU also
            // appear through goodsItem.skus.
            goodsItem.skus = skuItems;

            showSkuChangeWarning(showPriceChangedWarning);
            buildSkuViews();

        } else {
            // Bulk profit editing is hidden when there is exactly one SKU, since that SKU can be
            // edited in its own row.
            goodsItem.hasSkus = true;
            ArrayList<FenXiaoGoodsSkuItem> skus = goodsItem.skus;
            int t = skus.size();
            if (t == 1) {
                multiModifyProfitButton.setVisibility(View.GONE);
            }
            for (int i = 0; i < t ; i++) {
                FenXiaoGoodsSkuItem skuItem = skus.get(i);
                double originCost = skuItem.price;
                double originPrice = skuItem.fxPrice;
                double sellingPrice = originCost;
                // Each SKU's selling price starts at its current price, and its profit is that
                // price minus its distribution price.
                double profit = originCost - originPrice;
                skuItem.sellingPrice = sellingPrice;
                skuItem.skuProfit = profit;
                // One SKU not on sale is enough to show the price-change warning.
                if (!skuItem.isSell) {
                    showPriceChangedWarning = true;
                }

            }
            showSkuChangeWarning(showPriceChangedWarning);
            // The server's SKU objects are shared with skuItems, so holder edits change the same
            // objects.
            skuItems.addAll(skus);
            goodsItem.skus = skus;
            buildSkuViews();
            productEditOption.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Builds the update request from the description, tag ids and SKU prices, then sends it; the
     * selling price is passed back to the caller.
     */
    private void saveGoods () {

        // Ignores taps while a save request is running.
        if (saveInProgress) {
            return;
        }
        showProgressBar();


        Map<String, String> params = new HashMap<>();
        params.put("num_iid", goodsItem.kdtGoodsId);
        params.put("desc", goodsDesc);
        params.put("tag_ids", goodsTagIds);
        double minSellingPrice = 0;
        // Without SKUs only "price" carries the value, and every SKU field is sent empty.
        if (!goodsItem.hasSkus) {
            DistributionSkuItemHolder view = skuViews.get(0);
            view.validatePrice();
            FenXiaoGoodsSkuItem skuItem = view.getSkuItem();
            params.put("price", skuItem.sellingPrice + "");
            minSellingPrice = skuItem.sellingPrice;
            params.put("sku_prices", "");
            params.put("sku_sell_status", "");
            params.put("sku_properties", "");
            params.put("sku_outer_ids", "");
            params.put("sku_quantities", "");
        } else {
            // The first SKU is validated and used as the starting minimum; buildSkuParams then
            // lowers it across all SKUs.
            DistributionSkuItemHolder view = skuViews.get(0);
            view.validatePrice();
            FenXiaoGoodsSkuItem skuItem = view.getSkuItem();
            minSellingPrice = skuItem.sellingPrice;
            params = buildSkuParams(minSellingPrice, params);
            // Reads back the minimum that buildSkuParams stored as "price", so the result matches
            // the value that was sent.
            minSellingPrice = Double.parseDouble(params.get("price"));
        }
        // Set only after the parameters are built, just before the request goes out.
        saveInProgress = true;

        final double finalMinSellingPrice = minSellingPrice;
        GoodsApi.getInstance().updateFenXiaoItem(ProductManagementItemEditActivity.this,
                params, new ApiCallback<FenXiaoGoodsItem>() {

                    @Override
                    public boolean handleResponse(ResultStatus result) {
                        // Both flags are cleared here so the user can retry after a failure.
                        saveInProgress = false;
                        saveAndUpShelfPending = false;
                        dismissProgressBar();
                        return super.handleResponse(result);
                    }

                    @Override
                    public void onData(FenXiaoGoodsItem data, int totalCount) {
                        // Only saveInProgress is reset on success, so a pending listing request
                        // still runs in finishWithResult.
                        saveInProgress = false;
                        // The returned price is replaced with the minimum selling price, rounded
                        // to at most two decimals with a dot separator; for example, 9.999 becomes
                        // 10 and 19.9 stays 19.9.
                        data.price = Double.parseDouble(new DecimalFormat("#.##",
                                DecimalFormatSymbols.getInstance(Locale.US)).format(finalMinSellingPrice));
                        finishWithResult(data);
                    }
                });


    }

    /**
     * Serializes each holder's SKU into a JSON array by string concatenation and records the
     * lowest selling price found.
     */
    private Map<String, String> buildSkuParams (double minPrice, Map<String, String> params) {
        String sellStatuses = "";
        double minSellingPrice = minPrice;


        // Each SKU adds one object that ends with a comma; the last comma is removed below.
        String skuWithJson = "[";
        for (DistributionSkuItemHolder holder : skuViews) {
            // Commits the holder's pending input to its SKU item before the values are read.
            holder.finishEditing();
            FenXiaoGoodsSkuItem skuItem = holder.getSkuItem();
            String currentJson = "{\"sku_price\":\"" + skuItem.sellingPrice + "\",";

            currentJson += "\"sku_quantity\":\"" + skuItem.stockNum + "\",";
            currentJson += "\"sku_outer_id\":\"" + skuItem.kdtGoodsSkuId + "\",";
            currentJson += holder.buildPropertyJson();
            currentJson += "},";

            skuWithJson += currentJson;
            // Starts from minPrice, so the result is never above the caller's seed value.
            minSellingPrice = Math.min(minSellingPrice, skuItem.sellingPrice);

            // Every SKU is sent with sale status 1, so two SKUs give "1,1".
            sellStatuses += "1,";
        }

        // A length above 2 means at least one object was added, so the trailing comma is dropped;
        // with no holders the result is "[]".
        if(skuWithJson.length() > 2){
            skuWithJson = skuWithJson.substring(0, skuWithJson.length() - 1);
        }
        skuWithJson += "]";

        // Removes the trailing comma when at least one status was added.
        if(sellStatuses.length() > 1){
            sellStatuses = sellStatuses.substring(0, sellStatuses.length() - 1);
        }

        params.put("sku_sell_status", sellStatuses);
        // Overwrites any earlier "price" entry with the minimum across all SKUs.
        params.put("price", minSellingPrice + "");
        params.put("sku_with_json", skuWithJson);
        return params;

    }

    /**
     * Packs the saved product into resultIntent, then either finishes with RESULT_OK or hands off
     * to upShelfGoods for the listing step.
     */
    private void finishWithResult (FenXiaoGoodsItem data) {
        Map<String,String> editResult = new HashMap<>();
        editResult.put("kdt_goods_id", data.kdtGoodsId);
        editResult.put("goods_price", data.price + "");
        editResult.put("goods_profit", data.profit + "");
        resultIntent = new Intent();
        // The cast to HashMap makes putExtra store the map as a Serializable.
        resultIntent.putExtra("edit_result", (HashMap)editResult);
        // Returns the current tags so the caller can refresh its category display without
        // reloading.
        resultIntent.putParcelableArrayListExtra("tag_list", goodsTags);
        FenXiaoGoodsItem shopProductData = new FenXiaoGoodsItem(data.name, data.shareUrl,
                data.image, data.kdtGoodsId, data.alias, data.price);

        resultIntent.putExtra("shop_product_data", (Parcelable)shopProductData);
        resultIntent.putExtra(EDIT_FROM, editFrom);

        // In the listing path the progress bar stays visible and setResult is left to
        // upShelfGoods.
        if (saveAndUpShelfPending){
            resultIntent.putExtra(EXTRA_SAVE_AND_UP_SHELF, true);
            upShelfGoods(data);
        } else {
            // The original shelf state is echoed back only when no listing was requested.
            resultIntent.putExtra(EXTRA_PRODUCT_SHELF_STATE, shelfState);
            dismissProgressBar();
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * The pending flag blocks repeated taps until the save or listing response clears it.
     */
    private void saveAndUpShelf () {
        if (!saveAndUpShelfPending) {
            saveAndUpShelfPending = true;
            saveGoods();
        }
    }

    /**
     * Lists the just-saved product by id; on success it marks resultIntent with "up_shelf" and
     * finishes with RESULT_OK.
     */
    private void upShelfGoods(FenXiaoGoodsItem data) {

        Map<String,String> params = new HashMap<>();
        params.put("num_iid", data.kdtGoodsId);
        GoodsApi.getInstance().listItem(ProductManagementItemEditActivity.this, params,
                new ApiCallback<GoodsDetailItem>() {

                    @Override
                    public boolean handleResponse(ResultStatus result) {
                        saveAndUpShelfPending = false;
                        dismissProgressBar();
                        // These two result codes show the server message in a dialog and return
                        // true instead of deferring to the base handling; that dialog's OK
                        // finishes the activity without calling setResult here.
                        if (50104 == result.getCode() || 50105 == result.getCode()) {
                            showErrorDialog(result.getMsg());
                            return true;
                        }
                        return super.handleResponse(result);
                    }

                    @Override
                    public void onData(GoodsDetailItem data, int totalCount) {
                        // The extras added in finishWithResult are kept, and these two flags are
                        // added before the result is set.
                        resultIntent.putExtra("up_shelf", true);
                        resultIntent.putExtra(EXTRA_SAVE_AND_UP_SHELF, true);
                        setResult(RESULT_OK,resultIntent);
                        saveAndUpShelfPending = false;
                        dismissProgressBar();
                        finish();
                    }
                });
    }

    /**
     * Shows a message dialog whose only button closes the activity.
     */
    private void showErrorDialog (String msg) {
        DialogUtils.createMessageDialog(ProductManagementItemEditActivity.this, msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }
                )
                .show();
    }

    /**
     * Shows or hides the warning banner; when shown, the fixed substring passed here is
     * highlighted in the selected-type color.
     */
    private void showSkuChangeWarning(boolean show) {
        if (show) {
            priceChangedWarningLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder =
                    StringUtils.highlightText(getString(R.string.distribution_sku_change_warning_detail),
                            "红色",
                            ProductManagementItemEditActivity.this.getResources().getColor(R.color.add_goods_type_selected_color));
            // If highlightText returns null, the message text keeps whatever the layout already
            // set.
            if(null != spannableStringBuilder){
                priceChangedMsgText.setText(spannableStringBuilder);
            }

        } else {
            priceChangedWarningLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves only the three launch values, matching what onCreate restores; the product is reloaded
     * rather than restored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EDIT_FROM,editFrom);
        outState.putString(EXTRA_PRODUCT_SHELF_STATE,shelfState);
        outState.putString(GOODS_ALIAS, goodsAlias);

    }


}
