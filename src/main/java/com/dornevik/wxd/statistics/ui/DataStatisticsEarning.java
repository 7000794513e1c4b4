/*
 * Earning dashboard tab: a pager of three interval pages (7, 30 and 90 days), each a
 * DataStatisticsEarningFragment that receives its interval key through arguments. The tab strip
 * shows the titles and reports one analytics event per selected page. The adapter builds pages on
 * demand from the parallel title and key arrays.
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

import com.dornevik.wxd.statistics.R;

import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.widget.FixedViewPager;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;

public class DataStatisticsEarning extends AbsFragment {

    private FixedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private View headerView;
    private TextView briefView;
    private TextView briefDateView;
    /**
     * Parallel arrays indexed by page position. getCount uses the titles' length, so both arrays
     * must keep the same length.
     */
    private String[] intervalTitles = {"7天", "30天", "90天"};
    private String[] intervalKeys = {"week", "month", "quarter"};
    /**
     * One listener shared by every page fragment; the anonymous subclass overrides no methods.
     */
    private VisitorListener callback = new VisitorListener(){};

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_data_statistics_content,
                container, false);

        viewPager = mainView.findViewById(R.id.pager);
        tabStrip = mainView.findViewById(R.id.tabs);
        setupPager();

        headerView = mainView.findViewById(R.id.dashboard_header);
        briefView = mainView.findViewById(R.id.dashboard_brief);
        briefDateView = mainView.findViewById(R.id.dashboard_brief_date);

        // Reports the seven-day event here, because the first page opens without a page-selection
        // event.
        AnalyticsTracker.reportButtonClick("home.data_statistics.income.seven_day");

        return mainView;
    }

    private void setupPager() {
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        EarningPagerAdapter pagerAdapter = new EarningPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2 and three pages, every page stays alive from any position. For
        // example, at page 0 pages 1 and 2 are kept, so each loads its data only once when
        // created.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Positions outside 0 to 2 report nothing.
                switch (position) {
                    case 0:
                        AnalyticsTracker.reportButtonClick("home.data_statistics.income.seven_day");
                        break;
                    case 1:
                        AnalyticsTracker.reportButtonClick("home.data_statistics.income.thirty_day");
                        break;
                    case 2:
                        AnalyticsTracker.reportButtonClick("home.data_statistics.income.ninty_day");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    private class EarningPagerAdapter extends FragmentStatePagerAdapter {

        public EarningPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Each page gets a fresh fragment. Its position indexes intervalKeys, so position 1
            // yields "month" and position 2 yields "quarter".
            DataStatisticsEarningFragment fragment = DataStatisticsEarningFragment
                    .newInstance();
            Bundle args = new Bundle();
            args.putString("interval", intervalKeys[position]);
            fragment.setCallback(callback);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return intervalTitles.length;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return intervalTitles[position];
        }
    }

}
