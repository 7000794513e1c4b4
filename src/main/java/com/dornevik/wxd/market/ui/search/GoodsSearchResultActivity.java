/*
 * Shows goods search results for one query in a fragment chosen by a search type (161 or 163 stock
 * goods, 1 share goods, 162 supplier search) and a show mode (16/17 stock list or waterfall, 18/19
 * share list or waterfall, 20 supplier web page). onCreate reads the type, query and mode from the
 * launch intent or from saved state. The action bar setup then calls switchFragment, which
 * attaches or reuses the matching fragment and hands it the items, next page, filter map and sort
 * order kept in this activity. The fragments report each loaded page back through the listener
 * callbacks, so those values survive mode toggles and state saves. The sort popup, the filter
 * screen result and the list/waterfall toggle all update this per-type state and push the change
 * into currentFragment.
 */
package com.dornevik.wxd.market.ui.search;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.union.ShareListDataListener;
import com.dornevik.wxd.common.business.union.ShareWaterFallDataListener;
import com.dornevik.wxd.common.coreentity.ShareModel;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.SearchPairAdapter;
import com.dornevik.wxd.market.adapter.SearchResultSubBarAdapter;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.market.entity.GoodsSearchPairItem;
import com.dornevik.wxd.market.entity.GoodsSearchResultSubBarItem;
import com.dornevik.wxd.market.entity.MarketDisplayResponse;
import com.dornevik.wxd.market.ui.AbsGoodsFragment;
import com.dornevik.wxd.market.ui.DistributionGoodsListFragment;
import com.dornevik.wxd.market.ui.DistributionGoodsWaterFallFragment;
import com.dornevik.wxd.market.ui.GoodsFilterActivity;
import com.dornevik.wxd.market.ui.union.UnionGoodsListFragment;
import com.dornevik.wxd.market.ui.union.UnionGoodsWaterFallFragment;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the four data listeners so that both share fragments and both stock fragments report
 * their parsed pages to this one activity.
 */
public class GoodsSearchResultActivity extends BaseActivity implements ShareListDataListener, ShareWaterFallDataListener, DistributionGoodsListFragment.StockListDataListener, DistributionGoodsWaterFallFragment.StockWaterFallListener {

    /**
     * Key for the query text in the launch intent, in the intent that reopens GoodsSearchActivity
     * and in the arguments of new fragments.
     */
    public static final String SEARCH_CONTENT = "SEARCH_CONTENT";
    /**
     * Key for the supplier id in the same intents and arguments and in saved state; a non-empty
     * value hides the type spinner.
     */
    public static final String SUPPLIER_KDT_ID = "SUPPLIER_KDT_ID";
    /**
     * 161 or 163 select stock goods, 162 a supplier search and 1 share goods; the value is also
     * the request code for the filter screen.
     */
    private int searchType;
    private String searchQuery;
    private String supplierKdtId;
    /**
     * After a fragment is shown this holds the mode the toggle switches to, not the mode on
     * screen: showing list mode 16 leaves 17 here, and showing 18 leaves 19, while 20 is left as
     * set.
     */
    private int showMode;

    /**
     * Next page each type should load, starting at 1 and updated by the data callbacks.
     */
    private int stockPageNum = 1;
    private int sharePageNum = 1;
    /**
     * Active filter conditions per type; an empty map greys out the filter button, and
     * onActivityResult refills these same objects instead of replacing them.
     */
    private HashMap<String, String> stockFilterMap = new HashMap<>();
    private HashMap<String, String> shareFilterMap = new HashMap<>();

    private RelativeLayout sortLayout;
    private TextView sortTextView;
    private RelativeLayout filterLayout;
    private TextView filterTextView;
    private Spinner categorySpinner;
    /**
     * The fragment that sort changes, filter results and forwarded activity results go to; null
     * until switchFragment shows a stock or share fragment.
     */
    private AbsGoodsFragment currentFragment = null;
    private ImageView waterfallImageView;
    private DistributionGoodsListFragment distributionListFragment = null;
    private DistributionGoodsWaterFallFragment distributionWaterFallFragment;

    private UnionGoodsListFragment unionListFragment = null;
    private UnionGoodsWaterFallFragment unionWaterFallFragment;

    /**
     * Stays true until the first spinner selection, or the direct switchFragment call when there
     * is no spinner, so that first call keeps the mode chosen in restoreArguments.
     */
    private boolean initialized = true;
    /**
     * Sort label per type, put back on sortTextView whenever that type is shown again.
     */
    private int stockSortTitleRes = R.string.goods_sort_stock_synthesis;
    private int shareSortTitleRes = R.string.goods_sort_stock_synthesis;

    private List<GoodsSearchResultSubBarItem> stockSubBarItems;
    private List<GoodsSearchResultSubBarItem> shareSubBarItems;
    private SearchResultSubBarAdapter stockSortAdapter;
    private SearchResultSubBarAdapter shareSortAdapter;
    private PopupWindow sortPopupWindow;
    private ListView subBarListView;
    private View multiChoiceMaskView;
    private View barView;
    private View waterfallBarView;
    /**
     * Order value of the chosen sort item per type, handed to fragments shown later by
     * switchFragment.
     */
    private String stockOrderBy;
    private String shareOrderBy;

    /**
     * Last full result lists reported by the fragments, kept so that switchFragment and saved
     * state can pass them on to the next fragment.
     */
    private ArrayList<FenXiaoNewGoodsItem> stockItems;
    private ArrayList<ShareModel> shareItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_search_result);

        AnalyticsTracker.reportButtonClick("market.search");
        // restoreArguments runs before setupActionBar because the action bar setup reaches
        // switchFragment, which needs searchType, showMode and the views found there, and because
        // any restored results fragment has to be removed before a new one is shown.
        restoreArguments(savedInstanceState); // 恢复参数
        setupActionBar();

        sortLayout = (RelativeLayout) findViewById(R.id.goods_search_result_sort);
        sortLayout.setOnClickListener(sortClickListener);

        filterLayout = (RelativeLayout) findViewById(R.id.goods_search_result_filter);
        filterLayout.setOnClickListener(filterClickListener);

        multiChoiceMaskView = findViewById(R.id.goods_multi_choice_mask);

        waterfallBarView = findViewById(R.id.goods_search_result_bar_waterfall);
        waterfallBarView.setOnClickListener(waterfallClickListener);

        // Static flag, switched off again in onDestroy.
        AnalyticsTracker.trackingEnabled = true;

        // The sort lists are only read when the sort popup opens, so building them after the first
        // fragment is shown is enough.
        initStockSubBar();
        initShareSubBar();
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // These views are found here because setupActionBar, which runs next, reaches
        // switchFragment and updateFilterIndicator, and both use them.
        waterfallImageView = (ImageView) findViewById(R.id.goods_search_result_bar_waterfall_img);
        sortTextView = (TextView) findViewById(R.id.goods_search_result_sort_txt);
        filterTextView = (TextView) findViewById(R.id.goods_search_result_filter_txt);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                // Without the extra the search defaults to stock type 161.
                searchType = intent.getIntExtra("SEARCH_TYPE", 161);
                searchQuery = intent.getStringExtra(SEARCH_CONTENT);
                supplierKdtId = intent.getStringExtra(SUPPLIER_KDT_ID);
                // 确定展示模式
                switch (searchType) {
                    case 161:
                    case 163:
                        // Example: a stored stock mode of 0 gives list mode 16, and any other
                        // stored value gives waterfall mode 17.
                        if (AppPreferences.getGoodsStockShowMode(this) == 0) {
                            showMode = 16;// 进货宝-列表模式
                        } else {
                            showMode = 17;// 进货宝-瀑布流模式
                        }
                        break;
                    case 162:
                        // Only a stored supplier mode of 4 gives mode 20; otherwise showMode stays
                        // 0 and switchFragment shows nothing for this type.
                        if (4 == AppPreferences.getSupplierShowMode(this)) {
                            showMode = 20;// 供应商
                        }
                        break;
                    case 1:
                        if (2 == AppPreferences.getGoodsShareShowMode(this)) {
                            showMode = 18;// 分享赚-列表模式
                        } else {
                            showMode = 19;// 分享赚-瀑布流模式
                        }
                        break;
                }
            }
        } else {// 系统恢复
            // Saved state holds the mode on screen, not the next toggle target; see
            // onSaveInstanceState.
            searchType = savedInstanceState.getInt("SEARCH_TYPE");
            searchQuery = savedInstanceState.getString("query");
            supplierKdtId = savedInstanceState.getString(SUPPLIER_KDT_ID);
            showMode = savedInstanceState.getInt("SHOW_MODE");

            stockItems = savedInstanceState.getParcelableArrayList("stock_items");
            shareItems = savedInstanceState.getParcelableArrayList("share_items");

            // The defaults of 1 match the field initialisers when a key is missing.
            stockPageNum = savedInstanceState.getInt("stock_page_num", 1);
            sharePageNum = savedInstanceState.getInt("share_page_num", 1);

            stockFilterMap = (HashMap<String, String>) savedInstanceState.getSerializable("stock_filter_map");
            shareFilterMap = (HashMap<String, String>) savedInstanceState.getSerializable("share_filter_map");

            stockOrderBy = savedInstanceState.getString("stock_order_by");
            shareOrderBy = savedInstanceState.getString("share_order_by");

            // The restored results fragment would build its view and load before switchFragment
            // hands it the saved items, page, filters and order, so it is removed and
            // switchFragment makes the shown mode's fragment again.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.goods_search_result_container);
            if (restored != null) {
                getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tracking is switched on in onCreate and off here; the flag is static, so it is shared by
        // every instance.
        AnalyticsTracker.trackingEnabled = false;
    }

    private void setupActionBar() {
        barView = findViewById(R.id.goods_search_result_bar);
        // The custom search bar fills the whole toolbar, so the back button, the search box and
        // the type spinner all come from this inflated view.
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_goods_search_result, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mToolbar.addView(view, layoutParams);

        View backBtn = view.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        final EditText searchEditText = (EditText) view.findViewById(R.id.actionbar_search_result_edit);
        searchEditText.setText(searchQuery);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus never leads to editing here: it reopens the search screen with the current
                // text, type and supplier id, and FLAG_ACTIVITY_CLEAR_TOP brings back an instance
                // of that screen already in the task by closing the activities above it.
                if (hasFocus) {
                    Intent searchIntent = new Intent(GoodsSearchResultActivity.this, GoodsSearchActivity.class);
                    searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    searchIntent.putExtra("SEARCH_TYPE", searchType);
                    searchIntent.putExtra(SEARCH_CONTENT, VdsAgent.trackEditTextSilent(searchEditText).toString().trim());
                    searchIntent.putExtra(SUPPLIER_KDT_ID, supplierKdtId);
                    startActivity(searchIntent);
                }
            }
        });

        // The type spinner is offered only for an unrestricted shop with no supplier id and a live
        // session; otherwise the type from the intent stays fixed and the fragment is shown
        // directly.
        if (!ShopSession.getInstance().isRestrictedShop() && StringUtils.isEmpty(supplierKdtId) && UserInfoStore.isSessionAlive()) {
            categorySpinner = (Spinner) view.findViewById(R.id.actionbar_search_result_spinner);
            SearchPairAdapter pairAdapter = new SearchPairAdapter(R.layout.second_level_spinner_item, R.layout.second_level_spinner_item_dropdown, createSpinnerItems());
            categorySpinner.setAdapter(pairAdapter);
            // Position 1 is share goods and 0 is stock, in the order of createSpinnerItems; the
            // first onItemSelected call then reports this position.
            categorySpinner.setSelection(searchType == 1 ? 1 : 0);
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                @Instrumented
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    VdsAgent.onItemSelected(this, adapterView, view, i, l);
                    // The spinner fires once when it is first set up. initialized is still true
                    // then, so the type and mode chosen in restoreArguments are kept (a supplier
                    // search stays one), and only later user changes load the remembered mode.
                    if (i == 0) {
                        if (!initialized) {// 切换时才使用历史模式，否则使用初始值
                            searchType = 161;
                            showMode = AppPreferences.getGoodsSearchStockShowMode(adapterView.getContext());
                        }
                        sortTextView.setText(stockSortTitleRes);
                        updateFilterIndicator(stockFilterMap);
                    } else {
                        // Share type is set even on the first call, but the first selection is 1
                        // only when searchType is already 1.
                        searchType = 1;
                        if (!initialized) {// 切换时才使用历史模式，否则使用初始值
                            showMode = AppPreferences.getGoodsSearchShareShowMode(adapterView.getContext());
                        }
                        sortTextView.setText(shareSortTitleRes);
                        updateFilterIndicator(shareFilterMap);
                    }
                    switchFragment(searchType, showMode);
                    initialized = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            categorySpinner.setVisibility(View.VISIBLE);
        } else {
            View vTopSeparate = view.findViewById(R.id.actionbar_search_result_line);
            vTopSeparate.setVisibility(View.GONE);
            if (!initialized) {// 切换时才使用历史模式，否则使用初始值
                switch (searchType) {
                    case 161:
                        showMode = AppPreferences.getGoodsSearchStockShowMode(this);
                        break;
                    case 162:
                        showMode = AppPreferences.getSupplierSearchShowMode(this);
                        break;
                    case 1:
                        showMode = AppPreferences.getGoodsSearchShareShowMode(this);
                        break;
                }
            }
            switch (searchType) {
                case 161:
                case 163:
                    sortTextView.setText(stockSortTitleRes);
                    updateFilterIndicator(stockFilterMap);
                    break;
                case 1:
                    sortTextView.setText(shareSortTitleRes);
                    updateFilterIndicator(shareFilterMap);
                    break;
            }
            // With no spinner, this call shows the first fragment.
            switchFragment(searchType, showMode);
            initialized = false;
        }
    }

    /**
     * The order must match the spinner positions read in onItemSelected: stock first, share
     * second.
     */
    private List<GoodsSearchPairItem> createSpinnerItems() {
        List<GoodsSearchPairItem> goodsSearchPairItems = new ArrayList<>();
        goodsSearchPairItems.add(new GoodsSearchPairItem(getString(R.string.tab_goods_title_0), getString(R.string.goods_search_type_stock_for_short)));
        goodsSearchPairItems.add(new GoodsSearchPairItem(getString(R.string.goods_share_earn_money), getString(R.string.goods_search_type_share_for_short)));
        return goodsSearchPairItems;
    }

    /**
     * 切换Fragment
     */
    public void switchFragment(int type, int showMode) {
        // The bar is made visible on every switch because loadMarketDisplay hides it for supplier
        // searches.
        barView.setVisibility(View.VISIBLE);
        searchType = type;
        this.showMode = showMode;
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (type) {
            case 161:  // 进货宝
            case 163:
                if (showMode == 16) {
                    showDistributionListFragment(fragmentManager);
                } else {
                    showDistributionWaterFallFragment(fragmentManager);
                }
                // The show method just called has set currentFragment, so it is non-null here;
                // stockItems and stockOrderBy stay null until a fragment reports data or a sort is
                // chosen.
                currentFragment.setStockItems(stockItems);
                currentFragment.setStockPageNum(stockPageNum);
                currentFragment.setStockFilterMap(stockFilterMap);
                currentFragment.setStockOrderBy(stockOrderBy);
                currentFragment.setSearchQuery(searchQuery);
                currentFragment.setSearchType(searchType);
                sortTextView.setText(stockSortTitleRes);
                updateFilterIndicator(stockFilterMap);
                break;
            case 162:// 供应商
                // Any other mode for the supplier type leaves the screen as it is.
                if (showMode == 20) {
                    loadMarketDisplay(fragmentManager);
                }
                break;
            case 1:  // 分享赚
                if (showMode == 18) {
                    showUnionListFragment(fragmentManager);
                } else {
                    showUnionWaterFallFragment(fragmentManager);
                }
                currentFragment.setShareItems(shareItems);
                currentFragment.setSharePageNum(sharePageNum);
                currentFragment.setShareFilterMap(shareFilterMap);
                currentFragment.setShareOrderBy(shareOrderBy);
                currentFragment.setSearchQuery(searchQuery);
                sortTextView.setText(shareSortTitleRes);
                updateFilterIndicator(shareFilterMap);
                break;
            default:
                break;
        }
    }

    /***
     * 进货宝-切换至列表模式
     */
    private void showDistributionListFragment(FragmentManager fragmentManager) {
        // The chosen mode is stored so a later spinner switch back to stock reads it, and the icon
        // shows the mode the toggle leads to; showMode then becomes the opposite mode, 17, which
        // the toggle passes back to switchFragment.
        AppPreferences.setGoodsSearchStockShowMode(this, 16);
        waterfallImageView.setImageResource(R.drawable.ic_waterfall);
        showMode = 17;
        // An existing fragment is looked up by tag first, so repeated calls reuse the fragment
        // manager's instance instead of stacking a second one. Only a new instance gets arguments
        // and a data callback.
        distributionListFragment = (DistributionGoodsListFragment) fragmentManager.findFragmentByTag("DistributionGoodsListFragment");
        // commit only schedules the transaction, so the arguments set after it are in place before
        // the new fragment's lifecycle starts.
        if (distributionListFragment == null) {
            distributionListFragment = DistributionGoodsListFragment.newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.goods_search_result_container, distributionListFragment, "DistributionGoodsListFragment");
            fragmentTransaction.commit();
            Bundle bundle = new Bundle();
            bundle.putString(SEARCH_CONTENT, searchQuery);
            bundle.putString(SUPPLIER_KDT_ID, supplierKdtId);
            distributionListFragment.setArguments(bundle);
            distributionListFragment.setDataCallback(new DistributionGoodsListFragment.DataCallback() {
            });
        }
        currentFragment = distributionListFragment;
        // The listener is set on every call, including for a fragment reused from the fragment
        // manager, so its results keep coming to this activity.
        distributionListFragment.setStockListDataListener(this);
    }

    /***
     * 进货宝-切换至瀑布流模式
     */
    private void showDistributionWaterFallFragment(FragmentManager fragmentManager) {
        // Waterfall counterpart of the stock list method: it stores mode 17, and showMode becomes
        // 16 so the next toggle returns to the list.
        AppPreferences.setGoodsSearchStockShowMode(this, 17);
        waterfallImageView.setImageResource(R.drawable.ic_list);
        showMode = 16;
        distributionWaterFallFragment = (DistributionGoodsWaterFallFragment) fragmentManager.findFragmentByTag("DistributionGoodsWaterFallFragment");
        if (distributionWaterFallFragment == null) {
            distributionWaterFallFragment = DistributionGoodsWaterFallFragment.newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.goods_search_result_container, distributionWaterFallFragment, "DistributionGoodsWaterFallFragment");
            fragmentTransaction.commit();
            Bundle bundle = new Bundle();
            bundle.putString(SEARCH_CONTENT, searchQuery);
            bundle.putString(SUPPLIER_KDT_ID, supplierKdtId);
            distributionWaterFallFragment.setArguments(bundle);
        }
        currentFragment = distributionWaterFallFragment;
        distributionWaterFallFragment.setStockWaterFallListener(this);
    }

    /**
     * 分享赚-切换至列表模式
     */
    private void showUnionListFragment(FragmentManager fragmentManager) {
        // Share list mode 18 follows the same pattern, but only the query goes into the arguments;
        // no supplier id is passed.
        AppPreferences.setGoodsSearchShareShowMode(this, 18);
        waterfallImageView.setImageResource(R.drawable.ic_waterfall);
        showMode = 19;
        unionListFragment = (UnionGoodsListFragment) fragmentManager.findFragmentByTag("UnionGoodsListFragment");
        if (unionListFragment == null) {
            unionListFragment = UnionGoodsListFragment.newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.goods_search_result_container, unionListFragment, "UnionGoodsListFragment");
            fragmentTransaction.commit();
            Bundle args = new Bundle();
            args.putString(SEARCH_CONTENT, searchQuery);
            unionListFragment.setArguments(args);
        }
        currentFragment = unionListFragment;
        unionListFragment.setShareListListener(this);
    }

    /**
     * 分享赚-切换至瀑布流模式
     */
    private void showUnionWaterFallFragment(FragmentManager fragmentManager) {
        // Share waterfall mode 19; showMode becomes 18 for the next toggle.
        AppPreferences.setGoodsSearchShareShowMode(this, 19);
        waterfallImageView.setImageResource(R.drawable.ic_list);
        showMode = 18;
        unionWaterFallFragment = (UnionGoodsWaterFallFragment) fragmentManager.findFragmentByTag("UnionGoodsWaterFallFragment");
        if (unionWaterFallFragment == null) {
            unionWaterFallFragment = UnionGoodsWaterFallFragment.newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.goods_search_result_container, unionWaterFallFragment, "UnionGoodsWaterFallFragment");
            fragmentTransaction.commit();
            Bundle args = new Bundle();
            args.putString(SEARCH_CONTENT, searchQuery);
            unionWaterFallFragment.setArguments(args);
        }
        currentFragment = unionWaterFallFragment;
        unionWaterFallFragment.setDataListener(this);
    }

    /**
     * 拉取入口数据
     * 跳入商城搜索
     */
    private void loadMarketDisplay(final FragmentManager fragmentManager) {
        // The sort and filter bar is hidden because the supplier results open as a web page;
        // switchFragment shows it again for the other types.
        barView.setVisibility(View.GONE);
        MarketApi.getInstance().getMarketDisplay(this, new ApiCallback<MarketDisplayResponse>() {
            @Override
            public void onData(MarketDisplayResponse response, int totalCount) {
                // A missing response or a missing supplier search entry shows the network error
                // toast and opens nothing.
                if (response != null && response.wxdSuppliersSearch != null) {
                    openSearchWebPage(fragmentManager, response.wxdSuppliersSearch.url);
                } else {
                    ToastUtils.show(GoodsSearchResultActivity.this, R.string.net_error_tip);
                }
            }
        });
    }

    private void openSearchWebPage(FragmentManager fragmentManager, String url) {
        // Example: a url u and the query shoes open u?keyword=shoes, with the query appended as it
        // stands.
        WebRouter.openWebConfig(this, WebConfig.forUrl(url + "?keyword=" + searchQuery));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEARCH_TYPE", searchType);
        // showMode holds the mode the next toggle opens (16/17 and 18/19 pair up), so the mode on
        // screen is stored instead.
        int shownMode = showMode;
        if (showMode >= 16 && showMode <= 19) {
            // Example: the list fragment 16 is on screen, so showMode holds 17 and 17 ^ 1 stores
            // 16; likewise 18 ^ 1 stores 19, for the share waterfall on screen. Modes 20 and 0 are
            // stored unchanged.
            shownMode = showMode ^ 1;
        }
        outState.putInt("SHOW_MODE", shownMode);

        // switchFragment hands these lists and next pages to the fragment that the restored
        // activity shows.
        outState.putParcelableArrayList("stock_items", stockItems);
        outState.putParcelableArrayList("share_items", shareItems);

        outState.putInt("stock_page_num", stockPageNum);
        outState.putInt("share_page_num", sharePageNum);

        outState.putSerializable("stock_filter_map", stockFilterMap);
        outState.putSerializable("share_filter_map", shareFilterMap);

        outState.putString("stock_order_by", stockOrderBy);
        outState.putString("share_order_by", shareOrderBy);

        outState.putString("query", searchQuery);
        outState.putString(SUPPLIER_KDT_ID, supplierKdtId);
    }

    @Override
    public void onShareListDataParsed(ArrayList<ShareModel> shareModels, int nextPage) {
        // Fragments report their full current list and the page to load next; keeping both lets a
        // toggle or a saved state pass them on to the next fragment.
        shareItems = shareModels;
        sharePageNum = nextPage;
    }

    @Override
    public void onShareWaterFallDataParsed(ArrayList<ShareModel> shareModels, int nextPage) {
        // The share list and share waterfall write the same fields, so toggling between them keeps
        // the loaded items.
        shareItems = shareModels;
        sharePageNum = nextPage;
    }

    public void onStockListDataParsed(ArrayList<FenXiaoGoodsItem> fenXiaoGoodsItems, int nextPage) {

    }

    @Override
    public void onStockListDataParsedNew(ArrayList<FenXiaoNewGoodsItem> fenXiaoNewGoodsItems, int nextPage) {
        // The stock list and stock waterfall also share fields, so a toggle between them keeps the
        // loaded items and page.
        stockItems = fenXiaoNewGoodsItems;
        stockPageNum = nextPage;
    }

    public void onStockWaterFallDataParsed(ArrayList<FenXiaoGoodsItem> fenXiaoGoodsItems, int nextPage) {

    }

    @Override
    public void onStockWaterFallDataParsedNew(ArrayList<FenXiaoNewGoodsItem> fenXiaoNewGoodsItems, int nextPage) {
        stockItems = fenXiaoNewGoodsItems;
        stockPageNum = nextPage;
    }

    private void initStockSubBar() {
        stockSubBarItems = new ArrayList<>();
        // The first item, with empty sort values, is the default and starts selected to match the
        // initial sort label.
        stockSubBarItems.add(new GoodsSearchResultSubBarItem(R.string.goods_sort_stock_synthesis, R.color.theme_primary_color, true, "", ""));
        stockSubBarItems.add(new GoodsSearchResultSubBarItem(R.string.goods_sort_stock_population_from_high_to_low, R.color.dark_gray_5, false, "desc", "fx_count"));
        stockSubBarItems.add(new GoodsSearchResultSubBarItem(R.string.goods_sort_stock_repertory_from_high_to_low, R.color.dark_gray_5, false, "desc", "stock_num"));
        stockSubBarItems.add(new GoodsSearchResultSubBarItem(R.string.goods_sort_stock_repertory_from_low_to_high, R.color.dark_gray_5, false, "asc", "stock_num"));
        stockSortAdapter = new SearchResultSubBarAdapter(stockSubBarItems);
    }

    private void initShareSubBar() {
        shareSubBarItems = new ArrayList<>();
        // Share items carry the field and the direction in one value, such as
        // commission_price:desc.
        shareSubBarItems.add(new GoodsSearchResultSubBarItem(R.string.goods_sort_stock_synthesis, R.color.theme_primary_color, true, ""));
        shareSubBarItems.add(new GoodsSearchResultSubBarItem(R.string.goods_sort_share_commission_from_high_to_low, R.color.dark_gray_5, false, "commission_price:desc"));
        shareSubBarItems.add(new GoodsSearchResultSubBarItem(R.string.goods_sort_share_commission_from_low_to_high, R.color.dark_gray_5, false, "commission_price:asc"));
        shareSortAdapter = new SearchResultSubBarAdapter(shareSubBarItems);
    }

    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            showSortDropDown(v);
        }
    };

    /**
     * A new popup is built on each tap, but the item lists and adapters live in fields, so the
     * highlighted item carries over between openings.
     */
    private void showSortDropDown(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.fragment_goods_search_result_sub_bar_drop_down, null);
        // Tapping the shadow layer around the list closes the popup.
        contentView.findViewById(R.id.fragment_goods_search_result_sub_bar_shadow_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                sortPopupWindow.dismiss();
            }
        });
        subBarListView = (ListView) contentView.findViewById(R.id.fragment_goods_search_result_sub_bar_list);
        final List<GoodsSearchResultSubBarItem> itemList;
        final BaseAdapter listAdapter;
        // Types 161 and 163 use the stock sort list; every other type, 162 included, uses the
        // share list.
        switch (searchType) {
            case 161:
            case 163:
                itemList = stockSubBarItems;
                listAdapter = stockSortAdapter;
                break;
            default:
                itemList = shareSubBarItems;
                listAdapter = shareSortAdapter;
                break;
        }
        subBarListView.setAdapter(listAdapter);
        subBarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Selection is exclusive: every item is reset before the tapped one is
                // highlighted, and the adapter then redraws the list.
                for (GoodsSearchResultSubBarItem item : itemList) {
                    item.isCurrentSelected = false;
                    item.textColorResId = R.color.dark_gray_5;
                }
                GoodsSearchResultSubBarItem selectedItem = itemList.get(position);
                selectedItem.isCurrentSelected = true;
                selectedItem.textColorResId = R.color.theme_primary_color;
                sortTextView.setText(selectedItem.textResId);
                listAdapter.notifyDataSetChanged();
                sortPopupWindow.dismiss();
                // The current fragment applies the new sort right away, and the fields set below
                // keep it for fragments that switchFragment shows later.
                currentFragment.onParamChanged(selectedItem.order, selectedItem.orderBy);

                // Types 161 and 163 store into the stock fields. Every other type stores into the
                // share fields.
                if (161 == searchType || 163 == searchType) {
                    stockSortTitleRes = selectedItem.textResId;
                    stockOrderBy = selectedItem.order;
                } else {
                    shareSortTitleRes = selectedItem.textResId;
                    shareOrderBy = selectedItem.order;
                }
            }
        });
        sortPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        sortPopupWindow.setTouchable(true);
        sortPopupWindow.setOutsideTouchable(true);
        sortPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // sortPopupWindow is always a PopupWindow here, so the VdsAgent call is the branch that
        // shows it.
        if (!(sortPopupWindow instanceof PopupWindow)) {
            sortPopupWindow.showAsDropDown(view);
        } else VdsAgent.showAsDropDown(sortPopupWindow, view);
    }

    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (filterLayout == v) {
                openFilter();
            }
        }
    };

    private View.OnClickListener waterfallClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Toggling between list and waterfall is only allowed when there is something to show.
            // For a logged-in user the items of the current search type must be non-empty, and
            // neither stock fragment may report an empty list.
            if (waterfallBarView == v
                    && (!UserInfoStore.isSessionAlive()
                    || (searchType == 1 ? shareItems != null && !shareItems.isEmpty()
                    : stockItems != null && !stockItems.isEmpty()))
                    && (distributionListFragment == null
                    || !distributionListFragment.isGoodsListEmpty())
                    && (distributionWaterFallFragment == null
                    || !distributionWaterFallFragment.isGoodsListEmpty())) {
                // The icon set here is set again by the show method for the new mode. Example: on
                // the stock waterfall screen showMode is 16, so a tap calls switchFragment with
                // 16, the list fragment appears and showMode becomes 17.
                if (16 == showMode) {
                    waterfallImageView.setImageResource(R.drawable.ic_list);
                } else if (17 == showMode) {
                    waterfallImageView.setImageResource(R.drawable.ic_waterfall);
                } else if (18 == showMode) {
                    waterfallImageView.setImageResource(R.drawable.ic_list);
                } else if (19 == showMode) {
                    waterfallImageView.setImageResource(R.drawable.ic_waterfall);
                }
                switchFragment(searchType, showMode);
            }
        }
    };

    private void openFilter() {
        Intent intent = new Intent(this, GoodsFilterActivity.class);
        intent.putExtra("ACTION_BAR_TITLE_TYPE", searchType);
        // The request code is the search type, which onActivityResult uses to tell a filter result
        // apart from other results; types other than 1, 161 and 163 send no current conditions.
        if (searchType == 1) {
            intent.putExtra("filter_condition", shareFilterMap);
        } else if (searchType == 161 || searchType == 163) {
            intent.putExtra("filter_condition", stockFilterMap);
        }
        startActivityForResult(intent, searchType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled result, or one whose request code is not the current type, goes on to
        // currentFragment, so results for any other request still reach the fragment.
        if (resultCode != RESULT_OK || requestCode != searchType) {
            //转交子Fragment的回调处理
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        HashMap<String, String> newFilterMap = (HashMap<String, String>) data.getSerializableExtra("filter_condition");
        // A result without a filter map changes nothing.
        if (newFilterMap != null) {
            switch (requestCode) {
                case 161:
                case 163:
                    // clear then putAll keeps the same map object that switchFragment passed to
                    // fragments, rather than putting a new map in the field.
                    stockFilterMap.clear();
                    stockFilterMap.putAll(newFilterMap);
                    updateFilterIndicator(stockFilterMap);
                    currentFragment.applyFilter(newFilterMap);
                    break;
                case 1:
                    shareFilterMap.clear();
                    shareFilterMap.putAll(newFilterMap);
                    updateFilterIndicator(shareFilterMap);
                    currentFragment.applyFilter(newFilterMap);
                    break;
            }
        }
    }

    private void updateFilterIndicator(HashMap<String, String> filterMap) {
        Resources resources = getResources();
        int color = resources.getColor(R.color.theme_primary_color);
        int grayColor = resources.getColor(R.color.dark_gray_5);

        // Any non-empty map counts as an active filter, even one whose values are empty strings.
        if (filterMap.isEmpty()) {
            filterTextView.setTextColor(grayColor);
            filterTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goods_filter_not_select, 0, 0, 0);
        } else {
            filterTextView.setTextColor(color);
            filterTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goods_filter_select, 0, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Both the toolbar back button and the system back key end here, and the result carries no
        // data.
        setResult(RESULT_OK, null);
        clearSavedModes();
        finish();
    }

    /**
     * Resets the stored search modes to list mode, 16 for stock and 18 for share; the type spinner
     * reads these when the user switches type.
     */
    private void clearSavedModes() {
        AppPreferences.setGoodsSearchStockShowMode(this, 16);
        AppPreferences.setGoodsSearchShareShowMode(this, 18);
    }
}
