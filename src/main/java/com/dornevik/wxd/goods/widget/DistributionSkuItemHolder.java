/*
 * Builds one SKU row for setting a distribution selling price and writes every applied price back
 * into the shared FenXiaoGoodsSkuItem. The constructor fills in the spec, stock, distribution
 * price, profit, suggested range and current price. Editing ends through the Done or Next key,
 * through loss of focus, or through a tap on the empty focusable view. Each path runs
 * finishEditing, which clamps the typed price to the item's retail range and stores both price and
 * profit in the item that getSkuItem returns.
 */
package com.dornevik.wxd.goods.widget;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.goods.api.entity.PropertiesNameItem;

import java.util.List;

public class DistributionSkuItemHolder {
    private FenXiaoGoodsSkuItem skuItem;

    private Activity activity;
    private View itemView;
    private View specContainer;
    private TextView specText;
    private TextView stockNumText;
    private TextView fxPriceText;
    private TextView profitText;
    private TextView suggestPriceText;
    private EditText priceEdit;
    private View emptyFocusView;

    /**
     * Shared by all holders and loaded from resources only while either value is still zero; until
     * some holder has been constructed, highlightPrice applies color 0.
     */
    public static int lightBlackColor = 0;

    public static int selectedColor = 0;


    public DistributionSkuItemHolder(Activity activity,FenXiaoGoodsSkuItem item) {
        this.activity = activity;
        this.skuItem = item;
        itemView = LayoutInflater.from(this.activity).inflate(R.layout.distribution_goods_sku_list_item, null);
        specContainer = itemView.findViewById(R.id.sku_spec_container);
        specText = (TextView) itemView.findViewById(R.id.sku_spec_txt);
        stockNumText = (TextView) itemView.findViewById(R.id.sku_stock_num);
        fxPriceText = (TextView) itemView.findViewById(R.id.sku_fx_price);
        profitText = (TextView) itemView.findViewById(R.id.sku_profit);
        suggestPriceText = (TextView) itemView.findViewById(R.id.suggest_price_txt);
        priceEdit = (EditText) itemView.findViewById(R.id.set_price_edit);
        emptyFocusView = itemView.findViewById(R.id.empty_focusable_view);

        if (this.skuItem.hasProperties) {
            specText.setText(formatProperties(this.skuItem.propertiesNameList));
        } else {
            specContainer.setVisibility(View.GONE);
        }
        stockNumText.setText(String.format(this.activity.getString(R.string.distribution_sku_stock_num), String.valueOf(this.skuItem.stockNum)));
        fxPriceText.setText(String.format(this.activity.getString(R.string.distribution_sku_fx_price), this.skuItem.fxPrice));
        showProfit(this.skuItem.skuProfit);
        updateSellingPrice(this.skuItem.sellingPrice);
        suggestPriceText.setText(String.format(this.activity.getString(R.string.distribution_sku_suggest_price), this.skuItem.minRetailPrice, this.skuItem.maxRetailPrice));
        priceEdit.setOnFocusChangeListener(focusListener);
        priceEdit.setOnEditorActionListener(editorActionListener);

        emptyFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finishEditing();
            }
        });

        if(lightBlackColor == 0 || selectedColor == 0){
            lightBlackColor = activity.getResources().getColor(R.color.light_black_color);
            selectedColor = activity.getResources().getColor(R.color.add_goods_type_selected_color);
        }

    }

    /**
     * Characters from index 2 to the end of the formatted text get the theme color, so the first
     * two keep the default color; the value is also stored in skuItem.
     */
    public void showProfit(double profit){
        String profitString = String.format(activity.getString(R.string.distribution_sku_profit), profit);
        SpannableString ss = new SpannableString(profitString);
        ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.theme_primary_color)),2,profitString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        profitText.setText(ss);

        //允许利润为负数
        skuItem.skuProfit = profit;
    }

    /**
     * The field shows the price rounded to two decimals, for example 9.5 as "9.50", while skuItem
     * keeps the unrounded double.
     */
    public void updateSellingPrice(double price){
        priceEdit.setText(String.format("%1$.2f", price));
        skuItem.sellingPrice = price;
    }

    /**
     * emptyFocusView is made focusable before the price field drops its focus, so another view can
     * hold it. Clearing focus fires focusListener, which calls this method again, and that nested
     * clearFocus finds no focus left to clear.
     */
    public void finishEditing(){

        KeyboardUtils.hideKeyboard(activity);

        validateAndApplyPrice();
        emptyFocusView.setFocusable(true);
        emptyFocusView.setFocusableInTouchMode(true);
        priceEdit.clearFocus();
    }


    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The cursor shows only while typing, and emptyFocusView can take focus only while the
            // price field lacks it; losing focus commits the price just as the Done key does.
            LogUtil.log("hasFocus = " + hasFocus);
            priceEdit.setCursorVisible(hasFocus);
            emptyFocusView.setFocusable(!hasFocus);
            emptyFocusView.setFocusableInTouchMode(!hasFocus);

            if(!hasFocus){
                finishEditing();
            }

        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

            // Only Done and Next are consumed; any other action returns false and falls through to
            // the default editor handling.
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                finishEditing();
                handled = true;
            }
            return handled;
        }
    };

    /**
     * 修改或设置了价格调用此方法, 把价格限制在建议零售价范围内
     *
     * @return 输入为空或超出范围时返回 true
     */
    private boolean validateAndApplyPrice() {
        // Worked example with min 10 and max 20: "25" is clamped to 20, "5" is raised to 10, and
        // empty text or "abc" becomes 10, all returning true; "15" stays 15 and returns false.
        String inputPrice = priceEdit.getEditableText().toString();
        double max = skuItem.maxRetailPrice;
        double min = skuItem.minRetailPrice;
        double realPrice = min;
        boolean isRiskyPrice = false;
        if (!StringUtils.isEmpty(inputPrice)) {

            // Parsed as a float and then widened to double. For example, "12.3" becomes about
            // 12.300000190734863. Text that is not a number falls back to the minimum, like empty input.
            try {
                realPrice = Float.valueOf(inputPrice);
            } catch (NumberFormatException e) {
                realPrice = min;
                isRiskyPrice = true;
            }

            if (realPrice > max) {
                realPrice = max;
                isRiskyPrice = true;

            } else if (realPrice < min) {
                realPrice = min;
                isRiskyPrice = true;
            }

        } else {
            isRiskyPrice = true;
        }

        //updateSellingPrice
        updateSellingPrice(realPrice);

        // Profit is recomputed from the applied price; for example, a price of 20 with fxPrice 15
        // shows 5, and a price below fxPrice gives a negative profit.
        showProfit(realPrice - skuItem.fxPrice);

        return isRiskyPrice;
    }

    /**
     * Joins each pair as "k:v" separated by ";" and then drops the trailing separator, so
     * color/red and size/L give "color:red;size:L"; a null or empty list gives an empty string.
     */
    private String formatProperties(List<PropertiesNameItem> propertiesNameList){
        String propertiesText = "";
        if(propertiesNameList != null && propertiesNameList.size() > 0){
            for(PropertiesNameItem propertiesNameItem : propertiesNameList){
                propertiesText += propertiesNameItem.k + ":" + propertiesNameItem.v;
                propertiesText += ";";
            }

            propertiesText = propertiesText.substring(0,propertiesText.length() - 1);
        }

        return propertiesText;
    }

    /**
     * Produces a JSON member, not a whole object, such as
     * "sku_property":{"color":"red","size":"L"}, for the caller to place inside an object; keys
     * and values are inserted as written, and the last comma is cut off. With no properties it
     * returns an empty string.
     */
    public String buildPropertyJson(){
        String propertiesJson = "";
        if(skuItem.propertiesNameList != null && skuItem.propertiesNameList.size() > 0){
            propertiesJson += "\"sku_property\":{";
            for(PropertiesNameItem propertiesNameItem : skuItem.propertiesNameList){
                propertiesJson += "\"" + propertiesNameItem.k + "\":\"" + propertiesNameItem.v + "\"";
                propertiesJson += ",";
            }

            propertiesJson = propertiesJson.substring(0,propertiesJson.length() - 1);
            propertiesJson += "}";
        }

        return propertiesJson;
    }

    public FenXiaoGoodsSkuItem getSkuItem() {
        return skuItem;
    }


    /**
     * This also writes the clamped price and new profit to the field and to skuItem; true means
     * the input was empty, not a number, or outside the range.
     */
    public boolean validatePrice() {
        return validateAndApplyPrice();
    }

    public View getItemView() {
        return itemView;
    }

    public void highlightPrice() {
        setPriceTextColor(selectedColor);
    }

    public void setPriceTextColor(int color) {
        if (priceEdit != null) {
            priceEdit.setTextColor(color);
        }
    }
}
