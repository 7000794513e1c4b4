/*
 * Shows income details in three tabs (total, own product, distribution) under a title line with
 * the selected tab's amounts. onCreate builds the tab titles and requests the dashboard figures;
 * only a successful non-null response formats the four title strings and builds the pager, so the
 * pager and tab strip stay unset until data arrives. The EXTRA_TAG intent extra picks the starting
 * tab, and each tab's fragment receives the type from tabTypes at the same index.
 */
package com.dornevik.wxd.statistics.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.widget.FixedViewPager;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.statistics.api.DashboardApi;
import com.dornevik.wxd.statistics.entity.DashboardModel;
import com.youzan.http.ApiError;

import com.dornevik.wxd.statistics.R;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailActivity extends BaseActivity {

    /**
     * Intent key for the starting tab: EXTRA_TAG_OWN opens tab 1, EXTRA_TAG_DISTRIBUTION opens tab
     * 2, and any other value or a missing extra opens tab 0.
     */
    public static final String EXTRA_TAG = "extra_title_index";
    public static final String EXTRA_TAG_DISTRIBUTION = "EXTRA_TAG_DISTRIBUTION";
    public static final String EXTRA_TAG_OWN = "EXTRA_TAG_OWN";
    public static final String EXTRA_TAG_TOTAL = "EXTRA_TAG_TOTAL";

    private FixedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private List<String> tabTitles;
    private TextView titleView;
    private String totalText, ownText, fxText, profitText;

    /**
     * Indexed by tab position and kept parallel to tabTitles: total → "all", own → "normal",
     * distribution → "fx".
     */
    private String[] tabTypes = {"all", "normal", "fx"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);

        initTabs(savedInstanceState);
        initToolbar();
    }

    /**
     * Titles are added in tab order to match tabTypes; the pager itself is built later, from the
     * load callback.
     */
    private void initTabs(Bundle savedInstanceState) {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.dashboard_total_earning));
        tabTitles.add(getString(R.string.dashboard_own_product_earning));
        tabTitles.add(getString(R.string.dashboard_distribution_earning));
        titleView = (TextView) findViewById(R.id.income_dashboard);

        loadIncomeData();
    }

    private void setupPager() {
        viewPager = (FixedViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        IncomeDetailPagerAdapter pagerAdapter = new IncomeDetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every fragment alive, so switching tabs does not
        // rebuild or reload them.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab 2 shows the distribution sales and profit side by side; the other tabs show
                // one amount each.
                if (position == 0) {
                    titleView.setText(totalText);
                } else if (position == 1) {
                    titleView.setText(ownText);
                } else if (position == 2) {
                    titleView.setText(fxText + " " + profitText);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabStrip.setViewPager(viewPager);

        // Jumps without animation to the tab chosen by the extra.
        String extraTag = getIntent().getStringExtra(EXTRA_TAG);
        if (EXTRA_TAG_OWN.equals(extraTag)) {
            viewPager.setCurrentItem(1, false);
        } else if (EXTRA_TAG_DISTRIBUTION.equals(extraTag)) {
            viewPager.setCurrentItem(2, false);
        } else {
            viewPager.setCurrentItem(0, false);
        }
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.data_statics_earning_detail);

        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void loadIncomeData() {
        // The requested fields are passed as one comma-separated string.
        DashboardApi.getInstance().getDashboard(this,
                "all_income,fx_income,normal_income,fx_profit",
                new ApiCallback<DashboardModel>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        // On failure the progress bar is hidden and setupPager never runs, so no
                        // tabs appear.
                        dismissProgressBar();
                        return false;
                    }

                    @Override
                    public void onData(DashboardModel data, int id) {
                        dismissProgressBar();
                        if (data != null) {
                            // The title strings must be formatted before setupPager, because the
                            // page listener reads them.
                            formatTitles(data.allIncome, data.normalIncome, data.fxIncome, data.fxProfit);
                            titleView.setText(totalText);
                            setupPager();
                        }
                    }

                    @Override
                    public void onConnect(ApiError error) {
                        // The progress bar shown here is hidden by either handleResponse or
                        // onData.
                        showProgressBar();
                    }
                });
    }

    private void formatTitles(String allIncome, String normalIncome, String fxIncome, String fxProfit) {
        // All three sales lines share the total_sales format with different amounts; the profit
        // line uses total_profit.
        totalText = String.format(getString(R.string.total_sales), allIncome);
        ownText = String.format(getString(R.string.total_sales), normalIncome);
        fxText = String.format(getString(R.string.total_sales), fxIncome);
        profitText = String.format(getString(R.string.total_profit), fxProfit);
    }

    private class IncomeDetailPagerAdapter extends FragmentStatePagerAdapter {

        public IncomeDetailPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment carrying tabTypes[position] as its "type" argument;
            // positions run from 0 to 2 because getCount is the size of tabTitles.
            IncomeDetailFragment fragment = IncomeDetailFragment.newInstance();
            Bundle args = new Bundle();
            args.putString("type", tabTypes[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
