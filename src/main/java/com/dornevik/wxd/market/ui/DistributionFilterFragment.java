/*
 * Shows a multi-select list of goods categories fetched from MarketApi and returns the chosen ones
 * to the hosting activity. onCreateView restores any earlier choice from the "filter_condition"
 * argument into filterCondition and starts the fetch. When categories arrive, bindCategories
 * refills the shared list and marks the entries found in that condition. Taps toggle each entry's
 * isSelected flag and the clear button resets them all. The done button joins the selected ids
 * into a comma-separated "category" value, sets it as the activity result under the same
 * "filter_condition" key and finishes the activity.
 */
package com.dornevik.wxd.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.StockFilterCategoryAdapter;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.market.entity.StockFilterNewCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 货源筛选列表.
 */
public class DistributionFilterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView categoryList;
    private Button clearButton;
    private Button doneButton;
    private StockFilterCategoryAdapter categoryAdapter;
    /**
     * The same list instance handed to the adapter's constructor; it outlives the view and is
     * refilled in place.
     */
    private List<StockFilterNewCategory> categories;
    /**
     * Condition restored from the arguments; only its "category" entry is read, to preselect
     * entries.
     */
    private HashMap<String, String> filterCondition = new HashMap<String, String>();

    /**
     * 初始化Fragment
     *
     * @return 新的实例
     */
    public static DistributionFilterFragment newInstance() {
        return new DistributionFilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_stock_filter, container, false);
        clearButton = (Button) view
                .findViewById(R.id.fragment_goods_filter_footer_bar_clear_btn);
        clearButton.setOnClickListener(this);
        doneButton = (Button) view
                .findViewById(R.id.fragment_goods_filter_footer_bar_done_btn);
        doneButton.setOnClickListener(this);
        categoryList = (ListView) view
                .findViewById(R.id.fragment_goods_filter_category_list);
        // Kept from an earlier view creation when the fragment's view is rebuilt.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        categoryAdapter = new StockFilterCategoryAdapter(categories);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("filter_condition")) {
                // Cleared first so the argument replaces, rather than merges with, any earlier
                // condition.
                filterCondition.clear();
                @SuppressWarnings("unchecked")
                HashMap<String, String> condition = (HashMap<String, String>) bundle
                        .get("filter_condition");
                filterCondition.putAll(condition);
            }
        }
        // Each view creation fetches again; bindCategories replaces the kept list.
        loadCategories();
        return view;
    }

    private void loadCategories() {
        MarketApi.getInstance().getCategories(getActivity(),
                new ApiCallback<List<StockFilterNewCategory>>() {
                    @Override
                    public void onData(List<StockFilterNewCategory> newCategories, int totalCount) {
                        super.onData(newCategories, totalCount);
                        if (newCategories != null) {
                            bindCategories(newCategories);
                        }
                    }
                });
    }

    private void bindCategories(List<StockFilterNewCategory> newCategories) {
        // An empty condition means nothing was chosen before, so every entry starts deselected
        // without consulting it.
        boolean initData = filterCondition.isEmpty();

        categories.clear();
        int length = newCategories.size();
        for (int index = 0; index < length; index++) {
            StockFilterNewCategory category = newCategories.get(index);
            if (initData) {
                category.isSelected = false;
            } else {
                category.isSelected = isCategorySelected(category.category);
            }
            categories.add(category);
        }

        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Expects filterCondition to hold a comma-separated "category" value; for "12,34" the split
     * yields "12" and "34", so an entry whose category is "34" is selected.
     */
    private boolean isCategorySelected(String categoryId) {
        String[] selectedCategories = filterCondition.get("category").split(",");
        for (String item : selectedCategories) {
            if (item.equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before dispatching on the view id.
        VdsAgent.onClick(this, v);
        int resId = v.getId();
        if (resId == R.id.fragment_goods_filter_footer_bar_done_btn) {
            submitFilter();
        } else if (resId == R.id.fragment_goods_filter_footer_bar_clear_btn) {
            clearSelection();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Position indexes categories directly; the flag is flipped and the adapter redraws to
        // show it.
        StockFilterNewCategory category = categories.get(position);
        if (category.isSelected) {
            category.isSelected = false;
        } else {
            category.isSelected = true;
        }
        categoryAdapter.notifyDataSetChanged();
    }

    private void submitFilter() {
        String categoryParamValue = buildCategoryParam();

        // A fresh map shadows the field, so the result holds only the current selection; with
        // nothing selected it is empty and has no "category" key.
        HashMap<String, String> filterCondition = new HashMap<String, String>();
        if (!TextUtils.isEmpty(categoryParamValue)) {
            filterCondition.put("category", categoryParamValue);
        }

        Intent data = new Intent();
        data.putExtra("filter_condition", filterCondition);
        // Needs an attached activity; the result goes to whoever started it, and the screen then
        // closes.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void clearSelection() {
        int length = categories.size();
        for (int i = 0; i < length; i++) {
            StockFilterNewCategory category = categories.get(i);
            category.isSelected = false;
        }
        categoryAdapter.notifyDataSetChanged();
    }


    /**
     * For selected ids 12 and 34 the loop builds "12,34," and the trailing comma is cut to give
     * "12,34"; with none selected it returns the empty string.
     */
    private String buildCategoryParam() {
        String result = "";

        int length = categories.size();
        for (int i = 0; i < length; i++) {
            StockFilterNewCategory category = categories.get(i);
            if (category.isSelected) {
                result += category.category;
                result += ",";
            }
        }

        if (result.contains(",")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }
}
