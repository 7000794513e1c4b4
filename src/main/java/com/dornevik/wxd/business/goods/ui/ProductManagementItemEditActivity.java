/*
 * Loads one distribution goods item by its alias and shows its image, name, distributor count,
 * promotion, tags and shopkeeper note. It also lets the user edit each SKU's retail price before
 * saving. onCreate wires the views and calls loadGoods, and bindGoods then fills skuItems and
 * builds one SkuEditItemView per entry into skuViews, in the same order, so applyProfit and
 * saveEdit can pair them by index. Tags and the note are edited in child activities and come back
 * through onActivityResult. Saving posts either a single price or a per-SKU JSON array; the
 * save-and-shelve path chains upShelf after a successful update before finishing with a result
 * Intent.
 */
package com.dornevik.wxd.business.goods.ui;

import android.content.Context;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.goods.api.GoodsApi;
import com.dornevik.wxd.business.goods.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.business.goods.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.business.goods.entity.FenxiaoGoodsActivityItem;
import com.dornevik.wxd.business.goods.entity.GoodsDetailItem;
import com.dornevik.wxd.business.goods.entity.GoodsTagItem;
import com.dornevik.wxd.business.main.TabMainActivity;
import com.dornevik.wxd.business.market.ui.ShopkeeperTalkActivity;
import com.dornevik.wxd.business.market.ui.SkuEditItemView;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.api.ApiError;
import com.dornevik.wxd.medium.utils.DateUtils;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.ImageLoader;
import com.dornevik.wxd.medium.utils.KeyboardUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单品编辑界面
 */

public class ProductManagementItemEditActivity extends BaseActivity2 {

    private View groupingView;

    private TextView groupingText;

    private View activityView;

    private TextView activityNameText;

    private TextView activityTimeText;

    private TextView activityFxPriceText;

    private TextView activityRetailPriceText;

    private View activityRuleView;

    /**
     * tagList is used to apply to server
     */
    private ArrayList<GoodsTagItem> tagList;

    private RadioGroup profitHeader;

    private RadioButton percentRadio;

    private TextView profitUnit;

    /**
     * Built by finishWithResult and reused by the upShelf success callback, which adds the shelf
     * flags before setting it as the result.
     */
    private Intent resultIntent;

    /**
     * Arrives as the product_shelf_state extra and is handed back unchanged in the result of a
     * plain save.
     */
    private String shelfState;

    private String goodsAlias;

    private LinearLayout skuContainer;

    private ImageView goodsImage;

    private TextView goodsName;

    private TextView distributionPersonNum;

    /**
     * Entries shown for editing. For goods without SKUs it holds one entry that bindGoods builds
     * from goods-level prices.
     */
    private ArrayList<FenXiaoGoodsSkuItem> skuItems;

    /**
     * One row view per skuItems entry, in the same index order; filled only by initSkuViews.
     */
    private List<SkuEditItemView> skuViews;

    private FenXiaoGoodsItem goodsItem;

    private View skuItemHeader;

    private View editOption;

    private Button multiModifyProfitButton;

    private Button saveEditButton;

    private Button saveAndUpShelfButton;

    private LinearLayout priceChangedWarningLayout;

    private TextView priceChangedMsgText;

    private View shopkeeperTalkView;

    private TextView shopkeeperTalkContent;

    /**
     * Used when no edit_from extra is given. An editFrom of 1 hides the save-and-shelve button in
     * onCreate.
     */
    private final int defaultEditFrom = 1;

    /**
     * Set in bindGoods when the goods or any SKU is not on sale; it decides whether the
     * price-change warning shows.
     */
    boolean soldOut = false;

    private int editFrom = defaultEditFrom;

    /**
     * Stops saveEdit from sending a second update while one is in flight; both update callbacks
     * clear it.
     */
    private boolean saving = false;

    /**
     * Shopkeeper note: loaded from the goods desc, replaced by the note screen's result and sent
     * as desc on save.
     */
    private String description = "";

    /**
     * Comma-separated tag ids rebuilt by refreshTagText and sent as tag_ids on save.
     */
    private String tagIds = "";

    /**
     * True while a save-and-shelve request runs. finishWithResult reads it to decide whether to
     * call upShelf, and the failure callbacks and the shelve success reset it.
     */
    private boolean saveAndUpShelf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manage_item_edit);
        initToolbar();

        // A fresh start reads the three launch values from the Intent, and a recreated activity
        // restores them from the Bundle written in onSaveInstanceState. Goods data is not kept
        // across recreation; loadGoods below fetches it again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            editFrom = intent.getIntExtra("edit_from", defaultEditFrom);
            shelfState = intent.getStringExtra("product_shelf_state");
            goodsAlias = intent.getStringExtra("goods_alias");
        } else {
            editFrom = savedInstanceState.getInt("edit_from");
            shelfState = savedInstanceState.getString("product_shelf_state");
            goodsAlias = savedInstanceState.getString("goods_alias");
        }
        // Both lists start empty here; bindGoods fills skuItems and initSkuViews appends the
        // matching rows.
        skuItems = new ArrayList<FenXiaoGoodsSkuItem>();
        skuViews = new ArrayList<SkuEditItemView>();
        skuItemHeader = findViewById(R.id.sku_item_header);
        skuItemHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openGoodsDetail();
            }
        });
        goodsImage = (ImageView) findViewById(R.id.goods_img);
        goodsName = (TextView) findViewById(R.id.goods_name);
        distributionPersonNum = (TextView) findViewById(R.id.distribution_person_num);
        skuContainer = (LinearLayout) findViewById(R.id.sku_container);
        editOption = findViewById(R.id.product_edit_option);
        multiModifyProfitButton = (Button) findViewById(R.id.btn_multi_modify_profit);
        multiModifyProfitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showProfitDialog();
            }
        });
        saveEditButton = (Button) findViewById(R.id.btn_save_edit);
        saveEditButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveEdit();
            }
        });
        saveAndUpShelfButton = (Button) findViewById(R.id.btn_save_and_upself);
        saveAndUpShelfButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveAndUpShelfAction();
            }
        });

        priceChangedWarningLayout = (LinearLayout) findViewById(R.id.ll_price_changed_warning);
        priceChangedWarningLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                YouzanWeb.with(ProductManagementItemEditActivity.this).urlRes(
                        R.string.product_price_changed_warning_url)
                        .titleRes(R.string.price_changed_warning_help_title).flags(32)
                        .start(WebActivity.class);
            }
        });
        priceChangedMsgText = (TextView) findViewById(R.id.textView_price_changed_msg);

        // When opened with edit_from 1, which is also the default, the screen offers only the
        // plain save.
        if (editFrom == 1) {
            saveAndUpShelfButton.setVisibility(View.GONE);
        }

        shopkeeperTalkView = findViewById(R.id.shopkeeper_talk);
        shopkeeperTalkView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openShopkeeperTalk();
            }
        });
        shopkeeperTalkContent = (TextView) findViewById(R.id.shopkeeper_talk_content);

        groupingView = findViewById(R.id.shop_product_grouping_view);
        groupingView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openCategoryChooser();
            }
        });
        groupingText = (TextView) findViewById(R.id.shop_product_grouping_text);

        activityView = findViewById(R.id.product_activity_view);
        activityNameText = (TextView) findViewById(R.id.product_activity_name_text);
        activityTimeText = (TextView) findViewById(R.id.product_activity_time_text);
        activityFxPriceText = (TextView) findViewById(R.id.product_activity_fx_price_text);
        activityRetailPriceText = (TextView) findViewById(R.id.product_activity_retail_price_text);
        activityRuleView = findViewById(R.id.product_activity_rule);
        activityRuleView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // goodsItem stays null until bindGoods runs, so this link needs the goods to have
                // loaded.
                YouzanWeb.with(ProductManagementItemEditActivity.this)
                        .url(goodsItem.itemActivity.detailUrl).enableShare(false).start(WebActivity.class);
            }
        });

        // Starts the fetch; every view that shows goods data is filled in its success callback.
        loadGoods();
    }

    // 跳转到商品详情
    private void openGoodsDetail() {
        // goodsItem is set only in bindGoods, which is also where the header carrying this click
        // becomes visible.
        YouzanWeb.with(this).url(goodsItem.detailUrl).title(goodsItem.name).flags(32).start(WebActivity.class);
    }

    // 跳转到留言
    private void openShopkeeperTalk() {
        Intent intent = new Intent();
        intent.setClass(this, ShopkeeperTalkActivity.class);
        intent.putExtra("desc", description);
        // Request code 1 is matched in onActivityResult, which stores the returned desc extra as
        // the new note.
        startActivityForResult(intent, 1);
    }

    // 设置标签
    public void setTags(ArrayList<GoodsTagItem> tags) {
        // Replaces the list and recomputes both the grouping label and tagIds.
        tagList = tags;
        refreshTagText();
    }

    private void openCategoryChooser() {
        Intent intent = new Intent(this, ProductCategoryChooseActivity.class);
        intent.putExtra("tag_ids", tagList);
        // The current selection goes out as tag_ids. Request code 183 brings back the chosen
        // tag_list through onActivityResult.
        startActivityForResult(intent, 183);
    }

    // 更新标签名到界面上
    private void refreshTagText() {
        // Reset first so that an empty list leaves no old ids; a null list also leaves the label
        // as it was. Example: tags with ids 3, 7 and 9 give the label 3个 and tagIds 3,7,9, while a
        // single tag shows its own name.
        tagIds = "";
        if (tagList != null) {
            int count = tagList.size();
            if (count == 0) {
                groupingText.setText(R.string.shop_settings_not_set_tip);
            } else if (count == 1) {
                GoodsTagItem tag = tagList.get(0);
                groupingText.setText(tag.name);
                tagIds = tagIds + tag.id;
            } else {
                groupingText.setText(count + "个");
                GoodsTagItem tag;
                for (int i = 0; i < count; i++) {
                    tag = tagList.get(i);
                    // The comma is left out after the last index, so the string has no trailing
                    // separator.
                    tagIds += tag.id + ((count - 1) == i ? "" : ",");
                }
            }
        }
    }

    // 更新店主留言
    private void refreshDescription() {
        // An empty note shows the placeholder text instead.
        if (StringUtils.isEmpty(description)) {
            shopkeeperTalkContent.setText(R.string.un_write);
        } else {
            shopkeeperTalkContent.setText(description);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, leave the tags and note untouched. Request
        // code 183 belongs to the category chooser and 1 to the note screen.
        if (resultCode == RESULT_OK && data != null) { // 数据是使用Intent返回
            switch (requestCode) {
                case 183:
                    tagList = data.getParcelableArrayListExtra("tag_list");
                    refreshTagText();
                    break;
                case 1:
                    description = data.getStringExtra("desc");
                    refreshDescription();
                    break;
            }
        }
    }

    /**
     * Builds a dialog that asks for one profit value, as a percent or in yuan, and passes a
     * non-empty entry to applyProfit.
     */
    private void showProfitDialog() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.profit_edit_dialog_layout, null);
        // profitUnit, percentRadio and profitHeader are fields so that the listener below and
        // applyProfit can read the mode; each new dialog replaces them.
        profitUnit = (TextView) view.findViewById(R.id.profit_unit);

        percentRadio = (RadioButton) view.findViewById(R.id.radio_btn_profit_percent);
        // Percent is the starting mode, so applyProfit treats the value as a percent unless the
        // user switches.
        percentRadio.setChecked(true);
        final EditText input = (EditText) view.findViewById(R.id.edtInput);

        profitHeader = (RadioGroup) view.findViewById(R.id.profit_header);
        profitHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Percent mode takes whole numbers only. Yuan mode switches to a key listener that
                // accepts digits and a decimal point but no sign.
                if (percentRadio.isChecked()) {
                    profitUnit.setText("%");
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    profitUnit.setText(R.string.yuan);
                    input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    input.setKeyListener(new DigitsKeyListener(false, true));
                }
            }
        });

        final EditText inputText = (EditText) view.findViewById(R.id.edtInput);
        DialogUtils.createViewDialog(this, view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        VdsAgent.onClick(this, dialog, whichButton);
                        String text = inputText.getEditableText().toString();
                        // An empty entry shows a toast and applies nothing.
                        if (StringUtils.isEmpty(text)) {
                            ToastUtils.show(ProductManagementItemEditActivity.this,
                                    R.string.distribution_multi_profit_empty_tip);
                        } else {
                            KeyboardUtils.hideSoftInput(ProductManagementItemEditActivity.this);
                            applyProfit(text);
                        }

                    }
                }).setNegativeButton(R.string.cancel, null).show();

        // The keyboard is toggled after a delay of 300 ms, once the dialog is showing. The
        // TimerTask runs off the main thread, so it hands requestFocus to the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        input.requestFocus();
                    }
                });
            }
        }, 300);

    }

    /**
     * Applies one profit to every SKU; a percent is taken of each SKU's own fxPrice, a yuan amount
     * is added as is. Example: 10 percent on fxPrice 50 gives profit 5 and retail 55.
     * Text such as "." that the decimal keyboard allows is refused with a toast.
     */
    private void applyProfit(String profitText) {
        float profit;
        try {
            profit = Float.valueOf(profitText);
        } catch (NumberFormatException e) {
            ToastUtils.show(this, R.string.distribution_multi_profit_empty_tip);
            return;
        }
        // The mode is read when OK is pressed, from the radio button of the most recent dialog.
        boolean profitPercent = percentRadio.isChecked();

        int count = skuItems.size();

        // Relies on skuViews having the same size and order as skuItems.
        for (int i = 0; i < count; i++) {
            FenXiaoGoodsSkuItem skuItem = skuItems.get(i);
            SkuEditItemView skuView = skuViews.get(i);
            double fxPrice = skuItem.fxPrice;
            double maxRetailPrice = skuItem.maxRetailPrice;
            double minRetailPrice = skuItem.minRetailPrice;
            double profitResult = 0;
            double retailPrice;

            //百分比换算成绝对值
            if (profitPercent) {
                // Takes the percent of this SKU's own distribution price, so SKUs with different
                // prices get different profits.
                profitResult = (float) (profit * fxPrice / 100);
            } else {
                profitResult = profit;
            }
            retailPrice = fxPrice + profitResult;

            // Clamps the price into the allowed retail range and recomputes profit from the
            // clamped price. Example: fxPrice 50 with a range of 52 to 60: 30 percent gives 65,
            // cut to 60 with profit 10; 2 percent gives 51, raised to 52 with profit 2.
            if (retailPrice > maxRetailPrice) {
                retailPrice = maxRetailPrice;
                profitResult = retailPrice - fxPrice;
            } else if (retailPrice < minRetailPrice) {
                retailPrice = minRetailPrice;
                profitResult = retailPrice - fxPrice;
            }

            // The model entry and its row view are updated together.
            skuItem.skuProfit = profitResult;
            skuItem.sellingPrice = retailPrice;

            skuView.setRetailPrice(retailPrice);
            skuView.setProfit(profitResult);
        }
    }

    private void initToolbar() {
        // toolbar is inherited from BaseActivity2. Back navigation finishes without setting any
        // result.
        toolbar = getToolbar();
        toolbar.setTitle(R.string.shop_product_more_edit);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Adds one row per skuItems entry, in list order, to both skuViews and the on-screen
     * container, and marks rows whose item is not on sale.
     */
    private void initSkuViews() {
        int count = skuItems.size();

        for (int i = 0; i < count; i++) {
            FenXiaoGoodsSkuItem item = skuItems.get(i);
            SkuEditItemView skuView = new SkuEditItemView(this, item);
            if (!item.isSell) {
                skuView.markNotSell();
            }
            skuViews.add(skuView);
            skuContainer.addView(skuView.getView());
        }
    }

    private void showActivityInfo() {
        FenxiaoGoodsActivityItem activityInfo = goodsItem.itemActivity;

        // Nothing is shown unless the goods carry a promotion marked as active.
        if (activityInfo == null || !activityInfo.isActivity) {
            return;
        }

        activityView.setVisibility(View.VISIBLE);

        String begin = DateUtils.formatTime(activityInfo.beginTime);
        String end = DateUtils.formatTime(activityInfo.endTime);
        try {
            long beginTime = Long.valueOf(begin);
            long endTime = Long.valueOf(end);
            begin = DateUtils.formatTime(beginTime);
            end = DateUtils.formatTime(endTime);
        } catch (Exception e) {
        }
        String timeFormat = getString(R.string.product_activity_time_format);
        String time = String.format(timeFormat, begin, end);

        activityNameText.setText(activityInfo.activityName);
        activityTimeText.setText(time);
        // Both prices are shown as the raw double text with a ￥ prefix.
        activityFxPriceText.setText("￥" + activityInfo.fxPrice);
        activityRetailPriceText.setText("￥" + activityInfo.retailPrice);

    }

    private void loadGoods() {
        showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the alias identifies the goods; fields is sent empty.
        params.put("alias", goodsAlias);
        params.put("fields", "");
        GoodsApi.getInstance().fetchGoods(this, params, new ApiCallback<FenXiaoGoodsItem>() {
            @Override
            public boolean onFailure(ApiError apiError) {
                // Hides the spinner and then leaves error handling to the base callback.
                hideLoading();
                return super.onFailure(apiError);
            }

            @Override
            public void onSuccess(FenXiaoGoodsItem fenXiaoGoodsItem, int resCode) {
                // The screen is bound before the spinner is hidden.
                bindGoods(fenXiaoGoodsItem);
                hideLoading();
            }
        });

    }

    private void bindGoods(FenXiaoGoodsItem goods) {
        // Both sections become visible only once data exists.
        skuItemHeader.setVisibility(View.VISIBLE);
        groupingView.setVisibility(View.VISIBLE);

        goodsItem = goods;
        goodsName.setText(goodsItem.name);

        // The server's note becomes the working note that saveEdit sends back.
        description = goodsItem.desc;

        refreshDescription();

        String personNum = String
                .format(getResources().getString(R.string.distribution_person_num),
                        String.valueOf(goodsItem.fxCount));
        distributionPersonNum.setText(personNum);

        showActivityInfo();// 显示活动信息

        String image = goodsItem.image;
        // The image URL gets a !200x200.jpg suffix before loading, and a placeholder shows until
        // the image arrives.
        ImageLoader.getInstance().with(this).load(image + "!200x200.jpg").placeholder(R.drawable.goods_empty)
                .into(goodsImage).start();

        // Seeds tagList and tagIds from the goods' own tags.
        setTags(goodsItem.itemTags);

        // Starts from the goods-level flag; the SKU branch below can also set it.
        soldOut = !goodsItem.isSell;

        boolean skuIsEmpty = goodsItem.skus == null || goodsItem.skus.size() == 0;

        // Goods without SKUs get one built entry from goods-level prices, so the same row view and
        // save path handle both cases; hasSkus records which payload saveEdit must send. Profit
        // starts as price minus fxPrice: for example, price 55 and fxPrice 50 give 5.
        if (skuIsEmpty) {
            goodsItem.hasSkus = false;
            editOption.setVisibility(View.VISIBLE);
            // With a single price there is nothing to change in bulk.
            multiModifyProfitButton.setVisibility(View.GONE);
            double fxPrice = goodsItem.fxPrice;
            double price = goodsItem.price;
            double profit = price - fxPrice;
            double minRetailPrice = goodsItem.minRetailPrice;
            double maxRetailPrice = goodsItem.maxRetailPrice;
            FenXiaoGoodsSkuItem skuItem = new FenXiaoGoodsSkuItem();
            skuItem.hasProperties = false;
            skuItem.stockNum = goodsItem.stockNum;
            skuItem.kdtGoodsId = goodsItem.kdtGoodsId;
            skuItem.fxPrice = fxPrice;
            skuItem.kdtId = goodsItem.kdtId;
            skuItem.maxRetailPrice = maxRetailPrice;
            skuItem.minRetailPrice = minRetailPrice;
            skuItem.soldNum = goodsItem.fxCount;
            skuItem.price = price;
            skuItem.sellingPrice = price;
            skuItem.skuProfit = profit;
            skuItem.isSell = goodsItem.isSell;
            skuItems.add(skuItem);
            // goods.skus now refers to the skuItems list itself.
            goodsItem.skus = skuItems;
            showPriceWarning(soldOut);
            initSkuViews();
        } else {
            goodsItem.hasSkus = true;
            ArrayList<FenXiaoGoodsSkuItem> skus = goodsItem.skus;

            int count = skus.size();

            if (count == 1) {
                // A single SKU also needs no bulk profit button.
                multiModifyProfitButton.setVisibility(View.GONE);
            }

            // Each SKU starts with its current price as the selling price and the difference to
            // fxPrice as its profit. Any SKU not on sale turns the warning on.
            for (int i = 0; i < count; i++) {
                FenXiaoGoodsSkuItem item = skus.get(i);
                double price = item.price;
                double fxPrice = item.fxPrice;
                item.sellingPrice = price;
                item.skuProfit = price - fxPrice;
                if (!item.isSell) {
                    soldOut = true;
                }
            }
            showPriceWarning(soldOut);
            // skuItems receives the same objects, so changes made to its entries are also seen
            // through goodsItem.skus.
            skuItems.addAll(skus);
            goodsItem.skus = skus;
            initSkuViews();
            editOption.setVisibility(View.VISIBLE);
        }
    }

    private void saveEdit() {
        // Ignored while a request is in flight.
        if (!saving) {
            showLoading();

            Map<String, String> params = new HashMap<String, String>();
            params.put("num_iid", goodsItem.kdtGoodsId);
            params.put("desc", description);
            params.put("tag_ids", tagIds);

            double price = 0;

            // Without SKUs only price is sent, and every SKU field is sent blank. With SKUs, the
            // first row's selling price seeds the minimum that buildSkuParams computes.
            if (!goodsItem.hasSkus) { // 无sku
                SkuEditItemView itemView = skuViews.get(0);
                // The row is synced before its item is read.
                itemView.syncPrice();
                FenXiaoGoodsSkuItem skuItem = itemView.getSkuItem();

                params.put("price", "" + skuItem.sellingPrice);
                params.put("sku_prices", "");
                params.put("sku_sell_status", "");
                params.put("sku_properties", "");
                params.put("sku_outer_ids", "");
                params.put("sku_quantities", "");

                price = skuItem.sellingPrice;
            } else {
                SkuEditItemView skuView = skuViews.get(0);
                skuView.syncPrice();
                price = skuView.getSkuItem().sellingPrice;
                params = buildSkuParams(price, params);
            }
            // Set only after the params are built, just before the request goes out.
            saving = true;

            final double priceValue = price;
            GoodsApi.getInstance().updateGoods(this, params, new ApiCallback<FenXiaoGoodsItem>() {
                @Override
                public boolean onFailure(ApiError apiError) {
                    saving = false;
                    saveAndUpShelf = false;
                    hideLoading();
                    return super.onFailure(apiError);
                }

                @Override
                public void onSuccess(FenXiaoGoodsItem item, int statusCode) {
                    saving = false;
                    // The returned item's price is replaced by the submitted price rounded to at
                    // most two decimals; for example, 55.456 becomes 55.46.
                    item.price = Double.parseDouble(new DecimalFormat("#.##")
                            .format(priceValue));
                    finishWithResult(item);
                }
            });
        }
    }

    /**
     * Builds sku_with_json as a JSON array by string concatenation, with one object per row, and
     * also sets sku_sell_status and the lowest selling price. Example: rows priced 55 and 60,
     * seeded with 55, give price 55 and sku_sell_status 1,1.
     */
    private Map<String, String> buildSkuParams(double price, Map<String, String> params) {
        String returnPrice = "";
        String sellStatus = "";
        String skuWithJson = "[";
        for (SkuEditItemView skuView : skuViews) {
            // Each row is synced before its item is read.
            skuView.syncSku();
            FenXiaoGoodsSkuItem skuItem = skuView.getSkuItem();
            String skuItemJson = "{\"sku_price\":\"" + skuItem.sellingPrice + "\",";
            skuItemJson = skuItemJson + "\"sku_quantity\":\"" + skuItem.stockNum + "\",";
            skuItemJson = skuItemJson + "\"sku_outer_id\":\"" + skuItem.kdtGoodsSkuId
                    + "\",";
            // getPropertiesJson supplies the rest of the object after the comma written above.
            skuItemJson = skuItemJson + skuView.getPropertiesJson();
            skuItemJson = skuItemJson + "},";
            skuWithJson = skuWithJson + skuItemJson;

            price = Math.min(price, skuItem.sellingPrice);

            sellStatus += "1,";
        }

        // Drops the comma after the last object. With no rows the buffer is just [ and ends up as
        // [].
        skuWithJson = skuWithJson.length() > 2 ? skuWithJson.substring(0,
                skuWithJson.length() - 1) : skuWithJson;
        skuWithJson += "]";

        // Drops the trailing comma the same way; with no rows the status stays empty.
        sellStatus = sellStatus.length() > 1 ? sellStatus.substring(0, sellStatus.length() - 1)
                : sellStatus;
        params.put("sku_sell_status", sellStatus);
        returnPrice = "" + price;

        params.put("price", returnPrice);
        params.put("sku_with_json", skuWithJson);

        return params;
    }

    /**
     * Packs the edit result, the tags and a reduced copy of the goods into resultIntent, then
     * either chains the shelve request or finishes at once.
     */
    private void finishWithResult(FenXiaoGoodsItem item) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("kdt_goods_id", item.kdtGoodsId);
        result.put("goods_price", "" + item.price);
        result.put("goods_profit", "" + item.profit);
        resultIntent = new Intent();
        resultIntent.putExtra("edit_result", (HashMap<String, String>) result);
        resultIntent.putParcelableArrayListExtra("tag_list", tagList);

        // The copy carries only the name, share URL, image, id, alias and price.
        FenXiaoGoodsItem newItem = new FenXiaoGoodsItem(item.name, item.shareUrl, item.image,
                item.kdtGoodsId, item.alias, item.price);

        resultIntent.putExtra("shop_product_data", newItem);
        resultIntent.putExtra("edit_from", editFrom);

        if (saveAndUpShelf) {
            resultIntent.putExtra("save_and_up_shelf", true);
            upShelf(item);
        } else {
            // On a plain save, needRefresh on the main tab's static instance is cleared, if that
            // instance exists.
            if (TabMainActivity.instance != null) {
                TabMainActivity.instance.needRefresh = false;
            }

            resultIntent.putExtra("product_shelf_state", shelfState);
            hideLoading();
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * 保存并上架
     */
    private void saveAndUpShelfAction() {
        // A second tap while a request is running is ignored; the request callbacks reset the
        // flag.
        if (!saveAndUpShelf) {
            saveAndUpShelf = true;
            saveEdit();
        }
    }

    /**
     * Called only from finishWithResult after a successful update, so resultIntent is already
     * built.
     */
    private void upShelf(FenXiaoGoodsItem item) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("num_iid", item.kdtGoodsId);
        GoodsApi.getInstance().upShelfGoods(this, params, new ApiCallback<GoodsDetailItem>() {

            @Override
            public boolean onFailure(ApiError apiError) {
                saveAndUpShelf = false;
                hideLoading();
                // Codes 50104 and 50105 show the server message in a dialog whose OK button
                // finishes the screen. Other errors go to the base handler.
                if (50104 == apiError.getCode() || 50105 == apiError.getCode()) {
                    showErrorDialog(apiError.getMessage());
                    return true;
                }
                return super.onFailure(apiError);
            }

            @Override
            public void onSuccess(GoodsDetailItem goodsDetailItem, int resCode) {
                // Adds the shelf flags to the prepared result before finishing.
                resultIntent.putExtra("up_shelf", true);
                resultIntent.putExtra("save_and_up_shelf", true);
                setResult(RESULT_OK, resultIntent);
                saveAndUpShelf = false;
                hideLoading();
                finish();
            }
        });
    }

    private void showErrorDialog(String msg) {
        DialogUtils.createMessageDialog(this, msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        VdsAgent.onClick(this, dialog, whichButton);
                        finish();
                    }
                }).show();
    }

    /**
     * Shows the warning box with the word 红色 highlighted in its detail text, or hides the box. If
     * highlight returns null, the box keeps its previous text.
     */
    private void showPriceWarning(boolean show) {
        if (show) {
            priceChangedWarningLayout.setVisibility(View.VISIBLE);

            SpannableStringBuilder builder = StringUtils.highlight(
                    getString(R.string.distribution_sku_change_warning_detail),
                    "红色", getResources().getColor(R.color.add_goods_type_selected_color));
            if (builder != null) {
                priceChangedMsgText.setText(builder);
            }
        } else {
            priceChangedWarningLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the three launch values; onCreate reads them back and fetches the goods
        // again.
        outState.putInt("edit_from", editFrom);
        outState.putString("product_shelf_state", shelfState);
        outState.putString("goods_alias", goodsAlias);
    }
}
