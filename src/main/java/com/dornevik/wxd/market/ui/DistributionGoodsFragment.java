/*
 * Shows in-stock goods as a tabbed pager with one page per category. The first tab is a local
 * entry with an empty category id, and the rest come from MarketApi. onCreateView seeds that entry
 * and starts the fetch; once categories arrive, addCategories appends them and setupViewPager
 * builds list and waterfall adapters over the same categories list. The layout toggle swaps which
 * adapter the pager uses, and both adapters record the pages they create in fragmentCache.
 * handleResponse shows a NetErrorView that onData hides again, and the error view's retry action
 * refetches.
 */
package com.dornevik.wxd.market.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.widget.FixedViewPager;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.market.entity.StockFilterNewCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 所有在货商品列表
 */
public class DistributionGoodsFragment extends AbsDistributionGoodsFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, NetErrorView.OnNetErrorListener {

    private FixedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Tab source for both adapters: index 0 is the local entry, server categories follow, and the
     * page count equals its size.
     */
    private List<StockFilterNewCategory> categories;
    private View layoutToggleView;
    private ImageView layoutToggleIcon;
    /**
     * 0 means the list adapter is in use and 1 the waterfall adapter; it is set only by the two
     * switch methods.
     */
    private int displayMode = 0;
    private ListPagerAdapter listPagerAdapter;
    private WaterFallPagerAdapter waterFallPagerAdapter;
    /**
     * Holds the position from the most recent onPageScrolled call.
     */
    private int scrollPosition;
    private View progressView;
    private NetErrorView netErrorView;
    /**
     * Keyed by page position, so a new page replaces the entry for its position. Entries are never
     * read back for reuse.
     */
    private HashMap<String, AbsStockGoodsFragment> fragmentCache;
    private View stripHeader;
    private View maskView;

    /**
     * 初始化Fragment
     *
     * @return 新的实例
     */
    public static DistributionGoodsFragment newInstance() {
        return new DistributionGoodsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.logError("attachActivity", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_distribution_goods, container, false);
        maskView = view.findViewById(R.id.goods_multi_choice_mask);
        stripHeader = view.findViewById(R.id.strip_header);
        viewPager = (FixedViewPager) view.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        layoutToggleIcon = (ImageView) view.findViewById(R.id.goods_sub_bar_transform_img);
        layoutToggleView = view.findViewById(R.id.goods_sub_bar_transform_view);
        layoutToggleView.setOnClickListener(this);

        progressView = view.findViewById(R.id.fragment_distribution_goods_progress_wheel);
        netErrorView = (NetErrorView) view
                .findViewById(R.id.fragment_distribution_goods_net_error);
        netErrorView.setOnNetErrorAction(this);

        // Both collections are created anew on each view creation, so a rebuilt view starts from
        // the single local entry.
        categories = new ArrayList<>();
        fragmentCache = new HashMap<>();

        StockFilterNewCategory allCategory = new StockFilterNewCategory();
        allCategory.display = "全部";
        allCategory.category = "";
        categories.add(allCategory);

        loadCategories();
        return view;
    }


    private void setupViewPager() {

        viewPager.setOnPageChangeListener(this);

        // Both adapters use the child fragment manager because their pages are nested inside this
        // fragment.
        listPagerAdapter = new ListPagerAdapter(getChildFragmentManager());
        waterFallPagerAdapter = new WaterFallPagerAdapter(getChildFragmentManager());

        // The pager starts on the waterfall layout, with displayMode and the icon set to match.
        switchToWaterfallLayout();
        // Keeps two pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(2);

        // Bound only after an adapter is set on the pager; this fragment is also placed in the
        // strip's public pageChangeListener field.
        tabStrip.setViewPager(viewPager);
        tabStrip.pageChangeListener = this;

        // The tab header appears only once categories have arrived and the pager is built.
        stripHeader.setVisibility(View.VISIBLE);

    }

    private void loadCategories() {
        // Progress shows during the fetch and is hidden in both callbacks.
        progressView.setVisibility(View.VISIBLE);
        MarketApi.getInstance().getCategories(getActivity(),
                new ApiCallback<List<StockFilterNewCategory>>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        // Hides progress and shows the error view before the default handling;
                        // onData hides the error view again when data arrives.
                        progressView.setVisibility(View.GONE);
                        netErrorView.showView();
                        return super.handleResponse(resultStatus);
                    }

                    @Override
                    public void onData(List<StockFilterNewCategory> newCategories, int totalCount) {
                        super.onData(newCategories, totalCount);
                        progressView.setVisibility(View.GONE);
                        netErrorView.setVisibility(View.GONE);
                        if (newCategories != null) {
                            addCategories(newCategories);
                        }
                    }
                });
    }


    /**
     * Appends server categories after the local entry, then builds the pager; it runs on every
     * fetch that delivers a non-null list, including retries from onNetError.
     */
    private void addCategories(List<StockFilterNewCategory> newCategories) {
        for (StockFilterNewCategory item : newCategories) {
            categories.add(item);
        }
        //notify data source change.
        setupViewPager();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * An empty DataCallback given to every list page.
     */
    private DistributionGoodsListFragment.DataCallback goodsListListener = new DistributionGoodsListFragment.DataCallback() {

    };

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        if (viewId == R.id.goods_sub_bar_transform_view) {
            // Toggles the layout: list mode switches to waterfall, and waterfall mode switches to
            // list.
            if (displayMode == 0) {
                switchToWaterfallLayout();
            } else if (1 == displayMode) {
                switchToListLayout();
            }
        }
    }

    private void switchToListLayout() {
        displayMode = 0;
        // The icon shows the mode a tap would switch to, not the current one.
        layoutToggleIcon.setImageResource(R.drawable.ic_waterfall);
        // Setting a different adapter makes the pager drop its pages and request new ones through
        // getItem.
        viewPager.setAdapter(listPagerAdapter);
    }

    private void switchToWaterfallLayout() {
        displayMode = 1;
        layoutToggleIcon.setImageResource(R.drawable.ic_list);
        viewPager.setAdapter(waterFallPagerAdapter);
    }

    @Override
    public void onNetError() {
        // A retry from the error view repeats the whole category fetch.
        loadCategories();
    }

    @Override
    public void onParamChanged(String key, String value) {

    }

    @Override
    public void onNewGoodsLoaded(ArrayList<FenXiaoNewGoodsItem> newGoodsList) {

    }

    @Override
    public void setSelectionMode(int moteMode) {

    }

    private class ListPagerAdapter extends FragmentStatePagerAdapter {

        public ListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new page is built on every call, and the adapter may call again for a position
            // after destroying its page.
            DistributionGoodsListFragment fragment = DistributionGoodsListFragment.newInstance();
            fragment.setDataCallback(goodsListListener);

            // Keyed by position, so the new page replaces the entry of the page it recreates.
            fragmentCache.put(String.valueOf(position), fragment);

            // Position 0 gets no arguments, so the first page carries no "goods_category"; for
            // categories [local, id "7"], position 1 gets "7".
            if (position != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("goods_category", categories.get(position).category);
                fragment.setArguments(bundle);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).display;
        }

    }

    private class WaterFallPagerAdapter extends FragmentStatePagerAdapter {

        public WaterFallPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            DistributionGoodsWaterFallFragment fragment = DistributionGoodsWaterFallFragment.newInstance();
            // Unlike list pages, waterfall pages are given no data callback.
            fragmentCache.put(String.valueOf(position), fragment);

            if (position != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("goods_category", categories.get(position).category);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count and titles follow the same categories list as the list adapter.
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).display;
        }

    }

}
