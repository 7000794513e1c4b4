/*
 * Shows revenue details as one swipeable tab per category fetched from the server. The view is
 * created first and the categories request follows. Only a non-empty answer makes the fragment
 * build the pager adapter and bind the tab strip, so with no categories the pager stays empty.
 * Each page is a fresh ShopRevenueDetailListFragment given its category's code as the
 * revenue_detail_type argument, and each tab title is the category's name.
 */
package com.dornevik.wxd.cashier.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.cashier.api.CashierApi;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.ShopRevenueDetailCategoriesItem;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ShopRevenueDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Starts empty so getCount would return 0; replaced as a whole by the list returned from the
     * server.
     */
    private List<ShopRevenueDetailCategoriesItem> categories = new ArrayList<>();

    public static ShopRevenueDetailFragment newInstance() {
        ShopRevenueDetailFragment fragment = new ShopRevenueDetailFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_shop_revenue_detail, container, false);

        viewPager = (ViewPager) mContentView.findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(this);
        tabStrip = (PagerSlidingTabStrip) mContentView.findViewById(R.id.tabs);

        // The pager is built in the request's callback, not here.
        loadCategories();

        return mContentView;
    }

    private void loadCategories() {
        CashierApi.getInstance().getRevenueCategories(getActivity(), new ApiCallback<List<ShopRevenueDetailCategoriesItem>>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                return super.handleResponse(status);
            }

            @Override
            public void onData(List<ShopRevenueDetailCategoriesItem> data, int statusCode) {
                // A null or empty answer is ignored, leaving the pager without an adapter.
                if (data != null && data.size() > 0) {
                    categories = data;
                    setupPager();
                }
            }
        });
    }

    private void setupPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so switching among a few
        // categories does not rebuild their lists.
        viewPager.setOffscreenPageLimit(5);
        tabStrip.setShouldAverageTab(true);
        tabStrip.setViewPager(viewPager);
        // The fragment listens both on the pager and through the strip, but every page-change
        // callback here is empty.
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Do nothing.
    }

    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A state pager adapter can destroy and recreate pages, so each page's category is
            // carried in its arguments rather than held by the adapter.
            ShopRevenueDetailListFragment fragment = ShopRevenueDetailListFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("revenue_detail_type", categories.get(position).code);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).name;
        }
    }
}
