/*
 * Shows goods search results in one of several layouts chosen by a search type and a show mode, or
 * a supplier web page. onCreate reads the query, type, mode and any cached results from the
 * launching intent or from saved state. initActionBar then builds the toolbar and calls showList,
 * either directly or through the tab spinner's first selection. showList attaches or reuses a
 * tagged fragment in the result container and hands it the cached items, page, filters, sort order
 * and query for that tab. Fragments report each loaded page back through the listener callbacks,
 * sort and filter choices are kept per tab and forwarded to currentFragment, and supplier searches
 * fetch a base URL first and show it in a web fragment.
 */
package com.dornevik.wxd.business.market.ui.search;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.consumer.manager.ConsumerManager;
import com.dornevik.wxd.business.global.tracker.EventTracker;
import com.dornevik.wxd.business.goods.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.business.market.adapter.SearchTabSpinnerAdapter;
import com.dornevik.wxd.business.market.adapter.SortAdapter;
import com.dornevik.wxd.business.market.api.MarketApi;
import com.dornevik.wxd.business.market.entity.MarketsResponse;
import com.dornevik.wxd.business.market.entity.SearchTabItem;
import com.dornevik.wxd.business.market.entity.SortItem;
import com.dornevik.wxd.business.market.ui.BaseGoodsFragment;
import com.dornevik.wxd.business.market.ui.DistributionGoodsListFragment;
import com.dornevik.wxd.business.market.ui.DistributionGoodsWaterFallFragment;
import com.dornevik.wxd.business.market.ui.GoodsFilterActivity;
import com.dornevik.wxd.business.market.ui.SupplierListFragment;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.union.entity.ShareModel;
import com.dornevik.wxd.business.union.ui.UnionGoodsListFragment;
import com.dornevik.wxd.business.union.ui.UnionGoodsWaterFallFragment;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.utils.AccountUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The four listener interfaces are implemented only to cache the latest loaded items and page
 * number, so they can be passed to the next fragment or saved across recreation.
 */
public class GoodsSearchResultActivity extends BaseActivity2 implements DistributionGoodsListFragment.OnStockListLoadedListener,
        DistributionGoodsWaterFallFragment.OnStockWaterFallLoadedListener, UnionGoodsListFragment.OnShareListLoadedListener,
        UnionGoodsWaterFallFragment.OnShareWaterFallLoadedListener {

    private View goodsSearchBar;

    private Spinner searchSpinner;

    private RelativeLayout sortLayout;
    /**
     * Recreated on every tap of the sort button; the item listener and the shadow layer dismiss
     * whichever popup was built last.
     */
    private PopupWindow sortPopup;
    private TextView sortText;

    private RelativeLayout filterLayout;
    private TextView filterText;

    private View waterfallBar;

    private ImageView waterfallImage;

    /**
     * Fragment that sort orders, filters and unmatched activity results are sent to. It is set
     * only by the four show methods, so it stays null until a goods fragment is shown, and the
     * supplier path never sets it.
     */
    private BaseGoodsFragment currentFragment = null;

    private DistributionGoodsListFragment distributionListFragment = null;

    private UnionGoodsListFragment unionListFragment = null;

    // 搜索类型：1 分享，161/163 存货，162 供货商
    private int searchType;
    // 展示模式：16/17 存货列表/瀑布流，18/19 分享列表/瀑布流，20 供货商网页
    private int showMode;

    private View multiChoiceMask;

    private ArrayList<FenXiaoGoodsItem> stockItems;
    private ArrayList<ShareModel> shareItems;

    /**
     * Last page number each tab's fragment reported. It starts at 1 and is handed to the next
     * fragment by showList.
     */
    private int stockPageNum = 1;
    private int sharePageNum = 1;

    /**
     * Active filter conditions per tab, where an empty map means no filter. onActivityResult
     * refills these in place, and updateFilterStyle reads them to color the filter button.
     */
    private HashMap<String, String> stockFilterMap = new HashMap<String, String>();
    private HashMap<String, String> shareFilterMap = new HashMap<String, String>();

    /**
     * Order string of the chosen sort option, such as stock:desc. It stays null until the user
     * picks an option and is passed to fragments by showList.
     */
    private String stockOrderBy;
    private String shareOrderBy;

    private ListView subBarList;

    private List<SortItem> stockSortItems;
    private SortAdapter stockSortAdapter;

    private List<SortItem> shareSortItems;
    private SortAdapter shareSortAdapter;

    /**
     * String resource of the sort button label for each tab. Both start at the default synthesis
     * option and change on sort selection, so a tab switch or rebuild shows the right label again.
     */
    private int stockSortTextRes = R.string.goods_sort_stock_synthesis;
    private int shareSortTextRes = R.string.goods_sort_stock_synthesis;

    private String searchContent;
    private String supplierKdtId;


    private DistributionGoodsWaterFallFragment distributionWaterFallFragment;
    private UnionGoodsWaterFallFragment unionWaterFallFragment;

    /**
     * Stays true until the first showList call from initActionBar or the first spinner callback.
     * While it is true, the show mode from readInitialState is kept instead of the one persisted
     * in AccountUtils.
     */
    private boolean initialized = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search_result);

        EventTracker.trackPage("market.search");

        // Must run before initActionBar, because that method can call showList, which needs
        // searchType, showMode and the sort, filter and toggle views looked up in
        // readInitialState.
        readInitialState(savedInstanceState);

        initActionBar();


        sortLayout = (RelativeLayout) findViewById(R.id.goods_search_result_sort);
        sortLayout.setOnClickListener(sortClickListener);

        filterLayout = (RelativeLayout) findViewById(R.id.goods_search_result_filter);
        filterLayout.setOnClickListener(filterClickListener);
        multiChoiceMask = findViewById(R.id.goods_multi_choice_mask);
        waterfallBar = findViewById(R.id.goods_search_result_bar_waterfall);
        waterfallBar.setOnClickListener(waterfallClickListener);

        // Global flag that onDestroy clears again.
        EventTracker.isSearchResultShowing = true;

        // The sort option lists are read only when the sort popup opens, so building them after
        // the first showList is enough.
        initStockSortOptions();
        initShareSortOptions();
    }

    /**
     * Besides reading state, this finds the three views that showList updates, because it runs
     * before the first showList call.
     */
    private void readInitialState(Bundle savedInstanceState) {
        waterfallImage = (ImageView) findViewById(R.id.goods_search_result_bar_waterfall_img);
        sortText = (TextView) findViewById(R.id.goods_search_result_sort_txt);
        filterText = (TextView) findViewById(R.id.goods_search_result_filter_txt);

        // A fresh start derives showMode from the saved list-style preferences. A recreation
        // restores everything, including cached items, pages and filters, from the keys
        // onSaveInstanceState writes.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra defaults to a stock search, 161.
                searchType = intent.getIntExtra("SEARCH_TYPE", 161);
                searchContent = intent.getStringExtra("SEARCH_CONTENT");
                supplierKdtId = intent.getStringExtra("SUPPLIER_KDT_ID");

                switch (searchType) {
                    case 1:
                        // For share results, union list style 2 selects list layout 18 and any
                        // other value selects waterfall 19.
                        if (2 == AccountUtils.getUnionListStyle(GoodsSearchResultActivity.this)) {
                            showMode = 18;
                        } else {
                            showMode = 19;
                        }
                        break;

                    case 161:
                    case 163:
                        // For stock results, distribution list style 0 selects list 16 and any
                        // other value selects waterfall 17.
                        if (AccountUtils.getDistributionListStyle(GoodsSearchResultActivity.this) == 0) {
                            showMode = 16;
                        } else {
                            showMode = 17;
                        }
                        break;

                    case 162:
                        // showMode is set only when the supplier style is 4. Otherwise it keeps
                        // the field default 0, and showList then loads no supplier page.
                        if (4 == AccountUtils.getSupplierListStyle(GoodsSearchResultActivity.this)) {
                            showMode = 20;
                        }
                        break;
                }
            }
        } else {
            searchType = savedInstanceState.getInt("SEARCH_TYPE");
            searchContent = savedInstanceState.getString("query");
            supplierKdtId = savedInstanceState.getString("SUPPLIER_KDT_ID");
            showMode = savedInstanceState.getInt("SHOW_MODE");
            stockItems = savedInstanceState.getParcelableArrayList("stock_items");
            shareItems = savedInstanceState.getParcelableArrayList("share_items");
            stockPageNum = savedInstanceState.getInt("stock_page_num", 1);
            sharePageNum = savedInstanceState.getInt("share_page_num", 1);
            // onSaveInstanceState always writes both maps. Since the fields start non-null and
            // only this restore assigns them, they come back non-null.
            stockFilterMap = (HashMap<String, String>) savedInstanceState.getSerializable("stock_filter_map");
            shareFilterMap = (HashMap<String, String>) savedInstanceState.getSerializable("share_filter_map");
            stockOrderBy = savedInstanceState.getString("stock_order_by");
            shareOrderBy = savedInstanceState.getString("share_order_by");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventTracker.isSearchResultShowing = false;
    }

    /**
     * Builds the custom toolbar content and then shows the first result list. The spinner branch
     * and the plain branch both end in showList and set initialized to false.
     */
    private void initActionBar() {
        goodsSearchBar = findViewById(R.id.goods_search_result_bar);
        toolbar = initToolbar();
        View searchResultBar = getLayoutInflater().inflate(
                R.layout.actionbar_goods_search_result, null);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(searchResultBar, lp);

        View back = searchResultBar
                .findViewById(R.id.actionbar_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        final EditText resultEdit = (EditText) searchResultBar.findViewById(R.id.actionbar_search_result_edit);
        resultEdit.setText(searchContent);
        // Focusing the query box returns to GoodsSearchActivity with CLEAR_TOP, passing the
        // trimmed current text, the type and the supplier id so the search can be edited there.
        resultEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Intent searchIntent = new Intent(GoodsSearchResultActivity.this, GoodsSearchActivity.class);
                    searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    searchIntent.putExtra("SEARCH_TYPE", searchType);
                    searchIntent.putExtra("SEARCH_CONTENT", resultEdit.getText().toString().trim());
                    searchIntent.putExtra("SUPPLIER_KDT_ID", supplierKdtId);
                    startActivity(searchIntent);
                }
            }
        });

        //非供货商搜索且展示原生市场时显示存货/分享切换下拉框，否则直接展示列表
        if (!ShopManager.getInstance().isSupplier() && StringUtils.isEmpty(supplierKdtId) && ConsumerManager.isDisplayNativeMarket()) {
            searchSpinner = (Spinner) searchResultBar.findViewById(R.id.actionbar_search_result_spinner);
            SearchTabSpinnerAdapter tabAdapter = new SearchTabSpinnerAdapter(R.layout.second_level_spinner_item, R.layout.second_level_spinner_item_dropdown, buildTabItems());

            searchSpinner.setAdapter(tabAdapter);

            // Positions follow buildTabItems, where 0 is stock and 1 is share. A share search
            // therefore starts on the second tab, and stock types 161 and 163 start on the first.
            searchSpinner.setSelection(searchType == 1 ? 1 : 0);

            // The listener is attached after setSelection, yet the spinner still reports the
            // initial selection once it is laid out. That first call runs with initialized true
            // and keeps the mode read from the intent or saved state.
            searchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                @Instrumented
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemSelected(this, parent, view, position, id);
                    if (position == 0) {
                        // Choosing the stock tab always sets 161, so a 163 search becomes 161
                        // after the first selection callback.
                        searchType = 161;
                        if (!initialized) {
                            // On later tab switches the mode comes from the value the show methods
                            // persisted, so each tab returns to the layout it last displayed.
                            showMode = AccountUtils.getDistributionShowMode(parent.getContext());
                        }
                        sortText.setText(stockSortTextRes);
                        updateFilterStyle(stockFilterMap);

                    } else {
                        searchType = 1;
                        if (!initialized) {
                            showMode = AccountUtils.getUnionShowMode(parent.getContext());
                        }
                        sortText.setText(shareSortTextRes);
                        updateFilterStyle(shareFilterMap);
                    }
                    // showList sets the sort label and filter style once more after building the
                    // fragment.
                    showList(searchType, showMode);
                    initialized = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            searchSpinner.setVisibility(View.VISIBLE);

        } else {

            // Without the spinner, the line view beside it is hidden and the result list is shown
            // right away.
            searchResultBar.findViewById(R.id.actionbar_search_result_line).setVisibility(View.GONE);

            if (!initialized) {
                switch (searchType) {
                    case 161:
                        showMode = AccountUtils.getDistributionShowMode(this);
                        break;
                    case 1:
                        showMode = AccountUtils.getUnionShowMode(this);
                        break;
                    case 162:
                        showMode = AccountUtils.getSupplierShowMode(this);
                        break;
                }
            }
            // Supplier searches, 162, have no sort label or filter state to restore.
            switch (searchType) {
                case 161:
                case 163:
                    sortText.setText(stockSortTextRes);
                    updateFilterStyle(stockFilterMap);
                    break;
                case 1:
                    sortText.setText(shareSortTextRes);
                    updateFilterStyle(shareFilterMap);
                    break;
                case 162:
                    break;
            }

            showList(searchType, showMode);
            initialized = false;
        }
    }

    /**
     * The list order defines the spinner positions the selection listener relies on: index 0 is
     * stock and index 1 is share. Each item carries a full title and a short one.
     */
    private List<SearchTabItem> buildTabItems() {
        List<SearchTabItem> tabItems = new ArrayList<SearchTabItem>();

        tabItems.add(new SearchTabItem(getString(R.string.tab_goods_title_0),
                getString(R.string.goods_search_type_stock_for_short)));
        tabItems.add(new SearchTabItem(getString(R.string.goods_share_earn_money),
                getString(R.string.goods_search_type_share_for_short)));
        return tabItems;
    }

    /**
     * Central switch for what the result container shows. It records the requested type and mode
     * and delegates to a show method that attaches or reuses the fragment. It then pushes that
     * tab's cached items, page, filters, order and query into currentFragment, so a fragment
     * created by a layout toggle starts from what the previous one reported. Any other type and
     * mode combination leaves the container as it is.
     */
    public void showList(int searchType, int showMode) {
        // Made visible here because loadSuppliers hides it for the supplier page.
        goodsSearchBar.setVisibility(View.VISIBLE);
        this.searchType = searchType;
        this.showMode = showMode;
        FragmentManager fm = getSupportFragmentManager();
        switch (searchType) {
            case 1:
                // Mode 18 selects the list, and every other value, including 19, selects the
                // waterfall.
                if (showMode == 18) {
                    showUnionList(fm);
                } else {
                    showUnionWaterFall(fm);
                }
                // currentFragment was just set by showUnionList or showUnionWaterFall, so it is
                // not null here.
                currentFragment.setShareItems(shareItems);
                currentFragment.setSharePageNum(sharePageNum);
                currentFragment.setShareFilterMap(shareFilterMap);
                currentFragment.setShareOrderBy(shareOrderBy);
                currentFragment.setSearchContent(searchContent);
                sortText.setText(shareSortTextRes);
                updateFilterStyle(shareFilterMap);
                break;
            case 161:
            case 163:
                // Mode 16 selects the list, and any other value selects the waterfall.
                if (showMode == 16) {
                    showDistributionList(fm);
                } else {
                    showDistributionWaterFall(fm);
                }
                currentFragment.setStockItems(stockItems);
                currentFragment.setStockPageNum(stockPageNum);
                currentFragment.setStockFilterMap(stockFilterMap);
                currentFragment.setStockOrderBy(stockOrderBy);
                currentFragment.setSearchContent(searchContent);
                // Only the stock branch passes the search type on, so the fragment receives either
                // 161 or 163.
                currentFragment.setSearchType(this.searchType);
                sortText.setText(stockSortTextRes);
                updateFilterStyle(stockFilterMap);
                break;
            case 162:
                if (showMode == 20) {
                    loadSuppliers(fm);
                }
                break;
        }
    }


    /**
     * Shows the stock list. The persisted distribution mode records the layout actually shown
     * (16), while the showMode field and the toggle icon point to the other layout (17), which the
     * next toggle tap requests. Example: list shown, showMode becomes 17; a tap calls
     * showList(161, 17) and the waterfall appears.
     */
    private void showDistributionList(FragmentManager fm) {
        AccountUtils.saveDistributionShowMode(GoodsSearchResultActivity.this, 16);
        waterfallImage.setImageResource(R.drawable.ic_waterfall);
        showMode = 17;

        // A fragment already registered under this tag is reused without a new transaction. Only a
        // missing one is created, placed in the container and given the query and supplier id as
        // arguments.
        distributionListFragment = (DistributionGoodsListFragment) fm.findFragmentByTag("DistributionGoodsListFragment");
        if (null == distributionListFragment) {
            distributionListFragment = DistributionGoodsListFragment.newInstance();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.goods_search_result_container, distributionListFragment, "DistributionGoodsListFragment");
            transaction.commit();

            // The arguments are attached right after commit. commit only schedules the
            // transaction, so the fragment has not been attached yet when they are set.
            Bundle args = new Bundle();
            args.putString("SEARCH_CONTENT", searchContent);
            args.putString("SUPPLIER_KDT_ID", supplierKdtId);
            distributionListFragment.setArguments(args);

            distributionListFragment.setActionListener(new DistributionGoodsListFragment.ActionListener() {
            });
        }
        currentFragment = distributionListFragment;
        // The load listener is set on every call, so a reused or restored fragment also reports
        // its pages back here.
        distributionListFragment.setOnStockListLoadedListener(this);
    }


    /**
     * Waterfall counterpart of showDistributionList. It persists 17 and sets showMode to 16, with
     * the list icon, for the next toggle.
     */
    private void showDistributionWaterFall(FragmentManager fm) {
        AccountUtils.saveDistributionShowMode(GoodsSearchResultActivity.this, 17);
        waterfallImage.setImageResource(R.drawable.ic_list);
        showMode = 16;

        distributionWaterFallFragment = (DistributionGoodsWaterFallFragment) fm.findFragmentByTag("DistributionGoodsWaterFallFragment");
        if (null == distributionWaterFallFragment) {
            distributionWaterFallFragment = DistributionGoodsWaterFallFragment.newInstance();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.goods_search_result_container, distributionWaterFallFragment, "DistributionGoodsWaterFallFragment");
            transaction.commit();

            Bundle args = new Bundle();
            args.putString("SEARCH_CONTENT", searchContent);
            args.putString("SUPPLIER_KDT_ID", supplierKdtId);
            distributionWaterFallFragment.setArguments(args);
        }
        currentFragment = distributionWaterFallFragment;
        distributionWaterFallFragment.setOnStockWaterFallLoadedListener(this);
    }


    /**
     * Share list counterpart. It persists 18 and prepares a toggle to 19, and its arguments carry
     * only the query, with no supplier id.
     */
    private void showUnionList(FragmentManager fm) {
        AccountUtils.saveUnionShowMode(GoodsSearchResultActivity.this, 18);
        waterfallImage.setImageResource(R.drawable.ic_waterfall);
        showMode = 19;

        unionListFragment = (UnionGoodsListFragment) fm.findFragmentByTag("UnionGoodsListFragment");
        if (null == unionListFragment) {
            unionListFragment = UnionGoodsListFragment.newInstance();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.goods_search_result_container, unionListFragment, "UnionGoodsListFragment");
            transaction.commit();

            Bundle args = new Bundle();
            args.putString("SEARCH_CONTENT", searchContent);
            unionListFragment.setArguments(args);
        }
        currentFragment = unionListFragment;
        unionListFragment.setOnShareListLoadedListener(this);
    }


    /**
     * Share waterfall. It persists 19 and prepares a toggle back to 18.
     */
    private void showUnionWaterFall(FragmentManager fm) {
        AccountUtils.saveUnionShowMode(GoodsSearchResultActivity.this, 19);
        waterfallImage.setImageResource(R.drawable.ic_list);
        showMode = 18;

        unionWaterFallFragment = (UnionGoodsWaterFallFragment) fm.findFragmentByTag("UnionGoodsWaterFallFragment");
        if (null == unionWaterFallFragment) {
            unionWaterFallFragment = UnionGoodsWaterFallFragment.newInstance();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.goods_search_result_container, unionWaterFallFragment, "UnionGoodsWaterFallFragment");
            transaction.commit();

            Bundle args = new Bundle();
            args.putString("SEARCH_CONTENT", searchContent);
            unionWaterFallFragment.setArguments(args);
        }
        currentFragment = unionWaterFallFragment;
        unionWaterFallFragment.setOnShareWaterFallLoadedListener(this);
    }


    /**
     * Supplier results are a web page whose base URL is fetched from the markets API on every
     * call. The sort and filter bar stays hidden for this page until showList shows goods results
     * again.
     */
    private void loadSuppliers(final FragmentManager fm) {
        goodsSearchBar.setVisibility(View.GONE);
        MarketApi.getInstance().requestMarkets(this, new ApiCallback<MarketsResponse>() {


            @Override
            public void onResponse(MarketsResponse getMarketsResponse, int statusCode) {

                // If the response or its supplier search entry is missing, only the network error
                // toast appears and the container keeps its current content.
                if (getMarketsResponse != null && getMarketsResponse.wxdSuppliersSearch != null) {
                    String url = getMarketsResponse.wxdSuppliersSearch.url;
                    GoodsSearchResultActivity.this.showSupplierWebList(fm, url);

                } else {
                    ToastUtils.show(GoodsSearchResultActivity.this, R.string.net_error_tip);
                }
            }
        });
    }


    /**
     * Builds the supplier search URL by appending the encoded query as the keyword parameter.
     * Example: the query red shoes on base URL u gives u?keyword=red+shoes, because URLEncoder
     * turns spaces into plus signs. Unlike the goods fragments, a new fragment replaces the
     * container on every call.
     */
    private void showSupplierWebList(FragmentManager fm, String url) {
        String keyword = searchContent;
        if (keyword != null) {
            try {
                keyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                // UTF-8 始终可用
            }
        }
        String searchUrl = url + "?keyword=" + keyword;
        SupplierListFragment supplierListFragment = YouzanWeb.create(this).setUrl(searchUrl).refreshNonce().bindFragment(new SupplierListFragment());
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.goods_search_result_container, supplierListFragment, "SupplierListFragment");
        transaction.commit();
    }


    /**
     * Writes every key that readInitialState restores on recreation. The query is stored under the
     * key query, not under the intent extra name SEARCH_CONTENT.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEARCH_TYPE", searchType);
        outState.putInt("SHOW_MODE", showMode);
        outState.putParcelableArrayList("stock_items", stockItems);
        outState.putParcelableArrayList("share_items", shareItems);
        outState.putInt("stock_page_num", stockPageNum);
        outState.putInt("share_page_num", sharePageNum);
        outState.putSerializable("stock_filter_map", stockFilterMap);
        outState.putSerializable("share_filter_map", shareFilterMap);
        outState.putString("stock_order_by", stockOrderBy);
        outState.putString("share_order_by", shareOrderBy);

        outState.putString("query", searchContent);
        outState.putString("SUPPLIER_KDT_ID", supplierKdtId);
    }


    /**
     * Stock sort choices. The first one, with an empty order string, is the default and starts
     * selected in the primary color. Order strings take the form field:direction and are passed
     * unchanged to applySortOrder.
     */
    private void initStockSortOptions() {
        stockSortItems = new ArrayList<SortItem>();
        stockSortItems.add(new SortItem(R.string.goods_sort_stock_synthesis, R.color.theme_primary_color, true, ""));
        stockSortItems.add(new SortItem(R.string.goods_sort_stock_population_from_high_to_low, R.color.dark_gray_5, false, "popularity:desc"));
        stockSortItems.add(new SortItem(R.string.goods_sort_stock_repertory_from_high_to_low, R.color.dark_gray_5, false, "stock:desc"));
        stockSortItems.add(new SortItem(R.string.goods_sort_stock_repertory_from_low_to_high, R.color.dark_gray_5, false, "stock:asc"));
        stockSortAdapter = new SortAdapter(stockSortItems);
    }

    /**
     * Share sort choices. They share the default label with the stock list but sort by commission.
     */
    private void initShareSortOptions() {
        shareSortItems = new ArrayList<SortItem>();
        shareSortItems.add(new SortItem(R.string.goods_sort_stock_synthesis, R.color.theme_primary_color, true, ""));
        shareSortItems.add(new SortItem(R.string.goods_sort_share_commission_from_high_to_low, R.color.dark_gray_5, false, "commission_price:desc"));
        shareSortItems.add(new SortItem(R.string.goods_sort_share_commission_from_low_to_high, R.color.dark_gray_5, false, "commission_price:asc"));
        shareSortAdapter = new SortAdapter(shareSortItems);
    }


    /**
     * Inflates a fresh full-screen drop-down every time the sort button is tapped; tapping its
     * shadow layer closes it.
     */
    private void showSortPopup(View popupAnchor) {
        View subBarDropDown = LayoutInflater.from(this).inflate(R.layout.fragment_goods_search_result_sub_bar_drop_down, null);
        subBarDropDown.findViewById(R.id.fragment_goods_search_result_sub_bar_shadow_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                sortPopup.dismiss();
            }
        });
        subBarList = (ListView) subBarDropDown.findViewById(R.id.fragment_goods_search_result_sub_bar_list);

        List<SortItem> items;
        BaseAdapter adapter;

        // Only stock types 161 and 163 use the stock options. Every other type, including 162,
        // shows the share options.
        switch (searchType) {
            case 161:
            case 163:
                items = stockSortItems;
                adapter = stockSortAdapter;
                break;
            default:
                items = shareSortItems;
                adapter = shareSortAdapter;
                break;
        }
        subBarList.setAdapter(adapter);
        // Final copies are needed because the anonymous listener below captures them.
        final List<SortItem> finalItems = items;
        final BaseAdapter finalAdapter = adapter;
        subBarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Selection is exclusive: every option is reset to unselected gray before the
                // tapped one is marked in the primary color, and notifyDataSetChanged then redraws
                // the list.
                for (SortItem item : finalItems) {
                    item.isCurrentSelected = false;
                    item.textColorResId = R.color.dark_gray_5;
                }
                SortItem selectedItem = finalItems.get(position);
                selectedItem.isCurrentSelected = true;
                selectedItem.textColorResId = R.color.theme_primary_color;
                sortText.setText(selectedItem.textResId);
                finalAdapter.notifyDataSetChanged();
                sortPopup.dismiss();
                // The new order reaches the shown fragment at once. The fields below keep it for
                // fragments that showList creates later.
                currentFragment.applySortOrder(selectedItem.order);
                // A type of 161 stores the choice in the stock fields, and any other type stores
                // it in the share fields.
                if (searchType == 161) {
                    stockSortTextRes = selectedItem.textResId;
                    stockOrderBy = selectedItem.order;
                } else {
                    shareSortTextRes = selectedItem.textResId;
                    shareOrderBy = selectedItem.order;
                }
            }
        });

        // Focusable, full-size popup. The empty BitmapDrawable background lets outside touches and
        // the back key dismiss it on older platform versions.
        sortPopup = new PopupWindow(subBarDropDown, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        sortPopup.setTouchable(true);
        sortPopup.setOutsideTouchable(true);
        sortPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Shown below the tapped sort view through the analytics agent's wrapper.
        VdsAgent.showAsDropDown(sortPopup, popupAnchor);
    }


    /**
     * The search type serves as both title type and request code, so onActivityResult can tell
     * which tab a result belongs to. The current filter map is passed only for types 1 and 161;
     * other types open the filter screen without one.
     */
    private void openFilter() {
        Intent intent = new Intent(GoodsSearchResultActivity.this, GoodsFilterActivity.class);
        intent.putExtra("ACTION_BAR_TITLE_TYPE", searchType);
        if (searchType == 1) {
            intent.putExtra("filter_condition", shareFilterMap);
        } else if (searchType == 161) {
            intent.putExtra("filter_condition", stockFilterMap);
        }
        startActivityForResult(intent, searchType);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result counts as a filter only when it is OK and its request code still equals the
        // current type. Anything else, such as a cancelled filter screen or a request a fragment
        // made, goes to currentFragment when one exists. An OK filter result without a map changes
        // nothing.
        if (resultCode == RESULT_OK && requestCode == searchType) {
            HashMap<String, String> filterMap = (HashMap<String, String>) data.getSerializableExtra("filter_condition");
            if (filterMap != null) {
                switch (requestCode) {
                    case 1:
                        // clear and putAll keep the map object that showList handed to the
                        // fragments instead of replacing it. The fragment also receives the new
                        // map directly through applyFilter.
                        shareFilterMap.clear();
                        shareFilterMap.putAll(filterMap);
                        updateFilterStyle(shareFilterMap);
                        currentFragment.applyFilter(filterMap);
                        break;
                    case 161:
                    case 163:
                        stockFilterMap.clear();
                        stockFilterMap.putAll(filterMap);
                        updateFilterStyle(stockFilterMap);
                        currentFragment.applyFilter(filterMap);
                        break;
                }
            }
        } else if (currentFragment != null) {
            // 将其余结果转交给当前展示的Fragment处理
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * An empty map shows the gray text and the unselected filter icon. Any entry switches both to
     * the primary color and the selected icon.
     */
    private void updateFilterStyle(HashMap<String, String> map) {
        Resources resources = getResources();
        int primaryColor = resources.getColor(R.color.theme_primary_color);
        int darkGrayColor = resources.getColor(R.color.dark_gray_5);
        if (map.isEmpty()) {
            filterText.setTextColor(darkGrayColor);
            filterText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goods_filter_not_select, 0, 0, 0);
        } else {
            filterText.setTextColor(primaryColor);
            filterText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goods_filter_select, 0, 0, 0);
        }
    }


    /**
     * The four load callbacks only cache the latest items and page per tab. List and waterfall
     * share one cache, which showList and onSaveInstanceState read.
     */
    @Override
    public void onStockListLoaded(ArrayList<FenXiaoGoodsItem> goodsItems, int pageNum) {
        stockItems = goodsItems;
        stockPageNum = pageNum;
    }

    @Override
    public void onStockWaterFallLoaded(ArrayList<FenXiaoGoodsItem> goodsItems, int pageNum) {
        stockItems = goodsItems;
        stockPageNum = pageNum;
    }

    @Override
    public void onShareListLoaded(ArrayList<ShareModel> shareModels, int pageNum) {
        shareItems = shareModels;
        sharePageNum = pageNum;
    }

    @Override
    public void onShareWaterFallLoaded(ArrayList<ShareModel> shareModels, int pageNum) {
        shareItems = shareModels;
        sharePageNum = pageNum;
    }


    /**
     * Both the system back key and the toolbar back button end here. The caller gets RESULT_OK
     * with no data, and the persisted layouts are reset before finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, null);
        resetShowModes();
        finish();
    }


    /**
     * Persists the list layouts, 16 for stock and 18 for share, as the saved show modes.
     */
    private void resetShowModes() {
        AccountUtils.saveDistributionShowMode(GoodsSearchResultActivity.this, 16);
        AccountUtils.saveUnionShowMode(GoodsSearchResultActivity.this, 18);
    }


    /**
     * Opens the sort popup anchored to the tapped sort layout.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            showSortPopup(view);
        }
    };


    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (filterLayout == view) {
                openFilter();
            }
        }
    };

    /**
     * Switches the current tab between list and waterfall by calling showList with showMode, which
     * the show methods have already set to the other layout. Example: with the stock list shown,
     * showMode is 17, so a tap shows the waterfall, which then sets showMode to 16.
     */
    private View.OnClickListener waterfallClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (waterfallBar == view) {

                // With the native market shown, toggling is ignored until some stock items have
                // loaded. This check applies to stock results only.
                if (ConsumerManager.isDisplayNativeMarket() && searchType != 1 && (stockItems == null || stockItems.isEmpty())) {
                    return;
                }

                // Toggling is also blocked while either stock fragment reports multi-choice mode;
                // the share fragments are not checked.
                if ((distributionListFragment != null && distributionListFragment.isMultiChoiceMode()) || (distributionWaterFallFragment != null && distributionWaterFallFragment.isMultiChoiceMode())) {
                    return;
                }

                // For modes 16 to 19 the icon set here is replaced again by the show method that
                // showList calls. Other modes, such as 20, leave the icon unchanged.
                if (16 == showMode) {
                    waterfallImage.setImageResource(R.drawable.ic_list);
                } else if (17 == showMode) {
                    waterfallImage.setImageResource(R.drawable.ic_waterfall);
                } else if (18 == showMode) {
                    waterfallImage.setImageResource(R.drawable.ic_list);
                } else if (19 == showMode) {
                    waterfallImage.setImageResource(R.drawable.ic_waterfall);
                }

                showList(searchType, showMode);
            }
        }
    };
}
