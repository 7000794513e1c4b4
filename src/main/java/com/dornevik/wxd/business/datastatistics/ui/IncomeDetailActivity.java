/*
 * Shows income figures for three pages, total, own-product and distribution, in a tabbed pager
 * with a shared header text. onCreate builds the page titles and then starts an asynchronous
 * dashboard fetch. The pager is set up only in the success callback, after the four figures are
 * formatted, so no tabs or fragments appear until data arrives, and none appear at all on error or
 * failure. Selecting a page swaps the header to that page's formatted figures. Each page is an
 * IncomeDetailFragment whose "type" argument comes from pageTypes at the same position as its
 * title.
 */
package com.dornevik.wxd.business.datastatistics.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.datastatistics.entity.DashboardModel;
import com.dornevik.wxd.business.datastatistics.manager.DataStatisticsManager;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.widget.FixedViewPager;
import com.dornevik.wxd.medium.widget.PagerSlidingTabStrip;
import com.youzan.network.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailActivity extends BaseActivity2 {

    private List<String> pageTitles;
    private FixedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TextView incomeText;
    private String totalIncomeText;
    private String fxIncomeText;
    private String normalIncomeText;
    private String fxProfitText;
    /**
     * The type passed to each page's fragment. Its order must match pageTitles, and its length
     * limits the positions getItem can handle.
     */
    private String[] pageTypes = {"all", "normal", "fx"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        initTitles(savedInstanceState);
        // Runs while the dashboard request is still in flight; the pager waits for the callback.
        setupActionBar();
    }

    private void initTitles(Bundle savedInstanceState) {
        pageTitles = new ArrayList<>();
        pageTitles.add(getString(R.string.dashboard_total_earning));
        pageTitles.add(getString(R.string.dashboard_own_product_earning));
        pageTitles.add(getString(R.string.dashboard_distribution_earning));

        incomeText = (TextView) findViewById(R.id.income_dashboard);

        // The load also drives setupViewPager, so the titles must be ready before it can succeed.
        loadDashboard();
    }

    private void setupViewPager() {
        viewPager = (FixedViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        final IncomeDetailPagerAdapter pagerAdapter = new IncomeDetailPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(2);

        // The header follows the selected page. Page 2 shows distribution sales and profit joined
        // by a space.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    incomeText.setText(totalIncomeText);
                } else if (i == 1) {
                    incomeText.setText(normalIncomeText);
                } else if (i == 2) {
                    incomeText.setText(fxIncomeText + " " + fxProfitText);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabStrip.setViewPager(viewPager);


        // A missing or unknown extra falls back to the total page, and false jumps without
        // animation. Page 0 relies on the total text already set in the success callback.
        String defaultTab = getIntent().getStringExtra("extra_title_index");
        if ("EXTRA_TAG_OWN".equals(defaultTab)) {
            viewPager.setCurrentItem(1, false);
        } else if ("EXTRA_TAG_DISTRIBUTION".equals(defaultTab)) {
            viewPager.setCurrentItem(2, false);
        } else {
            viewPager.setCurrentItem(0, false);
        }
    }

    private void setupActionBar() {
        toolbar = initToolbar();
        toolbar.setTitle(R.string.data_statics_earning_detail);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    private void loadDashboard() {
        // One request asks for all four figures as a comma-separated field list.
        DataStatisticsManager.getInstance().fetchDashboard(
                IncomeDetailActivity.this,
                "all_income,fx_income,normal_income,fx_profit",
                new ApiCallback<DashboardModel>() {
                    @Override
                    public boolean onError(ApiError errorInfo) {
                        // Every outcome hides the loading indicator. Only success fills the header
                        // and builds the pager.
                        hideLoading();
                        return false;
                    }

                    @Override
                    public void onSuccess(DashboardModel result, int statusCode) {
                        hideLoading();
                        // A null result leaves the header blank and the pager unset.
                        if (result != null) {
                            formatIncomeTexts(result.allIncome,
                                    result.normalIncome,
                                    result.fxIncome,
                                    result.fxProfit);
                            incomeText.setText(totalIncomeText);
                            setupViewPager();
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo error) {
                        hideLoading();
                    }
                }
        );
    }

    /**
     * The total_sales format is used for the three sales figures and total_profit for the
     * distribution profit. Each format takes one string argument.
     */
    private void formatIncomeTexts(String allIncome, String normalIncome,
            String fxIncome, String fxProfit) {
        totalIncomeText = String.format(getString(R.string.total_sales), allIncome);
        normalIncomeText = String.format(getString(R.string.total_sales), normalIncome);
        fxIncomeText = String.format(getString(R.string.total_sales), fxIncome);
        fxProfitText = String.format(getString(R.string.total_profit), fxProfit);
    }

    /**
     * The page count and titles both come from pageTitles, which has three entries.
     */
    private class IncomeDetailPagerAdapter extends FragmentStatePagerAdapter {

        public IncomeDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment on every call. The position indexes pageTypes, so position 0
            // gets "all" and position 2 gets "fx".
            Fragment fragment = IncomeDetailFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("type", pageTypes[position]);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }
}
