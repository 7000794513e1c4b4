/*
 * Hosts three visitor statistics pages for 7, 30 and 90 days in a view pager with a sliding tab
 * strip. The adapter creates a DataStatisticsVisitorFragment for each page, with the matching
 * interval as its argument and the shared listener. pageTitles and intervals line up by position.
 * An analytics click is reported for the seven-day tab when the view is created, and one for the
 * chosen tab on each page selection.
 */
package com.dornevik.wxd.statistics.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.widget.FixedViewPager;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;

import com.dornevik.wxd.statistics.R;

/**
 * 流量统计
 */
public class DataStatisticsVisitor extends AbsFragment {
    private FixedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Both arrays are read by the same position, and getCount uses pageTitles' length, so the
     * arrays must stay the same length and order.
     */
    private String[] pageTitles = {"7天", "30天", "90天"};
    private String[] intervals = {"week", "month", "quarter"};

    private View dashboardHeader;
    private TextView briefView;
    private TextView briefDateView;

    private VisitorListener listener = new VisitorListener() {
        
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_statistics_content, container, false);
        viewPager = (FixedViewPager) view.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        initViewPager();
        dashboardHeader = view.findViewById(R.id.dashboard_header);
        briefView = (TextView) view.findViewById(R.id.dashboard_brief);
        briefDateView = (TextView) view.findViewById(R.id.dashboard_brief_date);
        // onPageSelected fires only when the page changes, so the first tab, shown at start, is
        // reported here.
        AnalyticsTracker.reportButtonClick("home.data_statistics.visitor.seven_day");
        return view;
    }

    @Override
    protected void onFirstVisible() {
    }

    private class VisitorPagerAdapter extends FragmentStatePagerAdapter {

        public VisitorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new page fragment gets the interval at its position, e.g. position 1 gets "month".
            DataStatisticsVisitorFragment f = DataStatisticsVisitorFragment.newInstance();
            Bundle args = new Bundle();
            args.putString("interval", intervals[position]);
            f.setListener(listener);
            f.setArguments(args);
            return f;
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    private void initViewPager() {
        VisitorPagerAdapter adapter = new VisitorPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With three pages and a limit of 2, every page stays attached, whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions match the order of intervals; there are only three pages, so the
                // switch has no default.
                switch (position) {
                    case 0:
                        AnalyticsTracker.reportButtonClick("home.data_statistics.visitor.seven_day");
                        break;
                    case 1:
                        AnalyticsTracker.reportButtonClick("home.data_statistics.visitor.thirty_day");
                        break;
                    case 2:
                        AnalyticsTracker.reportButtonClick("home.data_statistics.visitor.ninty_day");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
