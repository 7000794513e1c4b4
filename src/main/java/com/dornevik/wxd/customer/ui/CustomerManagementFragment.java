/*
 * Shows the customer management home as tabbed pages: a CustomerPagerAdapter fills the ViewPager,
 * the tab strip is bound to it, and each page selection reports an analytics click event. Page 1
 * reports the all-customers key and every other page reports the message-list key.
 */
package com.dornevik.wxd.customer.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.customer.R;
import com.dornevik.wxd.customer.adapter.CustomerPagerAdapter;

/**
 * 客户管理首页
 */
public class CustomerManagementFragment extends BaseFragment {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private CustomerPagerAdapter pagerAdapter;

    public static CustomerManagementFragment newInstance() {
        return new CustomerManagementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_management, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.fragment_customer_management_view_pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.fragment_customer_management_pager_tabs);

        // The adapter gets the activity's fragment manager rather than this fragment's child
        // manager, so its pages are managed at activity level.
        pagerAdapter = new CustomerPagerAdapter(getActivity(), getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColorResource(R.color.theme_primary_color);
        // Page changes are observed through the tab strip, after setViewPager has linked it to the
        // pager.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int pos) {
                if (pos == 1) {
                    LogUtil.debug("-onPageSelected-");
                    AnalyticsTracker.reportButtonClick("home.custom_manage.all_custom");
                } else {
                    AnalyticsTracker.reportButtonClick("home.custom_manage.message_list");
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        viewPager.setCurrentItem(0);

        return view;

    }

    /**
     * Returns null until onCreateView has run.
     */
    public PagerSlidingTabStrip getTabStrip() {
        return tabStrip;
    }
}
