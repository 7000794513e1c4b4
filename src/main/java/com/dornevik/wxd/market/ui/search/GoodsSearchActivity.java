/*
 * Hosts a search screen. Its toolbar holds an autocomplete input, a back button, a search button
 * and a spinner that picks goods or supplier search. One of three history fragments sits in the
 * container below. The search type and supplier id are read from the starting intent or saved
 * state before the toolbar is built, because the toolbar reads both. Typing fetches keyword tips
 * from MarketApi, for plain goods search only. A search records the keyword in SearchHistory and
 * starts GoodsSearchResultActivity for a result. When that activity returns RESULT_OK, this screen
 * finishes too, and this holds for searches started from the fragments.
 */
package com.dornevik.wxd.market.ui.search;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.search.SearchHistory;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.SearchPairAdapter;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.market.entity.GoodsSearchPairItem;
import com.dornevik.wxd.market.entity.SearchTipsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsSearchActivity extends BaseActivity{

    /**
     * Extra and saved-state keys, also used by the history fragments when they build their result
     * intent.
     */
    public static final String SEARCH_TYPE = "SEARCH_TYPE";
    public static final String SEARCH_CONTENT = "SEARCH_CONTENT";
    /**
     * Static so the history fragments can read it without a reference to this instance. It holds
     * the "SUPPLIER_KDT_ID" extra. A non-empty value hides the type spinner, changes the hint and
     * stops tip requests.
     */
    public static String mSupplier_id;

    /**
     * Type codes carried in SEARCH_TYPE. Goods is the fallback when the starting intent has no
     * such extra.
     */
    public static final int SEARCH_TYPE_MARKET_GOODS = 161;
    public static final int SEARCH_TYPE_MARKET_SUPPLIER = 162;
    public static final int SEARCH_TYPE_ENTERPRISE = 163;

    /**
     * Decides the history fragment shown, the history bucket a keyword is saved to and the type
     * passed to the result screen. The spinner can change it after startup.
     */
    private int searchType;
    /**
     * Initial text from the intent, shown in the input. It is not updated as the user types, so
     * saved state keeps only this initial text.
     */
    private String searchContent;

    private AutoCompleteTextView searchEdit;
    private Spinner searchSpinner;

    // 联想词相关
    private List<String> searchTips = new ArrayList<>();

    /**
     * Created once per onCreate and swapped into the same container, so switching types reuses
     * these instances.
     */
    private GoodsSearchFragment goodsSearchFragment;
    private SupplierSearchFragment supplierSearchFragment;
    private EnterpriseGoodsSearchFragment enterpriseGoodsSearchFragment;

    /**
     * Returns true when the list holds a string equal to item, and also when item is null. For
     * example, "tea" in ["tea","rice"] gives true and "milk" gives false. A null list throws once
     * item is non-null.
     */
    public static boolean isItemIncluded(List<String> list, String item) {
        if (item != null) {
            for (final String compareItem : list) {
                if (item.equals(compareItem)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int getSearchType() {
        return searchType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        // Must run before setupActionBar, which reads searchType and mSupplier_id to pick the hint
        // and the spinner visibility.
        restoreArguments(savedInstanceState);
        setupActionBar();

        goodsSearchFragment = GoodsSearchFragment.newInstance();
        supplierSearchFragment = SupplierSearchFragment.newInstance();
        enterpriseGoodsSearchFragment = EnterpriseGoodsSearchFragment.newInstance();
        // Goods history is shown first. onResume then replaces it with the fragment that matches
        // searchType.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container
                , goodsSearchFragment, GoodsSearchFragment.class.getSimpleName()).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        searchEdit.requestFocus();

        // Runs on every resume. An unknown type code, such as the 0 that a saved state without the
        // key would give, leaves the current fragment in place.
        switch (searchType) {
            case SEARCH_TYPE_ENTERPRISE:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container
                        ,enterpriseGoodsSearchFragment, EnterpriseGoodsSearchFragment.class.getSimpleName()).commit();
                break;

            case SEARCH_TYPE_MARKET_GOODS:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container
                        , goodsSearchFragment, GoodsSearchFragment.class.getSimpleName()).commit();
                break;

            case SEARCH_TYPE_MARKET_SUPPLIER:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container
                        , supplierSearchFragment, SupplierSearchFragment.class.getSimpleName()).commit();
                break;

            default:
                break;
        }
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so values come from the intent. Otherwise the values
        // written by onSaveInstanceState are used.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                searchType = intent.getIntExtra(SEARCH_TYPE, SEARCH_TYPE_MARKET_GOODS);
                if (intent.hasExtra(SEARCH_CONTENT)) {
                    searchContent = intent.getStringExtra(SEARCH_CONTENT);
                }
                mSupplier_id = intent.getStringExtra("SUPPLIER_KDT_ID");
            }
        } else {
            searchType = savedInstanceState.getInt(SEARCH_TYPE);
            searchContent = savedInstanceState.getString(SEARCH_CONTENT);
            mSupplier_id = savedInstanceState.getString("SUPPLIER_KDT_ID");
        }
    }

    private void setupActionBar() {
        mToolbar = getActionBarToolbar();
        // The custom toolbar layout is inflated without a parent and attached only through
        // addView, filling the toolbar.
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_goods_search, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mToolbar.addView(actionBarView, layoutParams);

        // Back button
        View backBtn = actionBarView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GoodsSearchActivity.this.finish();
            }
        });

        searchEdit = (AutoCompleteTextView) actionBarView.findViewById(R.id.actionbar_search_edit);
        // Needs searchEdit to be assigned just above, because setupSearchInput attaches listeners
        // to it.
        setupSearchInput();

        View searchBtn = actionBarView.findViewById(R.id.actionbar_search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The trimmed text is searched even when empty. performSearch then skips the
                // history but still opens the results.
                performSearch(searchEdit.getText().toString().trim());
            }
        });

        View searchLine = actionBarView.findViewById(R.id.actionbar_search_line);
        searchSpinner = (Spinner) actionBarView.findViewById(R.id.actionbar_search_spinner);

        // 搜索类型选择
        if (searchType == SEARCH_TYPE_ENTERPRISE) {
            // 企业搜索不显示搜索类型选择
            searchLine.setVisibility(View.GONE);
            searchSpinner.setVisibility(View.GONE);
        } else if (ShopSession.getInstance().canSearchSupplier() || !UserInfoStore.isSessionAlive()) {
            SearchPairAdapter typesAdapter = new SearchPairAdapter(
                    R.layout.second_level_spinner_item,
                    R.layout.second_level_spinner_item_dropdown, buildSearchTypes());
            searchSpinner.setAdapter(typesAdapter);

            // Positions follow the order in buildSearchTypes: 0 is goods and 1 is supplier.
            if (searchType == SEARCH_TYPE_MARKET_GOODS) {
                searchSpinner.setSelection(0);
            } else if(searchType == SEARCH_TYPE_MARKET_SUPPLIER){
                searchSpinner.setSelection(1);
            }


            searchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                @Instrumented
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemSelected(this, parent, view, position, id);
                    // Each pick sets searchType first, so later searches, history and tip requests
                    // use the new type. Then the matching history fragment is swapped in.
                    switch (position) {
                        case 0:
                            searchType = SEARCH_TYPE_MARKET_GOODS;
                            getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container
                                    , goodsSearchFragment, GoodsSearchFragment.class.getSimpleName()).commit();
                            break;

                        case 1:
                            searchType = SEARCH_TYPE_MARKET_SUPPLIER;
                            getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container
                                    , supplierSearchFragment, SupplierSearchFragment.class.getSimpleName()).commit();
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // With a supplier id the type choice is hidden; without one it is shown.
            if (StringUtils.isEmpty(mSupplier_id)) {
                searchLine.setVisibility(View.VISIBLE);
                searchSpinner.setVisibility(View.VISIBLE);
            } else {
                searchLine.setVisibility(View.GONE);
                searchSpinner.setVisibility(View.GONE);
            }
        }

    }

    private void setupSearchInput() {
        // Enterprise search takes precedence over a supplier id for the hint. With neither, the
        // layout's own hint stays.
        if (searchType == SEARCH_TYPE_ENTERPRISE) {
            searchEdit.setHint(R.string.search_enterprise);
        } else if (!StringUtils.isEmpty(mSupplier_id)){
            searchEdit.setHint("搜索供货商店内商品");
        }

        // The prefilled text is set before the TextWatcher below is added, so it does not trigger
        // a tips request.
        if (!StringUtils.isEmpty(searchContent)) {
            searchEdit.setText(searchContent);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
        }

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId){
                    // Only the keyboard's search action is consumed. Other actions return false so
                    // the default handling still runs.
                    case EditorInfo.IME_ACTION_SEARCH:
                        performSearch(searchEdit.getText().toString().trim());
                        return true;

                    default:
                        return false;
                }
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // 清空adapter
                searchEdit.setAdapter(null);
                // Old suggestions are dropped on every edit, so tips for earlier text never
                // linger. New ones arrive through loadSearchTips.
                searchEdit.dismissDropDown();
                // Tips are requested only for non-empty text in goods search with no supplier id.
                // Supplier, enterprise and in-supplier searches get none.
                if (!StringUtils.isEmpty(s.toString()) && StringUtils.isEmpty(mSupplier_id) &&
                    searchType == SEARCH_TYPE_MARKET_GOODS) {
                    loadSearchTips();
                }
            }
        });

        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tip is read from the dropdown's own adapter, so it matches the tapped row.
                performSearch((String) parent.getItemAtPosition(position));
            }
        });
    }

    private void loadSearchTips() {
        final String searchKeyword = searchEdit.getText().toString().trim();
        // Each edit starts its own request. startTime lets the response decide whether it is still
        // fresh.
        final long startTime = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("query", searchKeyword);
        MarketApi.getInstance().searchPrompt(getApplicationContext(), params, new ApiCallback<SearchTipsResponse>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(SearchTipsResponse response, int code) {
                super.onData(response, code);
                if (searchTips != null) {
                    searchTips = new ArrayList<>();
                }
                // 控制在 1.5s 内
                if (System.currentTimeMillis() - startTime <= 1500 && response != null) {
                    searchTips = response.tips;
                    if (null != searchTips && searchTips.size() > 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getBaseContext(),
                                R.layout.auto_complete_edit_list_item, searchTips);
                        searchEdit.setAdapter(adapter);
                        try {
                            // showDropDown can throw BadTokenException if the window is no longer
                            // valid when the reply arrives. The tips are then skipped silently.
                            searchEdit.showDropDown();
                        } catch (WindowManager.BadTokenException e) {
                            // ignore
                        }
                    }

                }
            }
        });
    }

    /**
     * Records a non-empty keyword in the history list for the current type, then opens results for
     * any keyword, including an empty one.
     */
    private void performSearch(final String keyword) {

        switch (searchType) {
            case SEARCH_TYPE_MARKET_GOODS:
                if(!StringUtils.isEmpty(keyword)){
                    SearchHistory.getInstance().addGoodsRecord(keyword);
                }
                break;

            case SEARCH_TYPE_MARKET_SUPPLIER:
                if(!StringUtils.isEmpty(keyword)){
                    SearchHistory.getInstance().addSupplierRecord(keyword);
                }
                break;

            case SEARCH_TYPE_ENTERPRISE:
                if (!StringUtils.isEmpty(keyword)) {
                    SearchHistory.getInstance().addEnterpriseRecord(keyword);
                }
                break;

            default:
                break;
        }
        searchEdit.clearFocus();
        openSearchResult(keyword);
    }

    /**
     * Display text and value are the same label. This list order sets the spinner positions 0 and
     * 1 that setSelection and onItemSelected rely on.
     */
    private List<GoodsSearchPairItem> buildSearchTypes() {
        List<GoodsSearchPairItem> types = new ArrayList<>();
        types.add(new GoodsSearchPairItem(getString(R.string.search_goods)
                , getString(R.string.search_goods)));

        types.add(new GoodsSearchPairItem(getString(R.string.search_supplier)
                , getString(R.string.search_supplier)));

        return types;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in the saved-state branch of restoreArguments.
        outState.putInt(SEARCH_TYPE, searchType);
        outState.putString(SEARCH_CONTENT, searchContent);
        outState.putString("SUPPLIER_KDT_ID", mSupplier_id);
    }

    private void openSearchResult(String searchContent) {
        Intent intent = new Intent(this, GoodsSearchResultActivity.class);
        intent.putExtra(SEARCH_TYPE, searchType);
        intent.putExtra(SEARCH_CONTENT, searchContent);
        intent.putExtra("SUPPLIER_KDT_ID", mSupplier_id);
        // Request code 0 is also used by the fragments, and onActivityResult does not check it.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result closes this screen, including one from a search a fragment started through
        // this activity. Other results leave it open for another search.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
