/*
 * Loads one distribution goods item by the alias passed in the launching intent, shows its price
 * rows, and lets the user set a selling profit, a recommendation text and shop tags before putting
 * the goods on the user's shelf. onCreate binds the views and starts loadGoodsDetail, whose
 * callback runs bindGoods to fill skuItems and build one DistributionSkuItemHolder per entry in
 * skuItemViews. The two lists stay index-aligned: applyProfit writes prices into both, and
 * submitShelf reads the final prices back from the holders. Text and tag edits come back through
 * onActivityResult. A successful submit saves the share record, builds a result intent and
 * finishes with RESULT_OK.
 */
package com.dornevik.wxd.goods.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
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
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.GrowingIOUtil;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.FenXiaoGoodsItemFetcher;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.goods.api.entity.FenxiaoGoodsActivityItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.widget.DistributionSkuItemHolder;
import com.dornevik.wxd.market.api.MarketService;
import com.dornevik.wxd.market.api.entity.ShareInfo;
import com.dornevik.wxd.market.api.entity.SupplierGoods;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.mobile.remote.error.observer.ToastErrorObserver;
import com.youzan.mobile.remote.response.ApiException;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 单个商品分销上架
 */
public class MarketGoodsUpShelfActivity extends BaseActivity {
    /**
     * Intent extra keys. GOODS_ALIAS and GO_FOR_BUY_GOODS are read from the launching intent.
     * RESULT_NUMBER and RESULT_FROM are copied into the shelf request when present. The rest are
     * keys of the result intent built in handleShelfResult.
     */
    public static final String GOODS_ALIAS = "goods_alias";
    public static final String GO_FOR_BUY_GOODS = "go_for_buy_goods";
    public static final String NUM_IID = "num_iid";
    public static final String GOODS_NAME = "goods_name";
    public static final String IMAGE_URL = "image_url";
    public static final String IS_NEED_TO_SHARE = "is_need_to_share";
    public static final String SHARE_URL = "share_url";
    public static final String PRICE = "price";
    public static final String RESULT_FROM = "result_from";
    public static final String RESULT_NUMBER = "result_number";
    public static final String SELLER_ALIAS = "seller_alias";

    /**
     * Request code for the tag selection screen; onActivityResult uses it to tell that reply apart
     * from the one for requestCodeDesc.
     */
    public static final int REQUEST_MODIFY_PRODUCT_CATEGORY = 0xb7;
    private boolean goForBuyGoods;
    /**
     * Request code for the recommendation text screen opened by openShopkeeperTalk; its reply
     * carries the new text under the "desc" extra.
     */
    private final int requestCodeDesc = 1;  //获取描述代码
    // Layout view
    private Button multiSetProfitButton;
    private Button appendToShopButton;

    private LinearLayout skuContainer;
    private View skuItemHeader;
    private ImageView goodsImg;
    private TextView goodsName;
    private TextView distributionPersonNum;

    /**
     * Assigned only in bindGoods after a successful load. The detail, activity-rule and submit
     * handlers all dereference it, so they depend on the load having completed first.
     */
    private FenXiaoGoodsItem goodsItem;
    /**
     * One entry per price row, kept index-aligned with skuItemViews: entry i is the model behind
     * holder i. applyProfit reads both lists with the same index.
     */
    private ArrayList<FenXiaoGoodsSkuItem> skuItems;  //sku 数据
    /**
     * Stays null until the tag screen returns a list; onActivityResult then replaces it wholesale
     * and updateTagSummary derives tagIds from it.
     */
    private ArrayList<GoodsTagItem> tags;
    // Cached view of sku item.
    private List<DistributionSkuItemHolder> skuItemViews;
    
    // Item's alias.
    private String goodsAlias;
    
    /**
     * Blocks a second shelf request while one is outstanding. Both the success callback and the
     * API error callback in submitShelf clear it.
     */
    private boolean isSubmitting = false;

    /**
     * Made visible by bindGoods in both the no-SKU and the multi-SKU branches, once rows have been
     * added.
     */
    private View productAddOption;
    
    /**
     * These three views are re-bound every time showProfitDialog inflates a new dialog.
     * applyProfit reads percentRadio, so it may only run after the dialog has been built at least
     * once.
     */
    private RadioGroup profitHeader;
    private RadioButton percentRadio;
    private TextView profitUnit;
    private View shopProductGroupingView;
    private TextView shopProductGroupingText;
    // 活动相关
    private View productActivityView;
    private TextView productActivityNameText;
    private TextView productActivityTimeText;
    private TextView productActivityFxPriceText;
    private TextView productActivityRetailPriceText;
    private View productActivityRuleView;

    /**
     * Starts empty and is sent as the "desc" request parameter. It is replaced by whatever text
     * the recommendation screen returns.
     */
    private String desc = "";  //让分销商帮助卖货的文案
    /**
     * Built by handleShelfResult and passed to setResult in finishWithResult.
     */
    private Intent resultIntent = null;
    private boolean isLoaded = false;

    /**
     * Comma-separated tag ids rebuilt by updateTagSummary and sent unchanged as "tag_ids"; empty
     * when no tag has been chosen.
     */
    private String tagIds = "";

    /**
     * The back arrow finishes without calling setResult, so the caller receives the default
     * cancelled result.
     */
    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.goods_more_on_sale);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists are created before loadGoodsDetail because bindGoods appends to them. The load
        // is started last so that every view field is bound before its callback can run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_goods_detail);
        setupToolbar();
        skuItems = new ArrayList<FenXiaoGoodsSkuItem>();
        skuItemViews = new ArrayList<DistributionSkuItemHolder>();
        skuItemHeader = findViewById(R.id.sku_item_header);
        skuItemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetailPage();
            }
        });
        goodsImg = (ImageView) findViewById(R.id.goods_img);
        goodsName = (TextView) findViewById(R.id.goods_name);
        distributionPersonNum = (TextView) findViewById(R.id.distribution_person_num);
        skuContainer = (LinearLayout) findViewById(R.id.sku_container);
        productAddOption = findViewById(R.id.product_add_option);
        multiSetProfitButton = (Button) findViewById(R.id.btn_multi_set_profit);
        multiSetProfitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfitDialog();
            }
        });
        appendToShopButton = (Button) findViewById(R.id.btn_append_to_shop);
        appendToShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitShelf();
            }
        });

        // The alias selects which goods loadGoodsDetail fetches and is echoed back in the result
        // intent.
        goodsAlias = getIntent().getStringExtra(GOODS_ALIAS);
        goForBuyGoods = getIntent().getBooleanExtra(GO_FOR_BUY_GOODS, false);

        shopkeeperTalkView = findViewById(R.id.shopkeeper_talk);

        shopkeeperTalkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopkeeperTalk();
            }
        });
        shopkeeperTalkContent = (TextView) findViewById(R.id.shopkeeper_talk_content);
        shopProductGroupingView = findViewById(R.id.shop_product_grouping_view);
        shopProductGroupingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTagSelect();
            }
        });
        shopProductGroupingText = (TextView) findViewById(R.id.shop_product_grouping_text);

        //活动相关
        productActivityView = findViewById(R.id.product_activity_view);
        productActivityNameText = (TextView) findViewById(R.id.product_activity_name_text);
        productActivityTimeText = (TextView) findViewById(R.id.product_activity_time_text);
        productActivityFxPriceText = (TextView) findViewById(R.id.product_activity_fx_price_text);
        productActivityRetailPriceText = (TextView) findViewById(R.id.product_activity_retail_price_text);
        productActivityRuleView = findViewById(R.id.product_activity_rule);
        productActivityRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // goodsItem is read at click time; bindActivityInfo makes this section visible
                // only when activity data is present.
                WebRouter.openWebConfig(MarketGoodsUpShelfActivity.this, WebConfig.forUrl(goodsItem.itemActivity.detailUrl).setCanRefresh(false));
            }
        });
        loadGoodsDetail();
    }

    /**
     * Opens the goods detail web page with the goods name as its title; this needs goodsItem to be
     * loaded already.
     */
    private void openDetailPage() {
        WebRouter.openWebConfig(MarketGoodsUpShelfActivity.this, WebConfig.forUrl(goodsItem.fenxiaoDetailUrl).setTitle(goodsItem.name).setTitleStyle(WebConstants.TITLE_STYLE_NORMAL));
    }

    private void openShopkeeperTalk() {
        // Passes the current text so the editor opens with it. The edited text comes back in
        // onActivityResult under requestCodeDesc.
        ARouter.getInstance().build("/market/shoprecommend").withString("desc", desc).navigation(this, requestCodeDesc);
    }

    private void openTagSelect() {
        // Sends the current selection under "tag_ids"; the chosen list comes back in
        // onActivityResult under "tag_list".
        ARouter.getInstance().build("/goods/category/selectwithadd").withParcelableArrayList("tag_ids", tags).navigation(this, REQUEST_MODIFY_PRODUCT_CATEGORY);
    }

    /**
     * Rebuilds both the on-screen label and tagIds from tags, resetting tagIds first so stale ids
     * never remain.
     */
    private void updateTagSummary() {
        tagIds = "";
        final int size = tags.size();
        if (size == 0) {
            shopProductGroupingText.setText(R.string.unset);
        } else if (size == 1) {
            final GoodsTagItem tag = tags.get(0);
            shopProductGroupingText.setText(tag.name);
            tagIds = "" + tag.id;
        } else {
            // With several tags the label shows only their count. For example, ids 3, 7 and 9 give
            // the label "3" and tagIds "3,7,9"; the comma is skipped after the last index.
            shopProductGroupingText.setText("" + size);
            for (int i = 0; i < size; i++) {
                final GoodsTagItem tag = tags.get(i);
                tagIds += tag.id + ((size - 1 == i) ? "" : ",");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled screen or a missing data intent leaves desc and tags as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == requestCodeDesc) {
                desc = data.getStringExtra("desc");
                updateDescText();
            } else if (requestCode == REQUEST_MODIFY_PRODUCT_CATEGORY) {
                tags = data.getParcelableArrayListExtra("tag_list");
                updateTagSummary();
            }
        }
    }

    private View shopkeeperTalkView;
    private TextView shopkeeperTalkContent;

    /**
     * An empty text shows the "unwritten" placeholder instead of a blank label.
     */
    private void updateDescText() {
        if (StringUtils.isEmpty(desc)) {
            shopkeeperTalkContent.setText(R.string.un_write);
        } else {
            shopkeeperTalkContent.setText(desc);
        }
    }
    
    /**
     * Inflates a new dialog on each call, with percent mode preselected. OK passes the raw text to
     * applyProfit unless it is empty, in which case a tip is shown and nothing changes.
     */
    private void showProfitDialog() {
        
        final View groupLayout = LayoutInflater.from(this).inflate(R.layout.profit_edit_dialog_layout, null);
        profitUnit = (TextView) groupLayout.findViewById(R.id.profit_unit);
        final EditText inputText = (EditText) groupLayout.findViewById(R.id.edtInput);
        percentRadio = (RadioButton) groupLayout.findViewById(R.id.radio_btn_profit_percent);
        // The percent button is checked before the listener is attached, so the listener does not
        // fire for this initial state; the unit label and input type start as the layout defines
        // them.
        percentRadio.setChecked(true);
        profitHeader = (RadioGroup) groupLayout.findViewById(R.id.profit_header);
        profitHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup radioGroup, final int i) {
                // Percent mode limits input to whole numbers. Amount mode switches the unit to
                // yuan and accepts unsigned decimals through DigitsKeyListener(false, true).
                if(percentRadio.isChecked()) {
                    profitUnit.setText("%");
                    inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    profitUnit.setText(R.string.yuan);
                    inputText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    inputText.setKeyListener(new DigitsKeyListener(false, true));
                }
            }
        });
        // Looks up the same view as inputText, by the same id.
        final EditText edtInput = (EditText) groupLayout.findViewById(R.id.edtInput);
               
        DialogUtils.buildDialog(this, groupLayout)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String inputProfit = edtInput.getEditableText().toString();
                        if (StringUtils.isEmpty(inputProfit)) {
                            ToastUtils.show(MarketGoodsUpShelfActivity.this, R.string.distribution_multi_profit_empty_tip);
                        } else {
                            applyProfit(inputProfit);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show();

        // The keyboard is requested only after the dialog has been shown.
        showSoftInputDelayed(edtInput);
    }

    private Handler handler = new Handler();

    /**
     * Posts with a 300 ms delay so the keyboard toggle and focus request run after the dialog
     * window is up. Nothing is posted if either the handler or the field is null.
     */
    private void showSoftInputDelayed(final EditText inputEdit) {
        if (handler != null && inputEdit != null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) MarketGoodsUpShelfActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    inputEdit.requestFocus();
                }
            }, 300);
        }
    }

    
    /**
     * Applies one profit value to every row. Text that cannot be parsed as a number shows the same
     * tip as empty input and leaves all prices unchanged.
     */
    private void applyProfit(final String inputProfit) {

        float inputNum;
        try {
            inputNum = Float.valueOf(inputProfit);
        } catch (NumberFormatException e) {
            ToastUtils.show(this, R.string.distribution_multi_profit_empty_tip);
            return;
        }
        boolean isPercentUnit = percentRadio.isChecked();
        int count = skuItems.size();
        for (int i = 0; i < count; i++) {
            FenXiaoGoodsSkuItem skuItem = skuItems.get(i);
            DistributionSkuItemHolder skuItemView = skuItemViews.get(i);

            double fxPrice = skuItem.fxPrice;
            double maxRetailPrice = skuItem.maxRetailPrice;
            double minRetailPrice = skuItem.minRetailPrice;
            double profit;
            if (isPercentUnit) {
                // In percent mode the profit is that share of each row's distribution price. For
                // example, input 20 with fxPrice 50 gives a profit of 10. The result passes
                // through float, so it carries float precision.
                profit = (float) (inputNum * fxPrice / 100);
            } else {
                profit = inputNum;
            }
            // Keep the selling price within the allowed retail range.
            double sellingPrice =  fxPrice + profit;
            // The selling price is clamped into [minRetailPrice, maxRetailPrice] and the profit is
            // recomputed from the clamped price. For example, fxPrice 50 plus profit 10 gives 60;
            // with a max of 55 the price becomes 55 and the profit 5. A fixed input of 3 with a
            // min of 60 gives 53, which is raised to 60 with a profit of 10.
            if (sellingPrice > maxRetailPrice) {
                sellingPrice = maxRetailPrice;
                profit = sellingPrice - fxPrice;
            } else if (sellingPrice < minRetailPrice) {
                sellingPrice = minRetailPrice;
                profit = sellingPrice - fxPrice;
            }
            // Both the model and the row view are updated, so submitShelf, which reads through the
            // holder, sees the new price.
            skuItem.skuProfit = profit;
            skuItem.sellingPrice = sellingPrice;

            skuItemView.updateSellingPrice(sellingPrice);
            skuItemView.showProfit(profit);
        }
    }
    
    /**
     * Builds one holder per skuItems entry in order and appends its view, which keeps skuItemViews
     * index-aligned with skuItems. It is called once from bindGoods, after skuItems has been
     * filled.
     */
    private void addSkuViews() {
        int count = skuItems.size();
        for (int i = 0; i < count; i++) {
            DistributionSkuItemHolder itemHolder = new DistributionSkuItemHolder(this, skuItems.get(i));
            skuItemViews.add(itemHolder);
            skuContainer.addView(itemHolder.getItemView());
        }
    }

    /**
     * Fills the promotion section only when activity data exists and isActivity is true; otherwise
     * the section keeps its existing visibility.
     */
    private void bindActivityInfo() {
        final FenxiaoGoodsActivityItem itemActivity = goodsItem.itemActivity;
        if (itemActivity != null && itemActivity.isActivity) {
            productActivityView.setVisibility(View.VISIBLE);
            String begin = DateUtils.formatDate(itemActivity.beginTime);
            String end = DateUtils.formatDate(itemActivity.endTime);
            try {
                final long startTime = Long.valueOf(begin);
                final long endTime = Long.valueOf(end);
                begin = DateUtils.formatDate(startTime);
                end = DateUtils.formatDate(endTime);
            } catch (Exception e) {

            }
            // Inserts the begin and end strings into the localized time-range template.
            final String time = String.format(getString(R.string.product_activity_time_format), begin, end);
            productActivityNameText.setText(itemActivity.activityName);
            productActivityTimeText.setText(time);
            productActivityFxPriceText.setText("￥" + itemActivity.fxPrice);
            productActivityRetailPriceText.setText("￥" + itemActivity.retailPrice);
        }
    }
    
    /**
     * Shows progress until the fetch succeeds or fails. The goods service is resolved
     * asynchronously by name and then asked for the item by goodsAlias. On error only the progress
     * bar is dismissed, so the screen stays unfilled and goodsItem stays null.
     */
    private void loadGoodsDetail() {
        showProgressBar();
        Map params = new HashMap();
        params.put("alias", goodsAlias);
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.goods.api.entity.GoodsService", new ServiceCallback<FenXiaoGoodsItemFetcher>() {
            @Override
            protected void onServiceFetched(final FenXiaoGoodsItemFetcher service) {
                service.fetchFenXiaoGoodsItem(MarketGoodsUpShelfActivity.this, goodsAlias, null)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The stream emits plain Objects, so each one is cast to
                                // FenXiaoGoodsItem before binding.
                                onGoodsLoaded((FenXiaoGoodsItem) o);
                            }

                            public void onGoodsLoaded(final FenXiaoGoodsItem fenXiaoGoodsItem) throws Exception {
                                bindGoods(fenXiaoGoodsItem);
                                dismissProgressBar();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onGoodsLoadError(throwable);
                            }

                            public void onGoodsLoadError(final Throwable e) throws Exception {
                                dismissProgressBar();
                            }
                        });
            }
        });
    }
    
    /**
     * Shows the item header and tag row, then turns the loaded data into price rows. Every row's
     * initial selling price is the suggested retail price, and its profit is that price minus the
     * distribution price.
     */
    private void bindGoods(final FenXiaoGoodsItem goodsItem) {
        skuItemHeader.setVisibility(View.VISIBLE);
        shopProductGroupingView.setVisibility(View.VISIBLE);
        this.goodsItem = goodsItem;

        goodsName.setText(this.goodsItem.name);

        String text = String.format(getResources().getString(R.string.distribution_person_num), this.goodsItem.fxCount);
        distributionPersonNum.setText(text);

        bindActivityInfo();

        String goodsImgUrl = this.goodsItem.image;
        ImageLoader.getInstance().with(this)
                .load(goodsImgUrl + "!200x200.jpg")
                .placeholder(R.drawable.goods_empty)
                .into(goodsImg).display();

        ArrayList<FenXiaoGoodsSkuItem> skus = this.goodsItem.skus;
        // With no SKU list, a single row is synthesized from goods-level fields so that rows,
        // profit editing and submit all work the same way. hasSkus set to false makes submitShelf
        // send one price with empty SKU fields. The bulk-profit button is hidden because there is
        // only one row.
        if (skus == null) {
            this.goodsItem.hasSkus = false;
            multiSetProfitButton.setVisibility(View.GONE);
            productAddOption.setVisibility(View.VISIBLE);

            double fxPrice = this.goodsItem.fxPrice;
            double suggestRetailPrice = this.goodsItem.suggestRetailPrice;
            // For example, a suggested retail price of 80 and a distribution price of 60 start the
            // row with a profit of 20.
            double profit = suggestRetailPrice - fxPrice;
            double minRetailPrice = this.goodsItem.minRetailPrice;
            double maxRetailPrice = this.goodsItem.maxRetailPrice;

            FenXiaoGoodsSkuItem fenXiaoGoodsSkuItem = new FenXiaoGoodsSkuItem();
            fenXiaoGoodsSkuItem.hasProperties = false;
            fenXiaoGoodsSkuItem.stockNum = this.goodsItem.stockNum;
            fenXiaoGoodsSkuItem.kdtGoodsId = this.goodsItem.kdtGoodsId;
            fenXiaoGoodsSkuItem.fxPrice = fxPrice;
            fenXiaoGoodsSkuItem.kdtId = this.goodsItem.kdtId;
            fenXiaoGoodsSkuItem.maxRetailPrice = maxRetailPrice;
            fenXiaoGoodsSkuItem.minRetailPrice = minRetailPrice;
            fenXiaoGoodsSkuItem.soldNum = this.goodsItem.fxCount;
            fenXiaoGoodsSkuItem.price = suggestRetailPrice;
            fenXiaoGoodsSkuItem.sellingPrice = suggestRetailPrice;
            fenXiaoGoodsSkuItem.skuProfit = profit;

            skuItems.add(fenXiaoGoodsSkuItem);
            // Points the goods' SKU list at skuItems, so both refer to the same single synthesized
            // row.
            this.goodsItem.skus = skuItems;
            addSkuViews();
        } else {
            int skuCount = skus.size();
            // With one SKU the bulk button is hidden, since the row can be edited directly.
            if (skuCount == 1) {
                multiSetProfitButton.setVisibility(View.GONE);
            }
            
            // Initial prices are written into the SKU objects before addSkuViews, so each holder
            // is built with these values.
            for (int i=0; i<skuCount; i++) {
                FenXiaoGoodsSkuItem fenXiaoGoodsSkuItem = skus.get(i);
                double suggestRetailPrice = fenXiaoGoodsSkuItem.suggestRetailPrice;
                double profit = suggestRetailPrice - fenXiaoGoodsSkuItem.fxPrice;
                fenXiaoGoodsSkuItem.sellingPrice = suggestRetailPrice;
                fenXiaoGoodsSkuItem.skuProfit = profit;
            }
            skuItems.addAll(skus);
            this.goodsItem.skus = skus;
            addSkuViews();
            productAddOption.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Sends the shelf request only when none is outstanding. It tracks an event, collects the
     * goods ids, text, tags and optional source extras, then adds pricing that depends on hasSkus
     * before calling the market service.
     */
    private void submitShelf() {
        if (!isSubmitting) {
            GrowingIOUtil.trackEvent("goodssearch.share", null)
                    .setCS1("kdt_id", ShopSession.getInstance().getKdtId())
                    .setCS2("admin_id", String.valueOf(UserInfoStore.getInstance().getAdminId()));

            showProgressBar();
            final Map params = new HashMap();
                        
            params.put("origin_kdt_id", goodsItem.kdtId);
            params.put("kdt_goods_id", goodsItem.kdtGoodsId);
            params.put("desc", desc);
            params.put("tag_ids", tagIds);
            // The source extras are forwarded only when the launching intent actually carries
            // them.
            if (getIntent() != null) {
                String resultNumber = getIntent().getStringExtra(RESULT_NUMBER);
                if (resultNumber != null) {
                    params.put(RESULT_NUMBER, resultNumber);
                }
                String resultFrom = getIntent().getStringExtra(RESULT_FROM);
                if (resultFrom != null) {
                    params.put(RESULT_FROM, resultFrom);
                }
            }

            // Single-price path: the holder validates its price before sellingPrice is read, and
            // the SKU fields are sent as empty strings.
            if (!goodsItem.hasSkus) {
                FenXiaoGoodsSkuItem fenXiaoGoodsSkuItem = skuItems.get(0);
                DistributionSkuItemHolder holder = skuItemViews.get(0);
                holder.validatePrice();
                params.put("price", ""+fenXiaoGoodsSkuItem.sellingPrice);
                params.put("sku_prices", "");
                params.put("sku_sell_status", "");
                params.put("sku_ids", "");
            } else {
                String sku_sell_price = "";
                String sku_status = "";
                String sku_ids = "";
                double price;
                // Multi-SKU path: price is seeded from the first row and then lowered to the
                // minimum over all rows in the loop. For example, rows at 12.5 and 10 give price
                // 10.0, sku_prices "12.50,10.00", sku_sell_status "1,1" and sku_ids as the two ids
                // joined by a comma. validatePrice runs on each holder before its price is read.
                DistributionSkuItemHolder holder = skuItemViews.get(0);
                holder.validatePrice();
                price = holder.getSkuItem().sellingPrice;

                int size = skuItemViews.size();
                LogUtil.logError("","size = " + size);

                for(int i = 0; i < size; ++i) {
                    holder = skuItemViews.get(i);
                    holder.validatePrice();
                    FenXiaoGoodsSkuItem skuItem = holder.getSkuItem();
                    double sell_price = skuItem.sellingPrice;
                    price = Math.min(price, sell_price);
                    LogUtil.logError("", "" + String.format("%1$.2f", sell_price));
                    // Locale.US fixes the decimal separator as a dot, with exactly two decimals
                    // per row.
                    sku_sell_price += String.format(String.format(Locale.US, "%1$.2f", sell_price));
                    // Every row is sent with sell status "1".
                    sku_status += "1";
                    sku_ids += skuItem.kdtGoodsSkuId;
                    if (i + 1 < size) {
                        sku_sell_price += ",";
                        sku_status += ",";
                        sku_ids += ",";
                    }
                }
                // The overall price is built by string concatenation of a double, giving for
                // example "10.0", not the two-decimal form used in sku_prices.
                params.put("price", ""+price);
                params.put("sku_prices", ""+sku_sell_price);
                params.put("sku_sell_status", sku_status);
                params.put("sku_ids", sku_ids);
            }
            // Fixed values sent with every shelf request.
            params.put("display", "1");
            params.put("address_id", "0");

            ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.market.api.MarketService",
                    new ServiceCallback<MarketService>() {
                        @Override
                        protected void onServiceFetched(final MarketService service) {
                            // The response is delivered as an Object and cast to ShareInfo before
                            // it is handled.
                            service.getSupplierList(MarketGoodsUpShelfActivity.this, params)
                                    .subscribe(new ToastErrorObserver<Object>(MarketGoodsUpShelfActivity.this) {
                                        @Override
                                        public void onNext(final Object shareInfo) {
                                            onShareInfo((ShareInfo) shareInfo);
                                        }

                                        public void onShareInfo(final ShareInfo shareInfo) {
                                            // A null ShareInfo only unlocks submit and hides
                                            // progress; the activity stays open without a result.
                                            if (shareInfo != null) {
                                                MarketGoodsUpShelfActivity.this.handleShelfResult(shareInfo);
                                            }
                                            isSubmitting = false;
                                            dismissProgressBar();
                                        }

                                        @Override
                                        public void onApiError(final ApiException error) {
                                            super.onApiError(error);
                                            isSubmitting = false;
                                            dismissProgressBar();
                                            if (50204 == error.code) {
                                                if (ShopSession.getInstance().isAutoAuthorized()) {
                                                    ShopSession.getInstance().setAutoAuthorized(false);
                                                }
                                            }
                                        }
                                    });
                        }
                    });
            // Set once the request has been queued; the callbacks above clear it again.
            isSubmitting = true;
        }
    }

    /**
     * Builds a SupplierGoods record from the loaded goods and the returned share data, with
     * upShelf true, and saves it through the market service. No completion is observed here.
     */
    private void uploadShareInfo(String numIid, String shareUrl, String alias) {
        final SupplierGoods request = new SupplierGoods();
        request.kdtGoodsId = goodsItem.kdtGoodsId;
        request.numIid = numIid;
        request.shareUrl = shareUrl;
        request.sellerAlias = alias;
        request.upShelf = true;
        request.imageUrl = goodsItem.image;
        request.goodsName = goodsItem.name;
        request.price = "" + goodsItem.price;

        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.market.api.MarketService",
                new ServiceCallback<MarketService>() {
                    @Override
                    protected void onServiceFetched(final MarketService service) {
                        service.saveSupplier(request);
                    }
                });

    }
    
    /**
     * Order of steps: save the share record, build the result intent, report the addition if
     * reporting is enabled, then finish with RESULT_OK.
     */
    private void handleShelfResult(final ShareInfo shareInfo) {
        String sellerAlias = shareInfo.alias;
        String numIid = shareInfo.numIid;
        String shareUrl = shareInfo.shareUrl;
        uploadShareInfo(numIid, shareUrl, sellerAlias);
        
        resultIntent = new Intent();
        resultIntent.putExtra(GOODS_ALIAS, goodsAlias);
        resultIntent.putExtra(SELLER_ALIAS, sellerAlias);
        resultIntent.putExtra(NUM_IID, numIid);
        resultIntent.putExtra(SHARE_URL, shareUrl);
        resultIntent.putExtra(IMAGE_URL, goodsItem.image);
        resultIntent.putExtra(GOODS_NAME, goodsItem.name);
        resultIntent.putExtra(IS_NEED_TO_SHARE, true);
        resultIntent.putExtra(PRICE, "" + goodsItem.price);
        
        if (ShopSession.getInstance().isReportEnabled()) {
            // The reported source label depends only on the global
            // AnalyticsTracker.trackingEnabled flag.
            String source = AnalyticsTracker.trackingEnabled ? "wxd_search" : "wxd_list";
            AnalyticsTracker.reportGoodsAdded(goodsItem.kdtGoodsId,
                    source);
        }
        finishWithResult();
    }

    /**
     * Returns resultIntent, built by handleShelfResult, to the caller as RESULT_OK and closes the
     * screen.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

}
