/*
 * Shows search results for one query in two result types, stock goods (type 0) and share goods
 * (any other type), each as either a list or a waterfall, giving four fragments in four
 * containers. applyShowMode is the single switch point: it picks a show* method, which finds or
 * creates the fragment, makes its container the only visible one and points currentGoodsList at
 * it. The activity keeps each type's items, page number, filter map and order key, and pushes them
 * into whichever fragment becomes current, so switching between list and waterfall keeps the
 * loaded data. Fragments report new pages back through the items-changed callbacks, and the same
 * state is written to and read back from the saved instance bundle.
 */
package com.dornevik.wxd.goods.search;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.common.ShopProductData;
import com.dornevik.wxd.goods.DistributionGoodsListFragment;
import com.dornevik.wxd.goods.DistributionGoodsWaterFallFragment;
import com.dornevik.wxd.goods.GoodsFilterActivity;
import com.dornevik.wxd.goods.GoodsListController;
import com.dornevik.wxd.goods.ShareGoodsListFragment;
import com.dornevik.wxd.goods.ShareGoodsWaterFallFragment;
import com.dornevik.wxd.goods.adapter.ShareModel;
import com.dornevik.wxd.goods.search.adapter.SearchTypeItem;
import com.dornevik.wxd.goods.search.adapter.SearchTypeSpinnerAdapter;
import com.dornevik.wxd.goods.search.adapter.SortOption;
import com.dornevik.wxd.goods.search.adapter.SortOptionAdapter;
import com.dornevik.wxd.utils.AppStartHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the items-changed listener of all four fragments, so whichever one is current writes
 * its loaded list and page number back into the fields below.
 */
public class GoodsSearchResultActivity extends BaseActivity2 implements DistributionGoodsWaterFallFragment.OnItemsChangedListener,
        ShareGoodsListFragment.OnItemsChangedListener, ShareGoodsWaterFallFragment.OnItemsChangedListener,
        DistributionGoodsListFragment.OnItemsChangedListener {

    /**
     * The fragment now on screen; it stays null until the first applyShowMode, and the sort,
     * filter and order callbacks all write through it.
     */
    GoodsListController currentGoodsList = null;
    /**
     * Order keys such as "stock:desc", kept per type so a fragment created later starts with the
     * order already chosen.
     */
    String stockOrderBy;
    String shareOrderBy;
    private DistributionGoodsListFragment distributionListFragment = null;
    private ShareGoodsListFragment shareListFragment = null;

    /**
     * Taken from the intent or the "query" key of the saved state, then handed to every new
     * fragment as its SEARCH_CONTENT argument.
     */
    private String searchContent;

    private RelativeLayout sortBar;
    TextView sortText;

    /**
     * Rebuilt each time the sort bar opens it; the null check in the click listeners covers the
     * time before the first opening.
     */
    PopupWindow sortPopup = null;

    RelativeLayout filterBar;
    private TextView filterText;

    /**
     * Shown while the sort popup is open and hidden on every path that dismisses it.
     */
    View multiChoiceMask;
    View waterfallBar;
    ImageView waterfallIcon;
    /**
     * String resource ids rather than text; applyShowMode puts the one for the chosen type back on
     * the sort bar.
     */
    int stockSortTitle = R.string.goods_sort_stock_synthesis;
    int shareSortTitle = R.string.goods_sort_stock_synthesis;
    /**
     * Start at 1 and are replaced by each refreshed or loaded callback.
     */
    private int stockPageNum = 1;
    private int sharePageNum = 1;
    /**
     * An empty map means no filter, which updateFilterHighlight draws in the normal grey.
     */
    HashMap<String, String> stockFilterMap = new HashMap<String, String>();
    HashMap<String, String> shareFilterMap = new HashMap<String, String>();
    /**
     * Starts true, so the first setupActionBar keeps the mode read from the intent or the saved
     * state instead of the stored stock mode.
     */
    boolean initialized = true;
    /**
     * Null until a fragment reports items or the saved state supplies them.
     */
    private ArrayList<ShopProductData> stockItems;
    private ArrayList<ShareModel> shareItems;
    /**
     * 0 selects stock goods and any other value selects share goods; it is also the request code
     * of the filter screen.
     */
    int actionBarTitleType;
    // once a mode is shown, holds the mode the waterfall toggle switches to
    int showMode;
    private Spinner searchTypeSpinner;
    /**
     * Opens or closes the sort popup, with the mask following the popup's state.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (sortPopup != null && sortPopup.isShowing()) {
                sortPopup.dismiss();
                multiChoiceMask.setVisibility(View.GONE);
            } else {
                showSortDropDown(sortBar);
                multiChoiceMask.setVisibility(View.VISIBLE);
            }
        }
    };
    private View.OnClickListener filterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openFilter();
        }
    };
    /**
     * After a mode is shown, showMode already holds the opposite mode, so applying it toggles:
     * with the stock list shown, showMode is 5, the click shows the waterfall and leaves showMode
     * at 4.
     */
    private View.OnClickListener waterfallClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            applyShowMode(actionBarTitleType, showMode);
        }
    };
    private View distributionContainer;
    private View shareContainer;
    private View distributionWaterfallContainer;
    private DistributionGoodsWaterFallFragment distributionWaterfallFragment;
    private View shareWaterfallContainer;
    private ShareGoodsWaterFallFragment shareWaterfallFragment;
    private List<SortOption> stockSortOptions;
    private SortOptionAdapter stockSortAdapter;
    private List<SortOption> shareSortOptions;
    private SortOptionAdapter shareSortAdapter;
    private ListView sortListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search_result);
        // initViews must come first, because setupActionBar reads searchContent and sortText and
        // can call applyShowMode, which uses the containers and waterfallIcon.
        initViews(savedInstanceState);
        setupActionBar();

        sortBar = (RelativeLayout) findViewById(R.id.goods_search_result_sort);
        sortBar.setOnClickListener(sortClickListener);

        filterBar = (RelativeLayout) findViewById(R.id.goods_search_result_filter);
        filterBar.setOnClickListener(filterClickListener);

        multiChoiceMask = findViewById(R.id.goods_multi_choice_mask);
        waterfallBar = findViewById(R.id.goods_search_result_bar_waterfall);
        waterfallBar.setOnClickListener(waterfallClickListener);

        // The sort options are only read when the popup opens, so building them after the first
        // applyShowMode is enough.
        initStockSortOptions();
        initShareSortOptions();
    }

    private void initViews(Bundle savedInstanceState) {
        distributionContainer = findViewById(R.id.distribution_goods_search_result_container);
        shareContainer = findViewById(R.id.share_goods_search_result_container);
        distributionWaterfallContainer = findViewById(R.id.distribution_goods_search_result_waterfall_container);
        shareWaterfallContainer = findViewById(R.id.share_goods_search_result_waterfall_container);
        waterfallIcon = (ImageView) findViewById(R.id.goods_search_result_bar_waterfall_img);
        sortText = (TextView) findViewById(R.id.goods_search_result_sort_txt);
        filterText = (TextView) findViewById(R.id.goods_search_result_filter_txt);

        // On a fresh start the intent decides the type, defaulting to 0, and the first mode comes
        // from the stored display style.
        if (savedInstanceState == null) {
            Intent intentData = getIntent();
            if (intentData != null) {
                actionBarTitleType = intentData.getIntExtra("ACTION_BAR_TITLE_TYPE", 0);
                searchContent = intentData.getStringExtra("SEARCH_CONTENT");
                if (actionBarTitleType == 0) { //分销商品
                    // Stock style 0 gives 4, the list, and any other style gives 5, the waterfall;
                    // for share goods style 2 gives 6, the list, and any other gives 7.
                    if (AppStartHelper.getStockDisplayStyle(this) == 0) {
                        showMode = 4;
                    } else {
                        showMode = 5;
                    }
                } else {
                    if (2 == AppStartHelper.getShareDisplayStyle(this)) {
                        showMode = 6;
                    } else {
                        showMode = 7;
                    }
                }
            }
        } else {
            actionBarTitleType = savedInstanceState.getInt("ACTION_BAR_TITLE_TYPE");
            searchContent = savedInstanceState.getString("query");
            // The saved value is the toggle target, so it is flipped back to the mode that was shown.
            showMode = savedInstanceState.getInt("SHOW_MODE") ^ 1;
            stockItems = savedInstanceState.getParcelableArrayList("stock_items");
            shareItems = savedInstanceState.getParcelableArrayList("share_items");
            // Page numbers fall back to 1 when the key is missing.
            stockPageNum = savedInstanceState.getInt("stock_page_num", 1);
            sharePageNum = savedInstanceState.getInt("share_page_num", 1);
            stockFilterMap = (HashMap<String, String>) savedInstanceState.getSerializable("stock_filter_map");
            shareFilterMap = (HashMap<String, String>) savedInstanceState.getSerializable("share_filter_map");
            stockOrderBy = savedInstanceState.getString("stock_order_by");
            shareOrderBy = savedInstanceState.getString("share_order_by");
        }
    }

    private void setupActionBar() {
        actionBar = initActionBar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_goods_search_result, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.addView(view, params);
        // The back button runs the same steps as onBackPressed.
        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, null);
                resetDisplayMode();
                finish();
            }
        });
        final EditText searchEdit = (EditText) view.findViewById(R.id.actionbar_search_result_edit);
        searchEdit.setText(searchContent);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the box closes this screen and reopens the search screen with the
                // current type and text, so a new query is typed there.
                if (hasFocus) {
                    onBackPressed();
                    Intent intent = new Intent(GoodsSearchResultActivity.this, GoodsSearchActivity.class);
                    intent.putExtra("ACTION_BAR_TITLE_TYPE", actionBarTitleType);
                    intent.putExtra("SEARCH_CONTENT", searchEdit.getText().toString());
                    startActivity(intent);
                }
            }
        });
        // Enterprise shops have stock goods only: the type is forced to 0 and no spinner is set
        // up.
        if (SessionManager.isEnterpriseShop()) {
            view.findViewById(R.id.actionbar_search_result_line).setVisibility(View.GONE);
            actionBarTitleType = 0;
            // Skipped on the first pass because initialized starts true, so the mode from
            // initViews stays in place.
            if (!initialized) {
                showMode = AppStartHelper.getStockShowMode(this);
            }
            sortText.setText(stockSortTitle);
            updateFilterHighlight(stockFilterMap);

            // With the type forced to 0, any mode other than 4 shows the stock waterfall; a saved
            // 6 or 7 from a share search gives the waterfall.
            applyShowMode(actionBarTitleType, showMode);
            initialized = false;
        } else {
            // In this branch applyShowMode runs only from the selection callback below.
            searchTypeSpinner = (Spinner) view.findViewById(R.id.actionbar_search_result_spinner);
            SearchTypeSpinnerAdapter adapter = new SearchTypeSpinnerAdapter(R.layout.second_level_spinner_item, R.layout.second_level_spinner_item_dropdown, createSearchTypes());
            searchTypeSpinner.setAdapter(adapter);
            // The spinner positions match the type values, 0 stock and 1 share, because the
            // position is passed straight on as the type.
            searchTypeSpinner.setSelection(actionBarTitleType);
            searchTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The mode is only compared with 4 or 6. Any other value shows the waterfall
                    // for the chosen type.
                    // A switch to the other type starts with that type's list.
                    int mode = position == actionBarTitleType ? showMode : (position == 0 ? 4 : 6);
                    applyShowMode(position, mode);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            searchTypeSpinner.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Item order must stay stock first, then share, since spinner positions are used as type
     * values.
     */
    private List<SearchTypeItem> createSearchTypes() {
        List<SearchTypeItem> items = new ArrayList<SearchTypeItem>();
        items.add(new SearchTypeItem(
                        (getString(R.string.tab_goods_title_0)),
                        (getString(R.string.goods_search_type_stock_for_short)))
        );
        items.add(new SearchTypeItem(
                        (getString(R.string.goods_share_earn_money)),
                        (getString(R.string.goods_search_type_share_for_short)))
        );
        return items;
    }

    /**
     * The show* method sets currentGoodsList, so the cached items, page, filter, order and query
     * are pushed only after it returns; the reverse order would write to the previous fragment or
     * to null.
     */
    public void applyShowMode(int actionBarType, int mode) {
        // Both fields are set first, but the show* method then replaces showMode with the toggle
        // target.
        actionBarTitleType = actionBarType;
        showMode = mode;
        FragmentManager fm = getSupportFragmentManager();
        if (actionBarType == 0) {
            if (mode == 4) { //以列表方式展现
                showDistributionList(fm);
            } else { //以瀑布流方式展现
                showDistributionWaterfall(fm);
            }
            currentGoodsList.setStockItems(stockItems);
            currentGoodsList.setStockPageNum(stockPageNum);
            currentGoodsList.setStockFilterMap(stockFilterMap);
            currentGoodsList.setStockOrderBy(stockOrderBy);
            currentGoodsList.setSearchContent(searchContent);
            sortText.setText(stockSortTitle);
            updateFilterHighlight(stockFilterMap);
        } else {
            if (mode == 6) {
                showShareList(fm);
            } else {
                showShareWaterfall(fm);
            }
            currentGoodsList.setShareItems(shareItems);
            currentGoodsList.setSharePageNum(sharePageNum);
            currentGoodsList.setShareFilterMap(shareFilterMap);
            currentGoodsList.setShareOrderBy(shareOrderBy);
            currentGoodsList.setSearchContent(searchContent);
            sortText.setText(shareSortTitle);
            updateFilterHighlight(shareFilterMap);
        }
    }

    /**
     * Stores the stock mode 4, shows the waterfall icon as the next choice and leaves showMode at
     * 5 for the toggle.
     */
    private void showDistributionList(FragmentManager fm) {
        AppStartHelper.saveStockShowMode(this, 4);
        waterfallIcon.setImageResource(R.drawable.ic_waterfall);
        showMode = 5;
        // The tag lookup reuses a fragment the manager still holds, for example after recreation,
        // instead of adding a second one.
        distributionListFragment = (DistributionGoodsListFragment) fm.findFragmentByTag("DistributionGoodsListFragment");
        if (distributionListFragment == null) {
            distributionListFragment = DistributionGoodsListFragment.newInstance();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.distribution_goods_search_result_container, distributionListFragment, "DistributionGoodsListFragment");
            transaction.commit();
            // commit only schedules the transaction, so the arguments set here are in place before
            // the fragment is added.
            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_CONTENT", searchContent);
            distributionListFragment.setArguments(bundle);
            // A sort change made inside the fragment is stored here as well, so the waterfall gets
            // it on a later switch.
            distributionListFragment.setOnOrderChangeListener(new DistributionGoodsListFragment.OnOrderChangeListener() {
                @Override
                public void onOrderChange(String orderBy) {
                    stockOrderBy = orderBy;
                    currentGoodsList.setStockOrderBy(stockOrderBy);
                }
            });
        }
        currentGoodsList = distributionListFragment;
        distributionListFragment.setOnItemsChangedListener(this);
        // Exactly one of the four containers stays visible.
        distributionContainer.setVisibility(View.VISIBLE);
        shareContainer.setVisibility(View.GONE);
        distributionWaterfallContainer.setVisibility(View.GONE);
        shareWaterfallContainer.setVisibility(View.GONE);
    }

    /**
     * Same steps as showDistributionList for the waterfall: stores mode 5, shows the list icon and
     * leaves showMode at 4.
     */
    private void showDistributionWaterfall(FragmentManager fm) {
        AppStartHelper.saveStockShowMode(this, 5);
        waterfallIcon.setImageResource(R.drawable.ic_list);
        showMode = 4;
        distributionWaterfallFragment = (DistributionGoodsWaterFallFragment) fm.findFragmentByTag("DistributionGoodsWaterFallFragment");
        if (distributionWaterfallFragment == null) {
            distributionWaterfallFragment = DistributionGoodsWaterFallFragment.newInstance();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.distribution_goods_search_result_waterfall_container, distributionWaterfallFragment, "DistributionGoodsWaterFallFragment");
            transaction.commit();
            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_CONTENT", searchContent);
            distributionWaterfallFragment.setArguments(bundle);
            distributionWaterfallFragment.setOnOrderChangeListener(new DistributionGoodsWaterFallFragment.OnOrderChangeListener() {
                @Override
                public void onOrderChange(String orderBy) {
                    stockOrderBy = orderBy;
                    currentGoodsList.setStockOrderBy(stockOrderBy);
                }
            });
        }
        currentGoodsList = distributionWaterfallFragment;
        distributionWaterfallFragment.setOnItemsChangedListener(this);
        distributionContainer.setVisibility(View.GONE);
        shareContainer.setVisibility(View.GONE);
        distributionWaterfallContainer.setVisibility(View.VISIBLE);
        shareWaterfallContainer.setVisibility(View.GONE);
    }

    /**
     * Share version with modes 6 and 7; no order-change listener is attached, so shareOrderBy
     * changes here through the sort popup and the saved state.
     */
    private void showShareList(FragmentManager fm) {
        AppStartHelper.saveShareShowMode(this, 6);
        waterfallIcon.setImageResource(R.drawable.ic_waterfall);
        showMode = 7;
        shareListFragment = (ShareGoodsListFragment) fm.findFragmentByTag("ShareGoodsListFragment");
        if (shareListFragment == null) {
            shareListFragment = ShareGoodsListFragment.newInstance();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.share_goods_search_result_container, shareListFragment, "ShareGoodsListFragment");
            transaction.commit();
            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_CONTENT", searchContent);
            shareListFragment.setArguments(bundle);
        }
        currentGoodsList = shareListFragment;
        shareListFragment.setOnItemsChangedListener(this);
        shareContainer.setVisibility(View.VISIBLE);
        distributionContainer.setVisibility(View.GONE);
        distributionWaterfallContainer.setVisibility(View.GONE);
        shareWaterfallContainer.setVisibility(View.GONE);
    }

    /**
     * Stores share mode 7, shows the list icon and leaves showMode at 6 for the toggle.
     */
    private void showShareWaterfall(FragmentManager fm) {
        AppStartHelper.saveShareShowMode(this, 7);
        waterfallIcon.setImageResource(R.drawable.ic_list);
        showMode = 6;
        shareWaterfallFragment = (ShareGoodsWaterFallFragment) fm.findFragmentByTag("ShareGoodsWaterFallFragment");
        if (shareWaterfallFragment == null) {
            shareWaterfallFragment = ShareGoodsWaterFallFragment.newInstance();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.share_goods_search_result_waterfall_container, shareWaterfallFragment, "ShareGoodsWaterFallFragment");
            transaction.commit();
            Bundle bundle = new Bundle();
            bundle.putString("SEARCH_CONTENT", searchContent);
            shareWaterfallFragment.setArguments(bundle);
        }
        currentGoodsList = shareWaterfallFragment;
        shareWaterfallFragment.setOnItemsChangedListener(this);
        shareContainer.setVisibility(View.GONE);
        distributionContainer.setVisibility(View.GONE);
        distributionWaterfallContainer.setVisibility(View.GONE);
        shareWaterfallContainer.setVisibility(View.VISIBLE);
    }

    /**
     * SHOW_MODE holds the toggle target, which initViews flips back on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ACTION_BAR_TITLE_TYPE", actionBarTitleType);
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
    }

    /**
     * Order keys have the form field:direction; the first entry, with an empty key, starts checked
     * as the default order.
     */
    private void initStockSortOptions() {
        stockSortOptions = new ArrayList<SortOption>();
        stockSortOptions.add(new SortOption(R.string.goods_sort_stock_synthesis, R.color.theme_primary_color, true, ""));
        stockSortOptions.add(new SortOption(R.string.goods_sort_stock_population_from_high_to_low, R.color.dark_gray_5, false, "popularity:desc"));
        stockSortOptions.add(new SortOption(R.string.goods_sort_stock_repertory_from_high_to_low, R.color.dark_gray_5, false, "stock:desc"));
        stockSortOptions.add(new SortOption(R.string.goods_sort_stock_repertory_from_low_to_high, R.color.dark_gray_5, false, "stock:asc"));
        stockSortAdapter = new SortOptionAdapter(stockSortOptions);
    }

    /**
     * Same layout as the stock options, with commission ordering instead of popularity and stock.
     */
    private void initShareSortOptions() {
        shareSortOptions = new ArrayList<SortOption>();
        shareSortOptions.add(new SortOption(R.string.goods_sort_stock_synthesis, R.color.theme_primary_color, true, ""));
        shareSortOptions.add(new SortOption(R.string.goods_sort_share_commission_from_high_to_low, R.color.dark_gray_5, false, "commission_price:desc"));
        shareSortOptions.add(new SortOption(R.string.goods_sort_share_commission_from_low_to_high, R.color.dark_gray_5, false, "commission_price:asc"));
        shareSortAdapter = new SortOptionAdapter(shareSortOptions);
    }

    /**
     * Builds a new full-screen popup below the anchor, holding the options of the current type.
     */
    private void showSortDropDown(View anchor) {
        View root = LayoutInflater.from(this)
                .inflate(R.layout.fragment_goods_search_result_sub_bar_drop_down, null);
        // Tapping the shaded area outside the list closes the popup and the mask.
        root.findViewById(R.id.fragment_goods_search_result_sub_bar_shadow_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
                multiChoiceMask.setVisibility(View.GONE);
            }
        });
        sortListView = (ListView) root.findViewById(R.id.fragment_goods_search_result_sub_bar_list);
        // Stock options are the default; any type other than 0 takes the share list and adapter.
        List<SortOption> sortOptions = stockSortOptions;
        SortOptionAdapter sortOptionAdapter = stockSortAdapter;
        if (actionBarTitleType != 0) {
            sortOptions = shareSortOptions;
            sortOptionAdapter = shareSortAdapter;
        }
        sortListView.setAdapter(sortOptionAdapter);
        sortListView.setOnItemClickListener(new SortOptionClickListener(sortOptions, sortOptionAdapter));
        sortPopup = new PopupWindow(root, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        sortPopup.setTouchable(true);
        sortPopup.setOutsideTouchable(true);
        // An empty bitmap drawable is set as background, the usual way to let a PopupWindow close
        // on outside touches and the back key.
        sortPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        sortPopup.showAsDropDown(anchor);
    }

    /**
     * Tracks a single checked option per type and sends the chosen order to the current fragment.
     */
    class SortOptionClickListener implements AdapterView.OnItemClickListener {
        List<SortOption> sortOptions;
        SortOptionAdapter adapter;

        SortOptionClickListener(List<SortOption> sortOptions, SortOptionAdapter adapter) {
            this.sortOptions = sortOptions;
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup and mask are closed first, as other taps close them.
            if (multiChoiceMask != null) {
                if (sortPopup != null) {
                    sortPopup.dismiss();
                }
                multiChoiceMask.setVisibility(View.GONE);
            }
            SortOption sortOption = (SortOption) adapter.getItem(position);
            // Every option is unchecked before the chosen one is checked, so one option stays
            // checked; when the chosen item belongs to the same list, the check below always
            // passes.
            clearCheckStatus(sortOptions);
            if (!sortOption.isChecked()) {
                sortOption.setChecked(true);
                // Title and order are stored per type so applyShowMode can restore them when the
                // spinner switches type.
                if (actionBarTitleType == 0) {
                    stockSortTitle = sortOption.getName();
                    stockOrderBy = sortOption.getOrderBy();
                    currentGoodsList.setStockOrderBy(stockOrderBy);
                } else {
                    shareSortTitle = sortOption.getName();
                    shareOrderBy = sortOption.getOrderBy();
                    currentGoodsList.setShareOrderBy(shareOrderBy);
                }
                sortText.setText(sortOption.getName());
            }
            // Redraws the list so the colours follow the new checked state.
            adapter.notifyDataSetChanged();
        }

        private void clearCheckStatus(List<SortOption> sortOptions) {
            for (int i = 0; i < sortOptions.size(); i++) {
                sortOptions.get(i).setChecked(false);
            }
        }
    }

    /**
     * The type is the request code, so onActivityResult can tell which map the result belongs to.
     */
    final void openFilter() {
        Intent filterIntent = new Intent(GoodsSearchResultActivity.this, GoodsFilterActivity.class);
        filterIntent.putExtra("ACTION_BAR_TITLE_TYPE", actionBarTitleType);
        // Type 1 sends the share map and type 0 the stock map; any other type sends no map.
        if (actionBarTitleType == 1) {
            filterIntent.putExtra("filter_condition", shareFilterMap);
        } else if (actionBarTitleType == 0) {
            filterIntent.putExtra("filter_condition", stockFilterMap);
        }
        startActivityForResult(filterIntent, actionBarTitleType);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the current type is taken as a filter; every other result
        // goes on to the current fragment, which may have started that activity itself.
        if (resultCode == RESULT_OK && requestCode == actionBarTitleType) {
            HashMap<String, String> filter = (HashMap<String, String>) data.getSerializableExtra("filter_condition");
            // A null filter leaves both maps and the list unchanged.
            if (filter != null) {
                switch (requestCode) {
                    case 0:
                        // clear and putAll keep the same map object in the field, so it is
                        // refilled rather than replaced.
                        stockFilterMap.clear();
                        stockFilterMap.putAll(filter);
                        updateFilterHighlight(stockFilterMap);
                        currentGoodsList.applyFilter(filter);
                        break;
                    case 1:
                        shareFilterMap.clear();
                        shareFilterMap.putAll(filter);
                        updateFilterHighlight(shareFilterMap);
                        currentGoodsList.applyFilter(filter);
                        break;
                }
            }
        } else {
            // The null check covers results that arrive before any fragment has been shown.
            if (currentGoodsList != null) {
                currentGoodsList.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * An empty map draws the filter label grey with the not-selected icon, a non-empty one in the
     * theme colour with the selected icon.
     */
    private void updateFilterHighlight(HashMap<String, String> filterMap) {
        Resources resources = getResources();
        int selectColor = resources.getColor(R.color.theme_primary_color);
        int normalColor = resources.getColor(R.color.dark_gray_5);
        if (filterMap.isEmpty()) {
            filterText.setTextColor(normalColor);
            filterText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goods_filter_not_select, 0, 0, 0);
        } else {
            filterText.setTextColor(selectColor);
            filterText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goods_filter_select, 0, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, null);
        resetDisplayMode();
        finish();
    }

    /**
     * Overwrites the show modes stored by the show* methods with the list modes, 4 for stock and 6
     * for share.
     */
    private void resetDisplayMode() {
        AppStartHelper.saveStockShowMode(this, 4);
        AppStartHelper.saveShareShowMode(this, 6);
    }

    /**
     * Refreshed and loaded callbacks both replace the whole list and the page number, so the
     * activity always holds the fragment's latest state for switching and saving.
     */
    @Override
    public void onStockItemsRefreshed(ArrayList<ShopProductData> stockItems, int pageNum) {
        this.stockItems = stockItems;
        this.stockPageNum = pageNum;
    }

    @Override
    public void onStockItemsLoaded(ArrayList<ShopProductData> stockItems, int pageNum) {
        this.stockItems = stockItems;
        this.stockPageNum = pageNum;
    }

    /**
     * Share version of the callbacks above, feeding shareItems and sharePageNum.
     */
    @Override
    public void onShareItemsRefreshed(ArrayList<ShareModel> shareItems, int pageNum) {
        this.shareItems = shareItems;
        this.sharePageNum = pageNum;
    }

    @Override
    public void onShareItemsLoaded(ArrayList<ShareModel> shareItems, int pageNum) {
        this.shareItems = shareItems;
        this.sharePageNum = pageNum;
    }
}
