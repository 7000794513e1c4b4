/*
 * Shows the market goods tab for two sources, stock goods (search type 161) and share goods
 * (search type 1), each as a list or a waterfall. That gives four child fragments in four
 * containers, with one visible at a time. The action bar radio group and the waterfall button both
 * go through switchMode, which runs a show method, makes the chosen child mCurrentFragment and
 * replays that source's saved items, page, filter map and sort order into it. The sort drop-down
 * and the filter activity update those per-source fields, and onSaveInstanceState and onCreate
 * carry them across recreation. switchMode touches views found in onCreateView, so it must run
 * after that.
 */
package com.dornevik.wxd.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.union.ShareListListener;
import com.dornevik.wxd.common.business.union.ShareWaterFallListener;
import com.dornevik.wxd.common.coreentity.ShareModel;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.SearchResultSubBarAdapter;
import com.dornevik.wxd.market.entity.GoodsSearchResultSubBarItem;
import com.dornevik.wxd.market.ui.search.GoodsSearchActivity;
import com.dornevik.wxd.market.ui.union.UnionGoodsListFragment;
import com.dornevik.wxd.market.ui.union.UnionGoodsWaterFallFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description:值得购tab
 */
public class TabGoodsFragment extends BaseFragment
        implements ShareListListener, ShareWaterFallListener,
        DistributionGoodsListFragment.StockListDataListener,
        DistributionGoodsWaterFallFragment.StockWaterFallListener {
    /**
     * Rebuilt on each tap of the sort bar; the shadow layer and each list item dismiss it.
     */
    private PopupWindow mSortPopupWindow;
    /**
     * The child that switchMode last showed. Sort choices and filter results are sent to it, so
     * switchMode must have set it before either arrives.
     */
    private AbsGoodsFragment mCurrentFragment = null;
    private DistributionGoodsFragment mStockFragment = null;
    private DistributionGoodsWaterFallFragment mStockFragmentWaterFall;
    private UnionGoodsListFragment mShareFragment = null;
    private UnionGoodsWaterFallFragment mShareFragmentWaterFall;
    private View mActionbarTextLayout;
    private RadioGroup mSwitchTitleGroup;
    private RadioButton mShopGoods, mRecommendedGoods;

    private View mDistributionGoodsContainer;
    private View mShareGoodsContainer;
    private View mDistributionGoodsWaterFallContainer;
    private View mShareGoodsWaterFallContainer;

    // 161 为代销商品，1 为分享商品
    private int mSearchType;
    // 0 代销列表，1 代销瀑布流，2 分享列表，3 分享瀑布流
    private int mShowMode;
    /**
     * 0 checks the shop goods radio button and 1 the recommended one, as read from the type_market
     * argument; any other value checks neither.
     */
    private int mMarketType = 0;

    private RelativeLayout mSubBarLayout;
    private RelativeLayout mSortLayout;
    private TextView mSortText;
    private RelativeLayout mFilterLayout;
    private TextView mFilterText;
    private View mMultiChoiceMaskView;
    private View mWaterFallLayout;
    private ImageView mWaterFallImageView;

    private ListView mSortListView;
    private List<GoodsSearchResultSubBarItem> mStockSortItems;
    private SearchResultSubBarAdapter mStockSortAdapter;
    private List<GoodsSearchResultSubBarItem> mShareSortItems;
    private SearchResultSubBarAdapter mShareSortAdapter;

    /**
     * Sort label shown in mSortText for each source. Both start at the synthesis entry, which is
     * the preselected first item of each sort list.
     */
    private int mStockSortTextResId = R.string.goods_sort_stock_synthesis;
    private int mShareSortTextResId = R.string.goods_sort_stock_synthesis;

    /**
     * Paging and filter state per source. switchMode hands it to the current child and
     * onSaveInstanceState saves it; the share list callbacks update the share page.
     */
    private int mStockPageNum = 1;
    private int mSharePageNum = 1;
    private HashMap<String, String> mStockFilterMap = new HashMap<>();
    private HashMap<String, String> mShareFilterMap = new HashMap<>();
    /**
     * Order strings come from the chosen sort item, such as "stock:desc"; the synthesis item gives
     * an empty string.
     */
    private String mStockOrderBy;
    private String mShareOrderBy;

    /**
     * Filter taps open GoodsFilterActivity; the identity check ignores any other view this
     * listener might be attached to.
     */
    private View.OnClickListener mFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFilterLayout == v) {
                openFilter();
            }
        }
    };

    /**
     * Sort taps open the sort drop-down through addNetErrorView, anchored to the tapped view.
     */
    private View.OnClickListener mSortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addNetErrorView(v);
        }
    };

    /**
     * Last items held for each source, which switchMode replays into a child when it shows it.
     */
    private ArrayList<FenXiaoGoodsItem> mStockItems;
    private ArrayList<ShareModel> mShareItems;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.logError("TabGoodsFragment attachActivity", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the per-source state written by onSaveInstanceState, with the order strings
        // defaulting to empty when absent. A fresh start keeps the field initial values: page 1
        // and empty filter maps.
        if (savedInstanceState != null) {
            mShareItems = savedInstanceState.getParcelableArrayList("share_items");
            mStockItems = savedInstanceState.getParcelableArrayList("stock_items");
            mSharePageNum = savedInstanceState.getInt("share_page_num");
            mStockPageNum = savedInstanceState.getInt("stock_page_num");
            mStockFilterMap = (HashMap<String, String>) savedInstanceState.getSerializable("stock_filter_map");
            mShareFilterMap = (HashMap<String, String>) savedInstanceState.getSerializable("share_filter_map");
            mStockOrderBy = savedInstanceState.getString("stock_order_by", "");
            mShareOrderBy = savedInstanceState.getString("share_order_by", "");
        }
    }

    private void initActionBar(View view, LayoutInflater inflater) {
        // Fills the toolbar with a custom view holding a search button and the stock/share radio
        // group. The radio listener is registered before selectMarketTab runs, so the check made
        // there already triggers switchMode. The group is then hidden and the text layout is shown
        // in its place.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_actionbar);
        toolbar.setContentInsetsRelative(0, 0);
        View customActionBar = inflater.inflate(R.layout.fragment_tab_goods_actionbar, null);
        toolbar.addView(customActionBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mActionbarTextLayout = customActionBar.findViewById(R.id.actionbar_text);

        customActionBar.findViewById(R.id.action_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodsSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // SEARCH_TYPE passes the current source, 161 for stock or 1 for share, to the
                // search screen.
                intent.putExtra("SEARCH_TYPE", mSearchType);
                startActivity(intent);
            }
        });
        mSwitchTitleGroup = (RadioGroup) customActionBar
                .findViewById(R.id.switch_title);
        mSwitchTitleGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                            int checkedId) {

                        // Each radio button restores the layout last stored for its source in
                        // AppPreferences. For example, choosing shop goods with a stored stock
                        // mode of 1 shows the stock waterfall.
                        if (checkedId == R.id.radio_btn_shop_goods) {
                            mSearchType = 161;
                            mShowMode = AppPreferences
                                    .getGoodsStockShowMode(group.getContext());
                        } else if (checkedId == R.id.radio_btn_recommended_goods) {
                            mSearchType = 1;
                            mShowMode = AppPreferences
                                    .getGoodsShareShowMode(group.getContext());
                        }
                        switchMode(mSearchType, mShowMode);
                    }
                });

        mShopGoods = (RadioButton) customActionBar.findViewById(R.id.radio_btn_shop_goods);
        mRecommendedGoods = (RadioButton) customActionBar.findViewById(R.id.radio_btn_recommended_goods);

        selectMarketTab();
        mActionbarTextLayout.setVisibility(View.VISIBLE);
        mSwitchTitleGroup.setVisibility(View.GONE);
    }

    public void selectMarketTab() {
        // Reads type_market from the arguments when present and otherwise keeps the previous
        // mMarketType. Checking a radio button fires the group listener and therefore switchMode.
        // The buttons are null until initActionBar finds them, and before then nothing is checked.
        // Checking a button that is already checked does not fire the listener again.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("type_market")) {
            mMarketType = bundle.getInt("type_market", 0);
        }
        if (mMarketType == 0 && mShopGoods != null) {
            mShopGoods.setChecked(true);
        } else if (mMarketType == 1 && mRecommendedGoods != null) {
            mRecommendedGoods.setChecked(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.logError("attachActivity", "onCreateView");
        // All four containers are looked up here; the show methods toggle their visibility so only
        // one shows at a time.
        View rootView = inflater.inflate(
                R.layout.fragment_tab_goods, container, false);
        mDistributionGoodsContainer = rootView.findViewById(R.id.distribution_goods_container);

        mShareGoodsContainer = rootView.findViewById(R.id.share_goods_container);

        mDistributionGoodsWaterFallContainer = rootView.findViewById(R.id.distribution_goods_waterfall_container);

        mShareGoodsWaterFallContainer = rootView.findViewById(R.id.share_goods_waterfall_container);

        // sub bar
        mSubBarLayout = (RelativeLayout) rootView.findViewById(R.id.goods_sub_bar);
        mSortLayout = (RelativeLayout) rootView.findViewById(R.id.goods_sub_bar_sort);
        mSortLayout.setOnClickListener(mSortClickListener);
        mSortText = (TextView) rootView.findViewById(R.id.goods_sub_bar_sort_txt);
        mFilterLayout = (RelativeLayout) rootView.findViewById(R.id.goods_sub_bar_filter);
        mFilterLayout.setOnClickListener(mFilterClickListener);
        mFilterText = (TextView) rootView.findViewById(R.id.goods_sub_bar_filter_txt);
        mMultiChoiceMaskView = rootView.findViewById(R.id.goods_multi_choice_mask);
        mWaterFallLayout = rootView.findViewById(R.id.goods_sub_bar_waterfall);
        // The waterfall button flips the layout within the current source. Each show method leaves
        // mShowMode holding the other layout of the same source, so switchMode(mSearchType,
        // mShowMode) toggles. For example, after the stock list mShowMode is 1, and a tap shows
        // the stock waterfall. The show method then sets the icon itself.
        mWaterFallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWaterFallLayout == v) {
                    LogUtil.log("mWaterFallListener-mShowMode=" + mShowMode);
                    switch (mShowMode) {
                    // 代销列表商品
                    case 0:
                        mWaterFallImageView
                                .setImageResource(R.drawable.ic_list);
                        break;
                    // 代销瀑布流商品
                    case 1:
                        mWaterFallImageView
                                .setImageResource(R.drawable.ic_waterfall);
                        break;
                    // 分享列表商品
                    case 2:
                        mWaterFallImageView
                                .setImageResource(R.drawable.ic_list);
                        break;
                    // 分享瀑布流商品
                    case 3:
                        mWaterFallImageView
                                .setImageResource(R.drawable.ic_waterfall);
                        break;
                    }
                    switchMode(mSearchType, mShowMode);
                }
            }
        });
        // The tap handler and every show method use this image view.
        mWaterFallImageView = (ImageView) rootView.findViewById(R.id.goods_sub_bar_waterfall_img);

        // The sort lists and the action bar come last, because initActionBar checks a radio
        // button, which runs switchMode and needs every view found above.
        initStockSortItems();
        initShareSortItems();
        initActionBar(rootView, inflater);
        return rootView;
    }

    public void switchMode(int searchType, int showMode) {
        // The search type picks the source. 161 hides the sub bar, then shows the stock list for
        // show mode 0 or the stock waterfall for any other mode. Any other search type shows the
        // sub bar, then the share list for mode 2 or the share waterfall otherwise. Children go
        // into the activity's support fragment manager. While detached, only the two fields are
        // set.
        mSearchType = searchType;
        mShowMode = showMode;
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            switch (searchType) {
            case 161:
                mSubBarLayout.setVisibility(View.GONE);
                switch (showMode) {
                // 代销列表商品
                case 0:
                    showDistributionList(fm);
                    break;
                // 代销瀑布流商品
                default:
                    showDistributionWaterfall(fm);
                    break;
                }
                // The stock fields are replayed into the newly current child, so it resumes with
                // the items, page, filter map and order kept here.
                mCurrentFragment.onGoodsLoaded(mStockItems);
                mCurrentFragment.onTabIndexChanged(mStockPageNum);
                mCurrentFragment.updateSearchCondition(mStockFilterMap);
                mCurrentFragment.onCategoryChanged(mStockOrderBy);
                mSortText.setText(mStockSortTextResId);
                updateFilterIcon(mStockFilterMap);
                break;
            default:
                mSubBarLayout.setVisibility(View.VISIBLE);
                switch (showMode) {
                // 分享列表商品
                case 2:
                    showUnionList(fm);
                    break;
                // 分享瀑布流商品
                default:
                    showUnionWaterfall(fm);
                    break;
                }
                // The share fields go through a different set of AbsGoodsFragment calls than the
                // stock ones, followed by the share sort label and filter icon.
                mCurrentFragment.onShareModelsLoaded(mShareItems);
                mCurrentFragment.setCheckedCount(mSharePageNum);
                mCurrentFragment.updateSortCondition(mShareFilterMap);
                mCurrentFragment.setEmptyHint(mShareOrderBy);
                mSortText.setText(mShareSortTextResId);
                updateFilterIcon(mShareFilterMap);
                LogUtil.log("mShareFilterMap=" + mShareFilterMap);
                LogUtil.log("mShareOrderBy=" + mShareOrderBy);
                break;
            }
        }
    }

    /**
     * 显示代销列表
     */
    private void showDistributionList(FragmentManager fm) {
        // Stores mode 0 as the stock preference, then sets mShowMode to 1 and the icon to
        // waterfall so that the next button tap goes to the waterfall. The child is looked up by
        // tag first, so an instance the fragment manager still holds is reused instead of being
        // added again.
        AppPreferences.setGoodsStockShowMode(getActivity(), 0);
        mWaterFallImageView.setImageResource(R.drawable.ic_waterfall);
        mShowMode = 1;
        mStockFragment = (DistributionGoodsFragment) fm
                .findFragmentByTag("DistributionGoodsFragment");
        if (mStockFragment == null) {
            mStockFragment = DistributionGoodsFragment.newInstance();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.distribution_goods_container, mStockFragment,
                    "DistributionGoodsFragment");
            // commit is scheduled rather than run at once, so a newly created child is not yet
            // attached when switchMode passes state to it just afterwards.
            ft.commit();
        }
        mCurrentFragment = mStockFragment;
        mDistributionGoodsContainer.setVisibility(View.VISIBLE);
        mShareGoodsContainer.setVisibility(View.GONE);
        mDistributionGoodsWaterFallContainer.setVisibility(View.GONE);
        mShareGoodsWaterFallContainer.setVisibility(View.GONE);
    }

    /**
     * 同一container的Fragments只能有一个可见
     */
    private void showDistributionWaterfall(FragmentManager fm) {
        // Mirrors the list case: it stores stock mode 1, sets mShowMode to 0 and the icon to list.
        // It also registers this fragment as the waterfall's listener on every call, including
        // when a tagged instance is reused.
        AppPreferences.setGoodsStockShowMode(getActivity(), 1);
        mWaterFallImageView.setImageResource(R.drawable.ic_list);
        mShowMode = 0;
        mStockFragmentWaterFall = (DistributionGoodsWaterFallFragment) fm
                .findFragmentByTag("DistributionGoodsWaterFallFragment");
        if (mStockFragmentWaterFall == null) {
            mStockFragmentWaterFall = DistributionGoodsWaterFallFragment.newInstance();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(
                    R.id.distribution_goods_waterfall_container,
                    mStockFragmentWaterFall,
                    "DistributionGoodsWaterFallFragment");
            ft.commit();
        }
        mCurrentFragment = mStockFragmentWaterFall;
        mStockFragmentWaterFall.setStockWaterFallListener(this);
        mDistributionGoodsContainer.setVisibility(View.GONE);
        mShareGoodsContainer.setVisibility(View.GONE);
        mDistributionGoodsWaterFallContainer.setVisibility(View.VISIBLE);
        mShareGoodsWaterFallContainer.setVisibility(View.GONE);
    }

    /**
     * 同一container的Fragments只能有一个可见
     */
    private void showUnionList(FragmentManager fm) {
        // Stores share mode 2 and sets mShowMode to 3. This fragment becomes the list's listener,
        // so onShareListDataParsed records its items and page.
        AppPreferences.setGoodsShareShowMode(getActivity(), 2);
        mWaterFallImageView.setImageResource(R.drawable.ic_waterfall);
        mShowMode = 3;
        mShareFragment = (UnionGoodsListFragment) fm
                .findFragmentByTag("UnionGoodsListFragment");
        if (mShareFragment == null) {
            mShareFragment = UnionGoodsListFragment.newInstance();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.share_goods_container, mShareFragment,
                    "UnionGoodsListFragment");
            ft.commit();
        }
        mCurrentFragment = mShareFragment;
        mShareFragment.setShareListListener(this);
        mShareGoodsContainer.setVisibility(View.VISIBLE);
        mDistributionGoodsContainer.setVisibility(View.GONE);
        mDistributionGoodsWaterFallContainer.setVisibility(View.GONE);
        mShareGoodsWaterFallContainer.setVisibility(View.GONE);
    }

    /**
     * 同一container的Fragments只能有一个可见
     */
    private void showUnionWaterfall(FragmentManager fm) {
        // Stores share mode 3 and sets mShowMode to 2. setDataListener(this) routes
        // onShareWaterFallDataParsed here.
        AppPreferences.setGoodsShareShowMode(getActivity(), 3);
        mWaterFallImageView.setImageResource(R.drawable.ic_list);
        mShowMode = 2;
        mShareFragmentWaterFall = (UnionGoodsWaterFallFragment) fm
                .findFragmentByTag("UnionGoodsWaterFallFragment");
        if (mShareFragmentWaterFall == null) {
            mShareFragmentWaterFall = UnionGoodsWaterFallFragment.newInstance();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.share_goods_waterfall_container,
                    mShareFragmentWaterFall, "UnionGoodsWaterFallFragment");
            ft.commit();
        }

        mCurrentFragment = mShareFragmentWaterFall;
        mShareFragmentWaterFall.setDataListener(this);
        mShareGoodsContainer.setVisibility(View.GONE);
        mDistributionGoodsContainer.setVisibility(View.GONE);
        mDistributionGoodsWaterFallContainer.setVisibility(View.GONE);
        mShareGoodsWaterFallContainer.setVisibility(View.VISIBLE);
    }

    private void initStockSortItems() {
        // Stock sort options: synthesis, with an empty order and preselected in the theme color,
        // then popularity descending and stock descending and ascending. A selection passes the
        // item's order string on to the current child.
        mStockSortItems = new ArrayList<>();
        mStockSortItems.add(new GoodsSearchResultSubBarItem(
                        R.string.goods_sort_stock_synthesis,
                        R.color.theme_primary_color, true, ""));
        mStockSortItems
                .add(new GoodsSearchResultSubBarItem(
                                R.string.goods_sort_stock_population_from_high_to_low,
                                R.color.dark_gray_5,
                                false, "popularity:desc"));
        mStockSortItems
                .add(new GoodsSearchResultSubBarItem(
                                R.string.goods_sort_stock_repertory_from_high_to_low,
                                R.color.dark_gray_5,
                                false, "stock:desc"));
        mStockSortItems
                .add(new GoodsSearchResultSubBarItem(
                                R.string.goods_sort_stock_repertory_from_low_to_high,
                                R.color.dark_gray_5,
                                false, "stock:asc"));

        mStockSortAdapter = new SearchResultSubBarAdapter(mStockSortItems);
    }

    private void initShareSortItems() {
        // Share sort options: synthesis, then commission price descending and ascending.
        mShareSortItems = new ArrayList<>();
        mShareSortItems
                .add(new GoodsSearchResultSubBarItem(
                        R.string.goods_sort_stock_synthesis,
                        R.color.theme_primary_color,
                        true, ""));
        mShareSortItems
                .add(new GoodsSearchResultSubBarItem(
                                R.string.goods_sort_share_commission_from_high_to_low,
                                R.color.dark_gray_5,
                                false, "commission_price:desc"));
        mShareSortItems
                .add(new GoodsSearchResultSubBarItem(
                                R.string.goods_sort_share_commission_from_low_to_high,
                                R.color.dark_gray_5,
                                false, "commission_price:asc"));

        mShareSortAdapter = new SearchResultSubBarAdapter(mShareSortItems);
    }

    private void addNetErrorView(View view) {
        // Builds a full-screen popup holding the sort list for the current source; tapping its
        // shadow layer dismisses it. A new PopupWindow replaces mSortPopupWindow on each call,
        // while the items and adapters persist, so the selection survives between openings.
        final View popupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_goods_search_result_sub_bar_drop_down,
                null);
        View shadowLayerImageView = popupView
                .findViewById(R.id.fragment_goods_search_result_sub_bar_shadow_layer);
        shadowLayerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortPopupWindow.dismiss();
            }
        });

        mSortListView = (ListView) popupView
                .findViewById(R.id.fragment_goods_search_result_sub_bar_list);

        final List<GoodsSearchResultSubBarItem> sortItems;
        final SearchResultSubBarAdapter sortAdapter;
        // 161 picks the stock options; any other search type uses the share options.
        if (161 == mSearchType) {
            sortItems = mStockSortItems;
            sortAdapter = mStockSortAdapter;
        } else {
            sortItems = mShareSortItems;
            sortAdapter = mShareSortAdapter;
        }
        mSortListView.setAdapter(sortAdapter);

        mSortListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                            View view, int i, long l) {
                        // The selection is exclusive: every item is reset to gray, then the tapped
                        // one is marked and colored. For example, tapping index 2 in the stock
                        // list selects "stock:desc" and shows its label.
                        for (GoodsSearchResultSubBarItem item : sortItems) {
                            item.isCurrentSelected = false;
                            item.textColorResId = R.color.dark_gray_5;
                        }
                        GoodsSearchResultSubBarItem goodsSearchResultSubBarItem = sortItems
                                .get(i);
                        goodsSearchResultSubBarItem.isCurrentSelected = true;
                        goodsSearchResultSubBarItem.textColorResId = R.color.theme_primary_color;
                        mSortText.setText(goodsSearchResultSubBarItem.textResId);
                        sortAdapter.notifyDataSetChanged();
                        mSortPopupWindow.dismiss();
                        // The order string goes to the current child through showMessage and is
                        // stored per source, so switchMode can restore it later.
                        mCurrentFragment
                                .showMessage(goodsSearchResultSubBarItem.order);
                        if (161 == mSearchType) {
                            mStockSortTextResId = goodsSearchResultSubBarItem.textResId;
                            mStockOrderBy = goodsSearchResultSubBarItem.order;
                            LogUtil.log("mStockOrderBy=" + mStockOrderBy);
                        } else {
                            mShareSortTextResId = goodsSearchResultSubBarItem.textResId;
                            mShareOrderBy = goodsSearchResultSubBarItem.order;
                            LogUtil.log("mShareOrderBy=" + mShareOrderBy);
                        }
                    }
                });

        // The popup covers the whole screen and takes focus, and touches outside it are enabled.
        mSortPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mSortPopupWindow.setTouchable(true);
        mSortPopupWindow.setOutsideTouchable(true);
        mSortPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        if (!(mSortPopupWindow instanceof PopupWindow)) {
            ((PopupWindow) mSortPopupWindow).showAsDropDown(view);
        } else {
            // The popup is shown below the tapped sort view through VdsAgent.showAsDropDown.
            VdsAgent.showAsDropDown(mSortPopupWindow, view);
        }
    }

    private void openFilter() {
        // The search type doubles as the request code, so onActivityResult can tell a stock result
        // (161) from a share result (1). The current filter map for that source is sent along; for
        // any other type no map is sent.
        Intent intent = new Intent(getActivity(), GoodsFilterActivity.class);
        intent.putExtra("ACTION_BAR_TITLE_TYPE", mSearchType);
        if (mSearchType == 1) {
            intent.putExtra("filter_condition", mShareFilterMap);
        } else if (mSearchType == 161) {
            intent.putExtra("filter_condition", mStockFilterMap);
        }
        startActivityForResult(intent, mSearchType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing condition is ignored; an empty condition clears the previous filter and resets
        // the icon.
        if (resultCode == Activity.RESULT_OK) {
            // Only a HashMap extra is accepted; anything else leaves condition null and the result
            // is dropped.
            Object filterCondition = data.getSerializableExtra("filter_condition");
            HashMap<String, String> condition = null;
            if (filterCondition != null && filterCondition instanceof HashMap) {
                try {
                    condition = (HashMap<String, String>) filterCondition;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The null check on mShareFilterMap guards both branches. When a condition is present,
            // the matching source's map is replaced in place.
            if (condition == null || mShareFilterMap == null) {
                return;
            }

            // The request code selects the source. For example, 161 rewrites mStockFilterMap and
            // recolors the filter icon, then applyFilter sends the condition to the current child.
            // Other codes change nothing.
            switch (requestCode) {
            case 161:
                mStockFilterMap.clear();
                mStockFilterMap.putAll(condition);
                updateFilterIcon(mStockFilterMap);
                mCurrentFragment.applyFilter(condition);
                break;
            case 1:
                mShareFilterMap.clear();
                mShareFilterMap.putAll(condition);
                updateFilterIcon(mShareFilterMap);
                mCurrentFragment.applyFilter(condition);
                break;
            }
        }
    }

    private void updateFilterIcon(HashMap<String, String> mFilterMap) {
        // An empty map shows the gray text and the unselected filter icon; any entry switches both
        // to the theme color and the selected icon.
        Resources res = getResources();
        int theme_primary_color = res.getColor(R.color.theme_primary_color);
        int dark_gray_5 = res.getColor(R.color.dark_gray_5);

        if (mFilterMap.isEmpty()) {
            mFilterText.setTextColor(dark_gray_5);
            mFilterText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goods_filter_not_select, 0, 0, 0);
        } else {
            mFilterText.setTextColor(theme_primary_color);
            mFilterText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goods_filter_select, 0, 0, 0);
        }
    }

    @Override
    public void onStockListDataParsedNew(ArrayList<FenXiaoNewGoodsItem> stockItems, int pageNum) {
    }

    @Override
    public void onStockWaterFallDataParsedNew(ArrayList<FenXiaoNewGoodsItem> stockItems, int pageNum) {
    }

    @Override
    public void onShareListDataParsed(ArrayList<ShareModel> mShareItems, int pageNum) {
        // Share list and waterfall children report their latest items and page here; switchMode
        // replays them and onSaveInstanceState stores them.
        this.mShareItems = mShareItems;
        this.mSharePageNum = pageNum;
    }

    @Override
    public void onShareWaterFallDataParsed(ArrayList<ShareModel> mShareItems, int pageNum) {
        this.mShareItems = mShareItems;
        this.mSharePageNum = pageNum;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves every per-source field so onCreate can restore it; the keys must match the ones
        // read there.
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("stock_items", mStockItems);
        outState.putParcelableArrayList("share_items", mShareItems);
        outState.putInt("stock_page_num", mStockPageNum);
        outState.putInt("share_page_num", mSharePageNum);
        outState.putSerializable("stock_filter_map", mStockFilterMap);
        outState.putSerializable("share_filter_map", mShareFilterMap);
        outState.putString("stock_order_by", mStockOrderBy);
        outState.putString("share_order_by", mShareOrderBy);
    }
}
