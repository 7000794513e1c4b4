/*
 * Search entry screen whose toolbar holds a back button, a search box with autocomplete tips, a
 * search button and an optional spinner that switches between goods and supplier search. The
 * integer searchType (161, 162 or 163) comes from the launching intent or from saved state. It
 * picks which of three pre-built fragments fills the container, which history list a keyword is
 * saved to, and which hint is shown. supplierKdtId is a static field that GoodsSearchFragment
 * reads directly, so the activity and its fragments share one value. A search from the box, the
 * button, a tip or a history entry opens GoodsSearchResultActivity for a result, and a RESULT_OK
 * reply closes this screen too.
 */
package com.dornevik.wxd.business.market.ui.search;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.consumer.manager.ConsumerManager;
import com.dornevik.wxd.business.market.adapter.SearchTypeAdapter;
import com.dornevik.wxd.business.market.api.MarketApi;
import com.dornevik.wxd.business.market.manager.SearchHistoryManager;
import com.dornevik.wxd.business.market.entity.SearchTipsResponse;
import com.dornevik.wxd.business.market.entity.SearchTypeItem;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索商品/搜索供货商店内商品
 */
public class GoodsSearchActivity extends BaseActivity2 {
    private GoodsSearchFragment goodsFragment;
    private SupplierSearchFragment supplierFragment;
    private EnterpriseGoodsSearchFragment enterpriseFragment;

    /**
     * 161 shows GoodsSearchFragment at spinner position 0, 162 shows SupplierSearchFragment at
     * position 1, and 163 shows EnterpriseGoodsSearchFragment with the spinner hidden.
     */
    private int searchType;
    /**
     * Keyword passed in at launch to prefill the box; typing in the box does not update this
     * field.
     */
    private String searchContent;
    /**
     * 为空时搜索所有商品, 否则搜索指定店内
     */
    public static String supplierKdtId;

    private AutoCompleteTextView searchEdit;

    public int getSearchType() {
        return searchType;
    }

    private Spinner searchSpinner;
    /**
     * Current autocomplete suggestions; dropdown positions index into this list, so it has to
     * match the adapter set on searchEdit.
     */
    private List<String> tips = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        // Must come before initActionBar, which reads searchType, searchContent and supplierKdtId
        // to choose the hint, the prefill and the spinner state.
        restoreState(savedInstanceState);

        initActionBar();

        // All three fragments are created once and swapped in with replace, so each instance lives
        // as long as the activity.
        goodsFragment = GoodsSearchFragment.newInstance();
        supplierFragment = SupplierSearchFragment.newInstance();
        enterpriseFragment = EnterpriseGoodsSearchFragment.newInstance();

        // The goods fragment goes in first; onResume runs right after and swaps in another
        // fragment when searchType is 162 or 163.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container,
                        goodsFragment, "GoodsSearchFragment").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // searchEdit is assigned in initActionBar, so onCreate must have run first; onResume also
        // runs on return from the result screen and reapplies the fragment for the current type.
        searchEdit.requestFocus();
        switch (searchType) {
        case 161:
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_toolbar_fragment_container,
                            goodsFragment, "GoodsSearchFragment").commit();
            break;
        case 162:
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_toolbar_fragment_container,
                            supplierFragment, "SupplierSearchFragment")
                    .commit();
            break;
        case 163:
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_toolbar_fragment_container,
                            enterpriseFragment, "EnterpriseGoodsSearchFragment")
                    .commit();
            break;
        // Any other code, such as the 0 that getInt returns from a saved bundle lacking the key,
        // leaves the current fragment in place.
        default:
            break;
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        // A fresh launch reads the intent and defaults to 161 when SEARCH_TYPE is missing; a
        // recreated activity reads the values saved by onSaveInstanceState instead.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            if (intent != null) {
                searchType = intent.getIntExtra("SEARCH_TYPE", 161);
                if (intent.hasExtra("SEARCH_CONTENT")) {
                    searchContent = intent.getStringExtra("SEARCH_CONTENT");
                }
                // Read even when the extra is absent, so a launch without it resets the shared
                // static to null.
                supplierKdtId = intent.getStringExtra("SUPPLIER_KDT_ID");
            }
        } else {
            searchType = savedInstanceState.getInt("SEARCH_TYPE");
            searchContent = savedInstanceState.getString("SEARCH_CONTENT");
            supplierKdtId = savedInstanceState.getString("SUPPLIER_KDT_ID");
        }
    }

    private void initActionBar() {
        toolbar = getToolbar();

        View actionBar = getLayoutInflater().inflate(
                R.layout.actionbar_goods_search, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(actionBar, params);

        actionBar.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });

        searchEdit = (AutoCompleteTextView) actionBar
                .findViewById(R.id.actionbar_search_edit);
        // Must follow the assignment of searchEdit, since initSearchEdit uses it at once.
        initSearchEdit();

        actionBar.findViewById(R.id.actionbar_search_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Searches with the trimmed box text even when it is empty; doSearch then
                        // skips the history but still opens the result screen.
                        doSearch(searchEdit.getText().toString().trim());
                    }
                });

        View searchLine = actionBar.findViewById(R.id.actionbar_search_line);
        searchSpinner = (Spinner) actionBar
                .findViewById(R.id.actionbar_search_spinner);
        // Three cases: 163 hides the spinner and its divider; a retail shop, or a setup where the
        // native market is not displayed, gets the goods/supplier spinner; otherwise the spinner
        // keeps the visibility the layout gives it.
        if (searchType == 163) {
            searchLine.setVisibility(View.GONE);
            searchSpinner.setVisibility(View.GONE);
        } else if (ShopManager.getInstance().isRetailShop()
                || !ConsumerManager.isDisplayNativeMarket()) {
            SearchTypeAdapter adapter = new SearchTypeAdapter(
                    R.layout.second_level_spinner_item,
                    R.layout.second_level_spinner_item_dropdown,
                    buildSearchTypes());
            searchSpinner.setAdapter(adapter);
            // The spinner position mirrors the code, 0 for 161 and 1 for 162, following the order
            // in buildSearchTypes.
            if (searchType == 161) {
                searchSpinner
                        .setSelection(0);
            } else if (searchType == 162) {
                searchSpinner
                        .setSelection(1);
            }

            searchSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        @Instrumented
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int position, long id) {
                            VdsAgent.onItemSelected(this, parent, view, position, id);
                            // Picking an entry rewrites searchType before swapping fragments, so
                            // later searches, tip requests and history writes follow the new
                            // choice.
                            switch (position) {
                            case 0:
                                searchType = 161;
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(
                                                R.id.activity_toolbar_fragment_container,
                                                goodsFragment,
                                                "GoodsSearchFragment").commit();
                                break;

                            case 1:
                                searchType = 162;
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(
                                                R.id.activity_toolbar_fragment_container,
                                                supplierFragment,
                                                "SupplierSearchFragment")
                                        .commit();
                                break;
                            default:
                                break;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

            // A supplier id limits the search to that store, so the type switch is hidden; e.g. a
            // launch from TrendSupplierActivity after a page that carried supplier_kdt_id hides
            // it.
            if (!StringUtils.isEmpty(supplierKdtId)) {
                searchLine.setVisibility(View.GONE);
                searchSpinner.setVisibility(View.GONE);
            } else {
                searchLine.setVisibility(View.VISIBLE);
                searchSpinner.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initSearchEdit() {
        // The hint shows the scope: enterprise text for 163, a store-only hint when a supplier id
        // is set, otherwise the layout's own hint.
        if (searchType == 163) {
            searchEdit.setHint(R.string.search_enterprise);
        } else {
            if (!StringUtils.isEmpty(supplierKdtId)) {
                searchEdit.setHint("搜索供货商店内商品");
            }
        }
        // The prefill happens before the TextWatcher below is attached, so it does not start a
        // tips request.
        if (!StringUtils.isEmpty(searchContent)) {
            searchEdit.setText(searchContent);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
        }
        searchEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        boolean handled = false;
                        // Only the keyboard's search action is consumed; returning false for other
                        // actions leaves them to the default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String keyword = searchEdit.getText().toString()
                                    .trim();
                            doSearch(keyword);
                            handled = true;
                        }
                        return handled;
                    }
                });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit first drops the old adapter and dropdown, so suggestions for an
                // earlier prefix do not stay visible.
                searchEdit.setAdapter(null);
                searchEdit.dismissDropDown();

                // Tips are fetched only for non-empty text in a 161 search with no supplier, so
                // supplier, enterprise and store-scoped searches get no suggestions.
                if (!StringUtils.isEmpty(editable.toString())
                        && StringUtils.isEmpty(supplierKdtId)
                        && searchType == 161) {
                    requestSearchTips();
                }
            }
        });
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes tips, which requestSearchTips replaces only together with the
                // adapter.
                doSearch(tips.get(position));
            }
        });
    }

    private void requestSearchTips() {
        // The keyword is captured when the request is sent, not when the answer arrives.
        final String keyword = searchEdit.getText().toString().trim();
        final long startTime = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("query", keyword);
        MarketApi.getInstance().searchTips(this.getApplicationContext(), map,
                new ApiCallback<SearchTipsResponse>() {
                    @Override
                    public boolean onError(ApiError error) {
                        return super.onError(error);
                    }

                    @Override
                    public void onSuccess(SearchTipsResponse result, int rawCode) {
                        super.onSuccess(result, rawCode);
                        // tips is only replaced together with the adapter, so a late or null
                        // response leaves the shown items and tips matching.

                        // 请求超过 1500ms 时不再展示提示
                        if (System.currentTimeMillis() - startTime <= 1500 && result != null) {
                            // The response's list may be null; the check below covers that case.
                            List<String> newTips = result.tips;
                            if (newTips != null && newTips.size() > 0) {
                                // Answers slower than 1500 ms are dropped: for a request sent at
                                // t=0, an answer at 1600 ms changes nothing, while one at 900 ms
                                // replaces tips and shows the list. Several requests can be in
                                // flight while the user types, and the last qualifying answer to
                                // arrive is the one shown.
                                tips = newTips;
                                ArrayAdapter<String> arrayAdt = new ArrayAdapter<String>(
                                        getBaseContext(),
                                        R.layout.auto_complete_edit_list_item,
                                        tips);

                                searchEdit.setAdapter(arrayAdt);
                                try {
                                    // showDropDown can throw BadTokenException when the activity's
                                    // window is no longer valid, e.g. when the answer arrives
                                    // after the screen has closed; the exception is swallowed and
                                    // the tips are simply not shown.
                                    searchEdit.showDropDown();
                                } catch (WindowManager.BadTokenException e) {
                                    // avoid WindowManager$BadTokenException
                                }
                            }
                        }
                    }
                });
    }

    private void doSearch(String keyword) {
        // History is written per type and only for non-empty keywords; the result screen opens in
        // every case, including an empty keyword.
        switch (searchType) {
        case 161:
            if (!StringUtils.isEmpty(keyword)) {
                SearchHistoryManager.getInstance().addGoodsRecord(keyword);
            }
            break;
        case 162:
            if (!StringUtils.isEmpty(keyword)) {
                SearchHistoryManager.getInstance().addSupplierRecord(keyword);
            }
            break;
        case 163:
            if (!StringUtils.isEmpty(keyword)) {
                SearchHistoryManager.getInstance().addEnterpriseRecord(keyword);
            }
            break;
        default:
            break;
        }
        // Focus is dropped before leaving; onResume requests it back when the user returns.
        searchEdit.clearFocus();
        openResult(keyword);
    }

    private List<SearchTypeItem> buildSearchTypes() {
        List<SearchTypeItem> searchTypes = new ArrayList<SearchTypeItem>();
        // The labels double as values, and the list order fixes position 0 as goods and 1 as
        // supplier, which onItemSelected relies on.
        searchTypes.add(new SearchTypeItem(
                getString(R.string.search_goods), getString(R.string.search_goods)));
        searchTypes.add(new SearchTypeItem(
                getString(R.string.search_supplier), getString(R.string.search_supplier)));
        return searchTypes;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEARCH_TYPE", searchType);
        // searchContent is the launch keyword, not the current box text, so a recreated screen
        // prefills that value.
        outState.putString("SEARCH_CONTENT", searchContent);
        outState.putString("SUPPLIER_KDT_ID", supplierKdtId);
    }

    private void openResult(String keyword) {
        Intent intent = new Intent(this, GoodsSearchResultActivity.class);
        intent.putExtra("SEARCH_TYPE", searchType);
        intent.putExtra("SEARCH_CONTENT", keyword);
        intent.putExtra("SUPPLIER_KDT_ID", supplierKdtId);
        // Request code 0; onActivityResult does not check the code, so results from this call and
        // from GoodsSearchFragment.openSearch are handled alike.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK reply from the result screen closes this screen as well; any other result
        // leaves it open for another search.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
