/*
 * Builds a goods filter from two price fields, four commission-range chips and a category list
 * fetched from the market API, and returns it to the hosting activity. A condition map in the
 * arguments pre-fills the prices and the commission chip, and marks which categories to tick once
 * they arrive asynchronously. Done collects every non-empty value into a new map under price_min,
 * price_max, commission_worth_min, commission_worth_max and category, sets it as a RESULT_OK
 * result and finishes the activity; Clear only resets the widgets.
 */
package com.dornevik.wxd.market.ui.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.ShareFilterCategory;
import com.dornevik.wxd.common.business.response.UnionGoodsCategoryResponse;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.ShareFilterCategoryAdapter;
import com.dornevik.wxd.market.api.MarketApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品分享筛选：价格、佣金比例与类目
 */
public class UnionFilterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText priceMinEdit;
    private EditText priceMaxEdit;
    private TextView commissionText0;
    private TextView commissionText1;
    private TextView commissionText2;
    private TextView commissionText3;
    private ListView categoryList;
    private ShareFilterCategoryAdapter categoryAdapter;
    private List<ShareFilterCategory> categories;
    private Button clearButton;
    private Button doneButton;
    /**
     * Set by fillFilterValues when the incoming condition has a category key; tells showCategories
     * to restore ticks from it.
     */
    private boolean hasCategoryFilter = false;
    /**
     * 佣金范围
     */
    private String commissionRange = "";
    /**
     * The chip last selected, or null; comparing against it lets a second tap deselect.
     */
    private TextView selectedCommissionView = null;
    /**
     * Copy of the caller's condition, read when pre-filling fields and restoring category ticks.
     */
    private HashMap<String, String> filterCondition = new HashMap<>();

    public static UnionFilterFragment newInstance() {
        return new UnionFilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_share_filter, container, false);
        priceMinEdit = (EditText) rootView.findViewById(R.id.fragment_goods_filter_sale_price_info_inner_rela_1_edit);
        // Places the cursor after the existing text whenever the field gains or loses focus.
        priceMinEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                priceMinEdit.setSelection(VdsAgent.trackEditTextSilent(priceMinEdit).length());
            }
        });
        priceMaxEdit = (EditText) rootView.findViewById(R.id.fragment_goods_filter_sale_price_info_inner_rela_2_edit);
        priceMaxEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                priceMaxEdit.setSelection(VdsAgent.trackEditTextSilent(priceMaxEdit).length());
            }
        });
        commissionText0 = (TextView) rootView.findViewById(R.id.fragment_goods_filter_commission_proportion_0_text);
        commissionText0.setOnClickListener(this);
        commissionText1 = (TextView) rootView.findViewById(R.id.fragment_goods_filter_commission_proportion_1_text);
        commissionText1.setOnClickListener(this);
        commissionText2 = (TextView) rootView.findViewById(R.id.fragment_goods_filter_commission_proportion_2_text);
        commissionText2.setOnClickListener(this);
        commissionText3 = (TextView) rootView.findViewById(R.id.fragment_goods_filter_commission_proportion_3_text);
        commissionText3.setOnClickListener(this);
        categoryList = (ListView) rootView.findViewById(R.id.fragment_goods_filter_category_list);
        if (null == categories)
            categories = new ArrayList<>();
        // The adapter wraps this same list, so showCategories and clearCategories change it in
        // place and only need to notify the adapter.
        categoryAdapter = new ShareFilterCategoryAdapter(categories);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(this);

        clearButton = (Button) rootView.findViewById(R.id.fragment_goods_filter_footer_bar_clear_btn);
        clearButton.setOnClickListener(this);
        doneButton = (Button) rootView.findViewById(R.id.fragment_goods_filter_footer_bar_done_btn);
        doneButton.setOnClickListener(this);

        // Pre-filling runs before loadCategories so hasCategoryFilter is set before the categories
        // arrive.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("filter_condition")) {
            filterCondition.clear();

            HashMap<String, String> hashMap = (HashMap<String, String>) arguments.get("filter_condition");
            filterCondition.putAll(hashMap);

            fillFilterValues();
        }
        loadCategories();
        return rootView;
    }

    private void loadCategories() {
        // Asynchronous; the list stays empty and unticked until onData delivers the categories.
        MarketApi.getInstance().getUnionCategories(getActivity(), new ApiCallback<UnionGoodsCategoryResponse>() {
            @Override
            public void onData(UnionGoodsCategoryResponse response, int total) {
                super.onData(response, total);
                showCategories(response);
            }
        });
    }

    private void showCategories(UnionGoodsCategoryResponse response) {
        // The list is cleared first, so loading again into the same list replaces the categories.
        categories.clear();
        for (ShareFilterCategory filterCateg : response.getCategories()) {
            // With no incoming category filter every category starts unticked; otherwise a
            // category is ticked when its id is in the incoming comma list.
            if (hasCategoryFilter) {
                filterCateg.setSelected(isCategorySelected(filterCateg.getId()));
            } else {
                filterCateg.setSelected(false);
            }
            categories.add(filterCateg);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    private void fillFilterValues() {
        if (filterCondition.containsKey("price_min")) {
            priceMinEdit.setText(filterCondition.get("price_min"));
        }

        if (filterCondition.containsKey("price_max")) {
            priceMaxEdit.setText(filterCondition.get("price_max"));
        }

        // Restored only when both bounds exist; e.g. min "15" and max "25" give "15-25", which
        // selects the second chip.
        if (filterCondition.containsKey("commission_worth_min") && filterCondition.containsKey("commission_worth_max")) {
            String range = filterCondition.get("commission_worth_min")
                    + "-"
                    + filterCondition.get("commission_worth_max");

            selectCommissionRange(range);
        }

        // Categories aren't loaded yet, so only the flag is set; showCategories applies the ticks
        // later.
        if (filterCondition.containsKey("category")) {
            hasCategoryFilter = true;
        }

    }

    private void selectCommissionRange(String range) {
        // A range matching none of the four chips passes null; with nothing selected, null equals
        // selectedCommissionView, so commissionRange just stays empty.
        TextView commissionTextView = null;
        if (range.equals("5-15")) {
            commissionTextView = commissionText0;
        } else if (range.equals("15-25")) {
            commissionTextView = commissionText1;
        } else if (range.equals("25-35")) {
            commissionTextView = commissionText2;
        } else if (range.equals("35-100")) {
            commissionTextView = commissionText3;
        }
        toggleCommissionView(commissionTextView);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (commissionText0 == v || commissionText1 == v || commissionText2 == v || commissionText3 == v) {

            // All chips are reset before toggling, so a new chip moves the highlight, while
            // tapping the selected chip again leaves every chip normal and no range, because
            // toggleCommissionView then only clears the selection.
            resetCommissionViews();
            toggleCommissionView((TextView) v);

        } else {
            int id = v.getId();
            if (id == R.id.fragment_goods_filter_footer_bar_done_btn) {
                submitFilter();
            } else if (id == R.id.fragment_goods_filter_footer_bar_clear_btn) {
                clearFilter();
            }
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Flips the tapped category's tick; several categories can be ticked at once.
        ShareFilterCategory filterCateg = categories.get(position);
        if (filterCateg.isSelected()) {
            filterCateg.setSelected(false);
        } else {
            filterCateg.setSelected(true);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    private void submitFilter() {
        // Only non-empty fields are added, so leaving every field blank gives an empty map, which
        // the caller takes as no filter.
        HashMap<String, String> filterMap = new HashMap<>();
        String categoryIds = getSelectedCategoryIds();
        if (!StringUtils.isEmpty(categoryIds)) {
            filterMap.put("category", categoryIds);
        }
        // Prices are added as typed, with no numeric check here.
        String priceMin = priceMinEdit.getEditableText().toString();
        if (!StringUtils.isEmpty(priceMin)) {
            filterMap.put("price_min", priceMin);
        }

        String priceMax = priceMaxEdit.getEditableText().toString();
        if (!StringUtils.isEmpty(priceMax)) {
            filterMap.put("price_max", priceMax);
        }

        if (!StringUtils.isEmpty(commissionRange)) {
            // E.g. "35-100" yields commission_worth_min "35" and commission_worth_max "100".
            String[] strings = commissionRange.split("-");
            filterMap.put("commission_worth_min", strings[0]);
            filterMap.put("commission_worth_max", strings[1]);
        }

        Intent intent = new Intent();
        // The key is the one TabUnionGoodsFragment reads in onActivityResult after a RESULT_OK.
        intent.putExtra("filter_condition", filterMap);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private boolean isCategorySelected(String categoryId) {
        // Exact match against each comma-separated id: with "3,12", id "12" matches but "1"
        // doesn't; called only while hasCategoryFilter is true.
        String categories = filterCondition.get("category");
        String[] strs = categories.split(",");
        for (String id : strs) {
            if (id.equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    private String getSelectedCategoryIds() {
        // Joins ticked ids in list order and drops the trailing comma: ticked 3 and 12 give
        // "3,12," then "3,12"; none ticked gives "".
        String ids = "";
        int length = categories.size();
        for (int i = 0; i < length; i++) {
            ShareFilterCategory filterCateg = categories.get(i);
            if (filterCateg.isSelected()) {
                ids += filterCateg.getId();
                ids += ",";
            }
        }

        if (ids.contains(",")) {
            return ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    private void toggleCommissionView(TextView textView) {
        // Never restyles the other chips; onClick resets them beforehand, and the deselect path
        // relies on that reset for the normal style.
        if (selectedCommissionView == textView) {
            commissionRange = "";
            selectedCommissionView = null;
            return;
        }
        selectedCommissionView = textView;

        setCommissionStyle(textView, R.drawable.filter_commission_proportion_pressed_bg, R.color.theme_primary_color);
        // Maps each chip to its range, from "5-15" for the first to "35-100" for the last.
        if (textView == commissionText0)
        {
            commissionRange = "5-15";
        } else if (textView == commissionText1)
        {
            commissionRange = "15-25";
        } else if (textView == commissionText2)
        {
            commissionRange = "25-35";
        } else if (textView == commissionText3)
        {
            commissionRange = "35-100";
        }
    }

    private void setCommissionStyle(TextView view, int resid, int color) {
        view.setBackgroundResource(resid);
        view.setTextColor(getActivity().getResources().getColor(color));
    }

    /**
     * Resets the widgets only; nothing is returned until Done, and filterCondition keeps the
     * caller's values.
     */
    private void clearFilter() {
        clearPrices();
        clearCategories();
        resetCommissionViews();
        // Clearing the selection means the next tap on the previously chosen chip selects it
        // instead of toggling it off.
        selectedCommissionView = null;
    }

    private void clearPrices() {
        priceMinEdit.setText("");
        priceMaxEdit.setText("");
    }

    private void resetCommissionViews() {
        // Restores the normal background and text color on all four chips and empties the range,
        // leaving selectedCommissionView to the caller.
        TextView textViews[] = {
                commissionText0, commissionText1, commissionText2, commissionText3,
        };
        for (int i = 0; i < textViews.length; i++) {
            setCommissionStyle(textViews[i], R.drawable.filter_commission_proportion_normal_bg, R.color.light_black_color);
        }
        commissionRange = "";
    }

    private void clearCategories() {
        // Unticks every loaded category; categories that haven't loaded yet are unaffected.
        int length = categories.size();
        for (int i = 0; i < length; i++) {
            ShareFilterCategory filterCateg = categories.get(i);
            filterCateg.setSelected(false);
        }
        categoryAdapter.notifyDataSetChanged();
    }
}
