/*
 * Loads one shop product by alias, shows its picture, name, distributor count, description and one
 * editable row per SKU, then uploads the edited prices. fetchProduct runs at the end of onCreate,
 * and its callback hands the JSON to bindProductData, which fills the skus list and the skuViews
 * list in the same order. applyProfit and saveProduct walk both lists by the same index.
 * handleSaveResult either finishes with a result intent or, when the save-and-shelve button
 * started the save, goes on to publishGoods. desc holds the description, is edited through
 * ShopkeeperTalkActivity and is sent with every save.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.common.ShopProductData;
import com.dornevik.wxd.common.SimpleProductWebActivity;
import com.dornevik.wxd.common.Sku;
import com.dornevik.wxd.goods.ShopkeeperTalkActivity;
import com.dornevik.wxd.goods.SkuItemHolder;
import com.dornevik.wxd.shop.request.GetProductApi;
import com.dornevik.wxd.shop.request.PublishGoodsApi;
import com.dornevik.wxd.shop.request.UpdateProductApi;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.ImageLoader2;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class ProductManagementItemEditActivity extends BaseActivity2 {

    private ShopProductData product;
    private ImageView goodsImg;
    private TextView goodsName;
    private TextView distributionPersonNum;
    private String goodsAlias;
    private LinearLayout skuContainer;
    private View productEditOption;
    private Button multiModifyProfitButton;
    private Button saveEditButton;
    private Button saveAndUpselfButton;
    private LinearLayout priceChangedWarning;
    private TextView priceChangedMsg;
    private View shopkeeperTalk;
    private TextView shopkeeperTalkContent;

    /**
     * Stays 1 when the "edit_from" extra is missing, and 1 is also the value that hides the
     * save-and-shelve button.
     */
    private int editFrom = 1;

    /**
     * Built in handleSaveResult and holds the "edit_result" map of goods id, price and profit.
     */
    Intent resultIntent;

    /**
     * Parallel to skuViews: entry i of each belongs to the same SKU row, so the two lists must
     * only grow together through addSkuViews.
     */
    private ArrayList<Sku> skus;

    private List<SkuItemHolder> skuViews;

    /**
     * Set once a save request has been sent, so repeated taps on either save button don't send it
     * again.
     */
    boolean saveRequested = false;

    /**
     * True when the product itself or any of its SKUs is not on sale; it decides whether the
     * warning banner shows and whether tapping it opens the explanation dialog.
     */
    boolean hasUnsoldSku = false;

    private View skuItemHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manage_item_edit);
        setupToolbar();
        skus = new ArrayList<>();
        skuViews = new ArrayList<>();

        skuItemHeader = findViewById(R.id.sku_item_header);
        skuItemHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads product, which only exists after bindProductData has run; the header is
                // made visible there too.
                openProductPage();
            }
        });
        goodsImg = (ImageView) findViewById(R.id.goods_img);
        goodsName = (TextView) findViewById(R.id.goods_name);
        distributionPersonNum = (TextView) findViewById(R.id.distribution_person_num);
        skuContainer = (LinearLayout) findViewById(R.id.sku_container);

        productEditOption = findViewById(R.id.product_edit_option);

        multiModifyProfitButton = (Button) findViewById(R.id.btn_multi_modify_profit);
        multiModifyProfitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfitDialog();
            }
        });

        saveEditButton = (Button) findViewById(R.id.btn_save_edit);
        saveEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProduct();
            }
        });
        saveAndUpselfButton = (Button) findViewById(R.id.btn_save_and_upself);
        saveAndUpselfButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

        priceChangedWarning = (LinearLayout) findViewById(R.id.ll_price_changed_warning);
        priceChangedWarning.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is only made visible when this flag is true, so this check matches
                // showPriceChangedWarning.
                if (hasUnsoldSku) {
                    showErrorDialog(getResources().getString(R.string.distribution_sku_change_warning_summary));
                }
            }
        });

        priceChangedMsg = (TextView) findViewById(R.id.textView_price_changed_msg);


        Intent intent = getIntent();
        editFrom = intent.getIntExtra("edit_from", 1);

        // Entry point 1, which is also the default, offers plain save only; any other value keeps
        // the save-and-shelve button.
        if (editFrom == 1) {
            saveAndUpselfButton.setVisibility(View.GONE);
        }
        goodsAlias = intent.getStringExtra("goods_alias");

        shopkeeperTalk = findViewById(R.id.shopkeeper_talk);
        shopkeeperTalk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopkeeperTalk();
            }
        });
        shopkeeperTalkContent = (TextView) findViewById(R.id.shopkeeper_talk_content);

        // Called last so that every view the fetch callback binds into has already been found.
        fetchProduct();
    }


    final void openProductPage() {
        Bundle bundle = YouzanWeb.create(this)
                .addUrl(product.getDetailUrl())
                .setTitle(product.getName())
                .setTimeout(32)
                .buildBundle();

        bundle.putBoolean("show_supplier", false);
        bundle.putString("kdt_id", product.getKdtId());
        Intent intent = new Intent(ProductManagementItemEditActivity.this, SimpleProductWebActivity.class);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Passes the current description; the edited text comes back through onActivityResult under
     * REQUEST_GOODS_DESC.
     */
    final void openShopkeeperTalk() {
        Intent intent = new Intent();
        intent.setClass(this, ShopkeeperTalkActivity.class);
        intent.putExtra("desc", desc);

        startActivityForResult(intent, REQUEST_GOODS_DESC);
    }

    private void refreshDescText() {
        // An empty or missing description shows the "not written" placeholder instead of blank
        // text.
        if (StringUtils.isEmpty(desc)) {
            shopkeeperTalkContent.setText(R.string.un_write);
        } else {
            shopkeeperTalkContent.setText(desc);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the description request updates desc; a null data intent leaves
        // the old text in place.
        if (resultCode == RESULT_OK && requestCode == REQUEST_GOODS_DESC) {
            if (data != null) {
                String newDesc = data.getStringExtra("desc");
                desc = newDesc;
                refreshDescText();
            }
        }
    }


    /**
     * These views are replaced each time the dialog is built; applyProfit reads percentRadio to
     * decide between percent and fixed-amount profit.
     */
    TextView profitUnitText;
    private RadioGroup profitHeader;
    RadioButton percentRadio;

    final void showProfitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.profit_edit_dialog_layout, null);

        profitUnitText = (TextView) view.findViewById(R.id.profit_unit);

        percentRadio = (RadioButton) view.findViewById(R.id.radio_btn_profit_percent);
        // Percent mode is preselected every time the dialog opens.
        percentRadio.setChecked(true);

        profitHeader = (RadioGroup) view.findViewById(R.id.profit_header);
        profitHeader.setOnCheckedChangeListener(new ProfitTypeCheckedListener(this));

        final EditText edtInput = (EditText) view.findViewById(R.id.edtInput);

        DialogUtils.showCustomDialog(this, view, R.string.ok,
                R.string.cancel, new ProfitDialogConfirmListener(this, edtInput));

        // ShowKeyboardTask runs once after 300 ms on the Timer thread, giving the dialog time to
        // appear before the keyboard is requested for edtInput.
        new Timer().schedule(new ShowKeyboardTask(this, edtInput), 300);
    }

    private void applyProfit(String edit) {
        // Non-numeric input such as "." is refused with a toast.
        float value;
        try {
            value = Float.valueOf(edit);
        } catch (NumberFormatException e) {
            ToastUtils.showToast(this, R.string.distribution_multi_profit_empty_tip);
            return;
        }
        boolean isPercent = percentRadio.isChecked();
        // Uses the same index into skus and skuViews, so both must have the same length and order.
        int len = skus.size();
        for (int i = 0; i < len; i++) {
            Sku sku = skus.get(i);
            SkuItemHolder skuItemHolder = skuViews.get(i);

            float fxPrice = sku.getFxPrice();

            // Percent mode example: fxPrice 50 and input 20 give profit 10 and price 60; fixed
            // mode with input 3 gives profit 3 and price 53.
            float profit = isPercent ? (fxPrice * value) / 100 : value;

            float price = fxPrice + profit;

            float maxRetail = sku.getMaxRetailPrice();
            float minRetail = sku.getMinRetailPrice();
            // Keeps the price within [minRetail, maxRetail] and recomputes profit so price =
            // fxPrice + profit still holds; for example, a max of 55 turns the 60 above into price
            // 55 and profit 5.
            if (price > maxRetail) {
                price = maxRetail;
                profit = price - fxPrice;
            } else if (price < minRetail) {
                price = minRetail;
                profit = price - fxPrice;
            }

            sku.setSkuProfit(profit);
            sku.setSellingPrice(price);

            // Float-to-string concatenation, so 60 shows as "60.0".
            skuItemHolder.setPriceText(price + "");
            skuItemHolder.setProfit(profit);
        }
    }

    private void setupToolbar() {
        toolbar = findToolbar();
        toolbar.setTitle(R.string.shop_product_more_edit);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        // Dismisses any loading dialog still showing before the screen closes.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
                finish();
            }
        });
    }

    /**
     * Adds one row per SKU to both skuViews and the container and marks rows not on sale as
     * unavailable; bindProductData calls it once, after skus is filled.
     */
    private void addSkuViews() {
        int size = skus.size();
        for (int i = 0; i < size; i++) {
            Sku sku = skus.get(i);

            SkuItemHolder skuItem = new SkuItemHolder(this, sku);
            if (!sku.getIsSell()) {
                skuItem.setUnavailable();
            }
            skuViews.add(skuItem);
            skuContainer.addView(skuItem.getView());
        }
    }

    /**
     * Shows the loading dialog and requests the product by alias with an empty fields value;
     * ProductFetchCallback receives the response.
     */
    private void fetchProduct() {
        showLoadingDialog();
        GetProductApi getProductListApi = new GetProductApi(this);
        getProductListApi.setCallback(new ProductFetchCallback(this));

        HashMap<String, String> params = new HashMap<>();
        params.put("alias", goodsAlias);
        params.put("fields", "");

        getProductListApi.execute(params);
    }

    /**
     * Expects a response object holding an items object; Gson's get returns null for a missing
     * key, so a reply without these keys throws here.
     */
    private void bindProductData(JsonObject jsonObject) {
        skuItemHeader.setVisibility(View.VISIBLE);

        jsonObject = jsonObject.get("response").getAsJsonObject();
        jsonObject = jsonObject.get("items").getAsJsonObject();

        Gson gson = new Gson();
        product = gson.fromJson(jsonObject.toString(), ShopProductData.class);

        goodsName.setText(product.getName());

        desc = product.getDesc();
        refreshDescText();

        String fxCountFormat = getResources().getString(R.string.distribution_person_num);
        int fxCount = product.getFxCount();
        String fxCountString = String.format(fxCountFormat, fxCount);
        distributionPersonNum.setText(fxCountString);

        String imgUrl = product.getImageUrl();
        // The size suffix is appended to the image URL as-is, with a placeholder until the image
        // loads.
        ImageLoader2.getInstance().with(this).load(imgUrl + "!200x200.jpg").placeholder(R.drawable.un_product)
                .into(goodsImg).display();

        // Starts from the product-level sale flag; the SKU loop below can only turn it on, never
        // off.
        hasUnsoldSku = !product.getIsSell();

        JsonElement skusJson = jsonObject.get("skus");
        // A missing "skus" key and an empty array are handled the same way, as a product without
        // SKUs.
        boolean noSkus = skusJson == null
                || skusJson.getAsJsonArray().size() == 0;

        // Builds one synthetic Sku from the product-level price strings so that the same row,
        // profit and save code serves single-spec products; the batch profit button is hidden
        // because there is only one row.
        if (noSkus) {
            product.setHasNoSkus();

            productEditOption.setVisibility(View.VISIBLE);

            multiModifyProfitButton.setVisibility(View.GONE);

            // These strings go through Float.valueOf, so a non-numeric price from the server
            // throws NumberFormatException. Example: price "59.9" and fx price "40" give profit
            // 19.9.
            float fxPrice = Float.valueOf(product.getFxPrice());
            float sellingPrice = Float.valueOf(product.getPrice());
            float skuProfit = sellingPrice - fxPrice;

            float minRetailPrice = Float.valueOf(product.getMinRetailPrice());
            float maxRetailPrice = Float.valueOf(product.getMaxRetailPrice());
            Sku sku = new Sku();
            sku.setNoProperties();
            sku.setStockNum(product.getStockNum() + "");
            sku.setKdtGoodsId(product.getKdtGoodsId());
            sku.setFxPrice(fxPrice);
            sku.setKdtId(product.getKdtId());
            sku.setMaxRetailPrice(maxRetailPrice);
            sku.setMinRetailPrice(minRetailPrice);
            sku.setSoldNum(product.getFxCount() + "");
            sku.setPrice(sellingPrice);
            sku.setSellingPrice(sellingPrice);
            sku.setSkuProfit(skuProfit);
            sku.setIsSell(product.getIsSell());
            skus.add(sku);

            product.setSkuList(skus);
            showPriceChangedWarning(hasUnsoldSku);
            addSkuViews();
        } else {
            // SkuListTypeToken supplies the generic list type Gson needs to build an
            // ArrayList<Sku>.
            Type skusListType = new SkuListTypeToken(this)
                    .getType();
            ArrayList<Sku> skuArrayList = gson.fromJson(skusJson.getAsJsonArray().toString(), skusListType);
            int size = skuArrayList.size();
            // With a single SKU there is nothing to batch-edit, so the button is hidden.
            if (size == 1) {
                multiModifyProfitButton.setVisibility(View.GONE);
            }
            for (int i = 0; i < size; i++) {
                Sku sku = skuArrayList.get(i);

                // The selling price starts at the server price, and profit is derived as the price
                // minus the distribution price.
                float sellingPrice = sku.getPrice();
                float fxPrice = sku.getFxPrice();
                sku.setSellingPrice(sellingPrice);
                sku.setSkuProfit(sellingPrice - fxPrice);

                if (!sku.getIsSell()) {
                    hasUnsoldSku = true;
                }
            }
            showPriceChangedWarning(hasUnsoldSku);
            // Both lists refer to the same Sku objects, so edits made through the rows are seen by
            // the product's list as well.
            skus.addAll(skuArrayList);
            product.setSkuList(skuArrayList);
            addSkuViews();

            productEditOption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds UpdateProductApi parameters from the current rows; bindProductData always creates at
     * least one row, so index 0 exists once data has loaded.
     */
    final void saveProduct() {
        if (!saveRequested) {
            showLoadingDialog();
            UpdateProductApi saveProductApi = new UpdateProductApi(this);
            saveProductApi.setCallback(new SaveProductCallback(this));
            HashMap<String, String> params = new HashMap<>();
            params.put("num_iid", product.getKdtGoodsId());
            params.put("desc", desc);

            boolean hasSku = product.hasSkus();

            if (!hasSku) {
                SkuItemHolder skuItemHolder = skuViews.get(0);
                // Each row's saveInput runs before its Sku is read, so the value typed into the
                // row is the one sent.
                skuItemHolder.saveInput();

                // Without SKUs only the price is meaningful; the five SKU lists are sent as empty
                // strings.
                params.put("price", skuItemHolder.getSku().getSellingPrice() + "");
                params.put("sku_prices", "");
                params.put("sku_sell_status", "");
                params.put("sku_properties", "");
                params.put("sku_outer_ids", "");
                params.put("sku_quantities", "");
            } else {
                SkuItemHolder skuItemHolder = skuViews.get(0);
                skuItemHolder.saveInput();

                // Seeded from the first row and lowered by Math.min in the loop, so the product
                // price becomes the lowest SKU price. For example, rows 12.5, 9.9 and 15 give
                // price 9.9 and sku_prices "12.50,9.90,15.00".
                float price = skuItemHolder.getSku().getSellingPrice();
                String stockNumSkuOuterId = "";
                String sellStatus = "";
                String skuPrice = "";
                String outerID = "";
                String skuProperties = "";

                int size = skuViews.size();
                AppLogger.debug("", "size = " + size);
                // A lone SKU is sent with its unformatted price and sell status "1" and needs no
                // separators.
                if (size == 1) {
                    Sku sku = skuItemHolder.getSku();

                    params.put("price", price + "");
                    params.put("sku_prices", sku.getSellingPrice() + "");
                    params.put("sku_sell_status", "1");
                    params.put("sku_properties", skuItemHolder.getProperties());
                    params.put("sku_outer_ids", sku.getKdtGoodsSkuId());
                    params.put("sku_quantities", sku.getStockNum());
                } else {
                    for (int i = 0; i < size; i++) {
                        skuItemHolder = skuViews.get(i);
                        skuItemHolder.saveInput();
                        Sku sku = skuItemHolder.getSku();

                        float newPrice = sku.getSellingPrice();
                        price = Math.min(price, newPrice);

                        AppLogger.debug("", "" + String.format("%1$.2f", newPrice));

                        // Locale.US forces a '.' decimal point, so a locale that writes decimals
                        // with a comma cannot break the comma-separated list.
                        skuPrice = skuPrice + String.format(String.format(Locale.US, "%1$.2f", newPrice));

                        outerID = outerID + sku.getKdtGoodsSkuId();

                        stockNumSkuOuterId = stockNumSkuOuterId + sku.getStockNum();

                        // Every SKU is sent with sell status "1".
                        sellStatus = sellStatus + "1";

                        skuProperties = skuProperties + skuItemHolder.getProperties();

                        // Separators go only between entries, so no list ends with a trailing
                        // comma and the five lists stay aligned entry by entry.
                        if (i + 1 < size) {
                            skuPrice += ",";
                            sellStatus += ",";
                            outerID += ",";
                            stockNumSkuOuterId += ",";
                            skuProperties += ",";
                        }

                    }

                    params.put("price", price + "");
                    params.put("sku_prices", skuPrice + "");
                    params.put("sku_sell_status", sellStatus);
                    params.put("sku_outer_ids", outerID);
                    params.put("sku_properties", skuProperties);
                    params.put("sku_quantities", stockNumSkuOuterId);
                }
            }
            saveProductApi.execute(params);
            // The flag is set after execute, which blocks any further save request from this
            // screen.
            saveRequested = true;
        }
    }

    /**
     * Reads response.item (singular, unlike the fetch reply) into a local ShopProductData; the
     * product field is left unchanged.
     */
    private void handleSaveResult(JsonObject jsonObject) {
        jsonObject = jsonObject.get("response").getAsJsonObject();
        jsonObject = jsonObject.get("item").getAsJsonObject();

        Gson gson = new Gson();
        ShopProductData product = gson.fromJson(jsonObject.toString(), ShopProductData.class);

        HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put("kdt_goods_id", product.getKdtGoodsId());
        resultMap.put("goods_price", product.getPrice());
        resultMap.put("goods_profit", product.getProfit());

        resultIntent = new Intent();
        resultIntent.putExtra("edit_result", resultMap);

        // pendingSave means the save-and-shelve button started this save, so the loading dialog
        // stays up and the saved goods id goes straight to publishing; otherwise the screen closes
        // with RESULT_OK.
        if (pendingSave) {
            publishGoods(product.getKdtGoodsId());
        } else {
            dismissLoadingDialog();

            ToastUtils.showToast(this, R.string.product_management_update_success_msg);

            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Set only by onSaveClick and read by handleSaveResult to decide whether publishing follows
     * the save.
     */
    boolean pendingSave = false;

    final void onSaveClick() {
        // Only the first tap counts; saveProduct's own guard also blocks repeats.
        if (!pendingSave) {
            pendingSave = true;
            saveProduct();
        }
    }

    /**
     * Publishes the goods id returned by the save; PublishGoodsCallback handles the outcome.
     */
    private void publishGoods(String goods_id) {
        PublishGoodsApi publishGoodsApi = new PublishGoodsApi(this);
        PublishGoodsCallback callback = new PublishGoodsCallback(this);
        publishGoodsApi.setCallback(callback);

        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", goods_id);
        publishGoodsApi.execute(params);
    }

    private final int REQUEST_GOODS_DESC = 1;

    /**
     * Starts empty, so the placeholder shows until bindProductData loads the real description.
     */
    private String desc = "";

    final void showErrorDialog(String message) {
        DialogUtils.showMessageDialog(this, message, R.string.ok, new ErrorDialogCallback(this));
    }

    private void showPriceChangedWarning(boolean needShow) {
        if (needShow) {
            priceChangedWarning.setVisibility(View.VISIBLE);

            String priceChangedHint = getString(R.string.distribution_sku_change_warning_detail);
            // Highlights the given literal substring of the hint in the selected color; if
            // highlight returns null, the message keeps its current text.
            SpannableStringBuilder sb = StringUtils.highlight(priceChangedHint, "红色",
                    getResources().getColor(R.color.add_goods_type_selected_color));

            if (sb != null) {
                priceChangedMsg.setText(sb);
            }
        } else {
            priceChangedWarning.setVisibility(View.GONE);
        }
    }
}
