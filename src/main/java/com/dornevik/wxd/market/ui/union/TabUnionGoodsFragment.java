/*
 * Hosts the goods-sharing tab: a sub bar with a sort drop-down, a filter button and a
 * list/waterfall toggle sits above two containers, each holding one child goods fragment.
 * Switching layout shows one container, hides the other and hands the chosen child the state kept
 * here: the last items and page number reported through the two listener callbacks, the filter map
 * and the sort order string. Sort and filter changes go to whichever child is current. The same
 * four values are written to the saved instance state and read back in onCreate, so they survive
 * recreation.
 */
package com.dornevik.wxd.market.ui.union;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.union.ShareListListener;
import com.dornevik.wxd.common.business.union.ShareWaterFallListener;
import com.dornevik.wxd.common.coreentity.ShareModel;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.SearchResultSubBarAdapter;
import com.dornevik.wxd.market.entity.GoodsSearchResultSubBarItem;
import com.dornevik.wxd.market.ui.AbsGoodsFragment;
import com.dornevik.wxd.market.ui.GoodsFilterActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品分享：排序、筛选与列表/瀑布流切换
 */
public class TabUnionGoodsFragment extends BaseFragment implements ShareListListener, ShareWaterFallListener {

    private RelativeLayout subBar;
    //sort layout
    private RelativeLayout sortBar;
    private TextView sortText;

    //filter layout
    private RelativeLayout filterBar;
    private TextView filterText;

    //waterfall
    private View waterfallSwitch;
    private ImageView waterfallImage;

    private View multiChoiceMask;
    /**
     * Set to 1 in initGoodsType; openFilter uses it both as the title type extra and as the
     * request code.
     */
    private int goodsType;

    /**
     * A new popup is built on every tap of the sort bar; item clicks and the shadow layer dismiss
     * the latest one.
     */
    private PopupWindow sortPopup;
    private ListView sortListView;
    /**
     * Selection flags and colors live on these items and outlast each popup, so reopening the
     * drop-down shows the last choice.
     */
    private List<GoodsSearchResultSubBarItem> sortItems;
    private SearchResultSubBarAdapter sortAdapter;

    /**
     * Updated in place by onActivityResult; onCreate can replace it with the map restored from the
     * saved state.
     */
    private HashMap<String, String> filterMap = new HashMap<>();

    private View listContainer;
    private View waterfallContainer;

    private UnionGoodsWaterFallFragment waterfallFragment;
    /**
     * Holds the mode the toggle will switch to, the opposite of the one on screen: 3 while the
     * list shows and 2 while the waterfall shows, because refreshGoods opens the list only for 2.
     */
    private int layoutMode;

    /**
     * Label of the chosen sort, starting at the default entry; refreshGoods puts it back on
     * sortText after every layout switch.
     */
    private int sortTextResId = R.string.goods_sort_stock_synthesis;
    /**
     * Order string of the chosen sort, such as "commission_price:desc"; null until a sort is
     * picked or a value is restored.
     */
    private String orderBy;
    /**
     * Last items and page number reported by either child, starting at null and 1, and handed to
     * the child shown next.
     */
    private ArrayList<ShareModel> shareItems;
    private int pageNum = 1;

    /**
     * Set by showListFragment or showWaterfallFragment; every sort and filter change is sent to
     * it.
     */
    private AbsGoodsFragment currentFragment = null;
    private UnionGoodsListFragment listFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the keys onSaveInstanceState writes; on a fresh start the field defaults stay.
        if (null != savedInstanceState) {
            shareItems = savedInstanceState.getParcelableArrayList("share_items");
            pageNum = savedInstanceState.getInt("share_page_num");
            filterMap = (HashMap<String, String>) savedInstanceState.getSerializable("share_filter_map");
            orderBy = savedInstanceState.getString("share_order_by", "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logError("attachActivity", "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_tab_share_goods, container, false);

        listContainer = rootView.findViewById(R.id.share_goods_container);
        waterfallContainer = rootView.findViewById(R.id.share_goods_waterfall_container);

        subBar = (RelativeLayout) rootView.findViewById(R.id.goods_sub_bar);
        sortBar = (RelativeLayout) rootView.findViewById(R.id.goods_sub_bar_sort);
        sortBar.setOnClickListener(sortClickListener);
        sortText = (TextView) rootView.findViewById(R.id.goods_sub_bar_sort_txt);
        filterBar = (RelativeLayout) rootView.findViewById(R.id.goods_sub_bar_filter);
        filterBar.setOnClickListener(filterClickListener);
        filterText = (TextView) rootView.findViewById(R.id.goods_sub_bar_filter_txt);

        multiChoiceMask = rootView.findViewById(R.id.goods_multi_choice_mask);

        waterfallSwitch = rootView.findViewById(R.id.goods_sub_bar_waterfall);
        waterfallSwitch.setOnClickListener(waterfallClickListener);
        waterfallImage = (ImageView) rootView.findViewById(R.id.goods_sub_bar_waterfall_img);


        // The views must be bound first because refreshGoods writes to sortText, filterText and
        // waterfallImage.
        initSortItems();
        initGoodsType();

        return rootView;
    }

    private void initGoodsType() {
        goodsType = 1;
        // A stored 2 opens the list; 3 or any other value opens the waterfall.
        layoutMode = AppPreferences.getGoodsShareShowMode(getActivity());
        refreshGoods(goodsType, layoutMode);
    }

    private void refreshGoods(int goodsType, int layoutMode) {
        // Does nothing while the fragment has no activity, in which case currentFragment keeps its
        // previous value.
        if (getActivity() != null) {
            // Children are registered with the activity's fragment manager and found again by
            // their class-name tags.
            FragmentManager fm = getActivity().getSupportFragmentManager();

            if (layoutMode == 2) {
                showListFragment(fm);
            } else {
                showWaterfallFragment(fm);
            }

            // Gives the child the cached state so a switch or recreation keeps items, page, filter
            // and order; e.g. after the list reports page 3, the waterfall gets 3 through
            // setCheckedCount.
            if (currentFragment != null) {
                currentFragment.onShareModelsLoaded(shareItems);
                currentFragment.setCheckedCount(pageNum);
                currentFragment.updateSortCondition(filterMap);
                currentFragment.setEmptyHint(orderBy);

                // The sub bar is re-styled here because replacing the child doesn't touch the sort
                // label or filter styling.
                sortText.setText(sortTextResId);
                updateFilterColor(filterMap);
            }
            LogUtil.log("mShareFilterMap=" + filterMap);
            LogUtil.log("mShareOrderBy=" + orderBy);
        }
    }

    private void showListFragment(FragmentManager fm) {
        // Stores 2, the mode now shown, so the next start opens the list; layoutMode becomes 3 so
        // the next toggle goes to the waterfall, and the icon offers the waterfall.
        AppPreferences.setGoodsShareShowMode(getActivity(), 2);
        waterfallImage.setImageResource(R.drawable.ic_waterfall);
        layoutMode = 3;

        // Reuses a child already registered under the tag, for example after recreation, and
        // commits a new one only when none exists.
        listFragment = (UnionGoodsListFragment) fm.findFragmentByTag(UnionGoodsListFragment.class.getSimpleName());
        if (listFragment == null) {
            listFragment = UnionGoodsListFragment.newInstance();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.share_goods_container, listFragment, UnionGoodsListFragment.class.getSimpleName());
            transaction.commit();
        }
        currentFragment = listFragment;
        // Lets the list report parsed items and page numbers back through onShareListDataParsed.
        listFragment.setShareListListener(this);

        // Both children can stay attached; container visibility alone decides which one is seen.
        listContainer.setVisibility(View.VISIBLE);
        waterfallContainer.setVisibility(View.GONE);
    }

    private void showWaterfallFragment(FragmentManager fm) {
        // Mirrors showListFragment: stores 3, sets layoutMode to 2 and shows the list icon.
        AppPreferences.setGoodsShareShowMode(getActivity(), 3);
        waterfallImage.setImageResource(R.drawable.ic_list);
        layoutMode = 2;

        waterfallFragment = (UnionGoodsWaterFallFragment) fm.findFragmentByTag(UnionGoodsWaterFallFragment.class.getSimpleName());
        if (waterfallFragment == null) {
            waterfallFragment = UnionGoodsWaterFallFragment.newInstance();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.share_goods_waterfall_container, waterfallFragment,
                    UnionGoodsWaterFallFragment.class.getSimpleName());
            transaction.commit();
        }
        currentFragment = waterfallFragment;
        // Lets the waterfall report back through onShareWaterFallDataParsed.
        waterfallFragment.setDataListener(this);

        listContainer.setVisibility(View.GONE);
        waterfallContainer.setVisibility(View.VISIBLE);
    }

    private void initSortItems() {
        sortItems = new ArrayList<GoodsSearchResultSubBarItem>();
        // The default entry has an empty order string and starts selected in the theme color; the
        // other two ask for commission price descending and ascending.
        sortItems.add(new GoodsSearchResultSubBarItem(R.string.goods_sort_stock_synthesis, R.color.theme_primary_color, true, ""));
        sortItems.add(new GoodsSearchResultSubBarItem(R.string.goods_sort_share_commission_from_high_to_low, R.color.dark_gray_5,
                false, "commission_price:desc"));
        sortItems.add(new GoodsSearchResultSubBarItem(R.string.goods_sort_share_commission_from_low_to_high, R.color.dark_gray_5,
                false, "commission_price:asc"));
        sortAdapter = new SearchResultSubBarAdapter(sortItems);
    }

    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Each tap builds and shows a fresh drop-down.
            addNetErrorView(v);
        }
    };

    private void addNetErrorView(View v) {
        // Binds the shared items and adapter, so choices made in one popup show in the next.
        final List<GoodsSearchResultSubBarItem> items = sortItems;
        final BaseAdapter adapter = sortAdapter;

        View popupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_goods_search_result_sub_bar_drop_down, null);
        // Tapping the shadow layer around the list closes the popup without changing the sort.
        popupView.findViewById(R.id.fragment_goods_search_result_sub_bar_shadow_layer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        sortPopup.dismiss();
                    }
                });

        sortListView =
                (ListView) popupView
                        .findViewById(R.id.fragment_goods_search_result_sub_bar_list);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // Clears every item first, so after the click exactly one entry is highlighted.
                for (GoodsSearchResultSubBarItem item : items) {
                    item.isCurrentSelected = false;
                    item.textColorResId = R.color.dark_gray_5;
                }

                GoodsSearchResultSubBarItem item = items.get(i);
                item.isCurrentSelected = true;
                item.textColorResId = R.color.theme_primary_color;

                sortText.setText(item.textResId);
                adapter.notifyDataSetChanged();
                sortPopup.dismiss();

                // Sends the order string to the child on screen; e.g. position 2 sends
                // "commission_price:asc", and storing it with its label lets a later layout switch
                // reapply both.
                currentFragment.showMessage(item.order);
                sortTextResId = item.textResId;
                orderBy = item.order;
                LogUtil.log("mShareOrderBy=" + orderBy);

            }
        });

        // The popup fills the window and is focusable, so it takes touches away from the screen
        // beneath while open.
        sortPopup = new PopupWindow(popupView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

        sortPopup.setTouchable(true);
        sortPopup.setOutsideTouchable(true);

        // A background drawable is set together with outside-touchable so touches outside the list
        // can dismiss the popup.
        sortPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        VdsAgent.showAsDropDown(sortPopup, v);
    }

    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (filterBar == view) {
                openFilter();
            }
        }
    };

    private void openFilter() {
        Intent intent = new Intent(getActivity(), GoodsFilterActivity.class);
        intent.putExtra("ACTION_BAR_TITLE_TYPE", goodsType);

        // goodsType is set to 1 in initGoodsType, so the current filter map is sent to pre-fill
        // the filter screen.
        if (goodsType == 1) {
            intent.putExtra("filter_condition", filterMap);
        }

        // The request code equals goodsType, which onActivityResult matches in its case 1.
        startActivityForResult(intent, goodsType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK, such as a cancelled filter screen, leaves
        // everything unchanged.
        if (resultCode == Activity.RESULT_OK) {

            Serializable seriableExtra = data.getSerializableExtra("filter_condition");

            HashMap<String, String> filterData = null;
            // The instanceof check guards the cast; only the key and value types stay unchecked.
            if (seriableExtra != null && seriableExtra instanceof HashMap) {
                try {
                    filterData = (HashMap<String, String>) seriableExtra;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A missing result is ignored; an empty one clears the active filter.
            if (filterData == null) {
                return;
            }
            if (filterMap == null) {
                return;
            }

            // Only request code 1, the goodsType that openFilter sends, is handled; other codes
            // are ignored.
            switch (requestCode) {
                case 1:
                    // Copies into the existing map rather than reassigning it, so the saved state
                    // and later layout switches see the new filter; e.g. a result {price_min=10}
                    // fully replaces {category=3}.
                    filterMap.clear();
                    filterMap.putAll(filterData);
                    updateFilterColor(filterMap);
                    currentFragment.applyFilter(filterData);
                    break;
            }
        }
    }

    /**
     * The parameter shadows the field; an empty map gives gray text and the unselected icon, any
     * entry gives the theme color and the selected icon.
     */
    private void updateFilterColor(HashMap<String, String> filterMap) {
        Resources res = getResources();
        int selectedColor = res.getColor(R.color.theme_primary_color);
        int nomalColor = res.getColor(R.color.dark_gray_5);
        boolean isMapEmpty = filterMap.isEmpty();
        if (isMapEmpty) {
            filterText.setTextColor(nomalColor);
            filterText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goods_filter_not_select, 0, 0, 0);
        } else {
            filterText.setTextColor(selectedColor);
            filterText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goods_filter_select, 0, 0, 0);
        }
    }

    private View.OnClickListener waterfallClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Switches to the mode held in layoutMode; refreshGoods then flips layoutMode, so two
            // taps return to the first layout.
            if (waterfallSwitch == v) {
                if (2 == layoutMode) {
                    waterfallImage.setImageResource(R.drawable.ic_list);
                } else if (3 == layoutMode) {
                    waterfallImage.setImageResource(R.drawable.ic_waterfall);
                }
                refreshGoods(goodsType, layoutMode);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys onCreate reads back.
        outState.putParcelableArrayList("share_items", shareItems);
        outState.putInt("share_page_num", pageNum);
        outState.putSerializable("share_filter_map", filterMap);
        outState.putString("share_order_by", orderBy);
    }

    @Override
    public void onShareListDataParsed(ArrayList<ShareModel> shares, int pageNum) {
        shareItems = shares;
        this.pageNum = pageNum;
    }

    @Override
    public void onShareWaterFallDataParsed(ArrayList<ShareModel> shares, int pageNum) {
        shareItems = shares;
        this.pageNum = pageNum;
    }
}
