/*
 * Shows shop income split into three swipeable tabs: total, own products and distribution.
 * onCreate builds the tab titles, shows a progress indicator and requests the income fields,
 * handing the reply to IncomeDataCallback. setIncomeTexts formats the figures into the strings
 * kept on the activity. initViewPager attaches an adapter that creates one IncomeDetailFragment
 * per tab and passes each its type through arguments; it can also open on a tab named in the
 * intent.
 */
package com.dornevik.wxd.data;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.api.IncomeRequest;
import com.dornevik.wxd.widget.FixedViewPager;
import com.dornevik.wxd.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商铺收入详情界面
 * 
 * 
 */
public class IncomeDetailActivity extends BaseActivity2 {

    private List<String>          tabTitles;
    private FixedViewPager        viewPager;
    private PagerSlidingTabStrip  tabStrip;
    /**
     * Income type per tab, in the same order as tabTitles: position 0 is all, 1 is normal, 2 is
     * fx.
     */
    private String[]              tabTypes = { "all", "normal", "fx" };

    TextView dashboardView;
    String allSalesText;
    String normalSalesText;
    String fxSalesText;
    String profitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        initData(savedInstanceState);
        initActionBar();
    }

    private void initData(Bundle savedInstanceState) {
        tabTitles = new ArrayList<String>();
        tabTitles.add(getString(R.string.dashboard_total_earning));
        tabTitles.add(getString(R.string.dashboard_own_product_earning));
        tabTitles.add(getString(R.string.dashboard_distribution_earning));

        dashboardView = (TextView) findViewById(R.id.income_dashboard);
        showProgress();

        loadIncomeData();
    }

    /**
     * Must run after initData, because the adapter's page count is tabTitles.size().
     */
    final void initViewPager() {
        viewPager = (FixedViewPager) this.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);

        IncomeTabAdapter adapter = new IncomeTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 2 with three pages keeps every page's fragment alive, whichever tab is
        // current.
        viewPager.setOffscreenPageLimit(2);

        tabStrip.setOnPageChangeListener(new IncomeDetailPageChangeListener(this));
        tabStrip.setViewPager(viewPager);

        Intent intent = getIntent();
        String extraTitle = intent.getStringExtra("extra_title_index");
        // EXTRA_TAG_OWN opens page 1 and EXTRA_TAG_DISTRIBUTION opens page 2, with no scroll
        // animation; a missing or other value stays on page 0.
        if ("EXTRA_TAG_OWN".equals(extraTitle)) {
            viewPager.setCurrentItem(1, false);
        } else if ("EXTRA_TAG_DISTRIBUTION".equals(extraTitle)) {
            viewPager.setCurrentItem(2, false);
        }
    }

    private void initActionBar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.data_statics_earning_detail);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new IncomeDetailBackListener(this));
    }

    /**
     * 加载收入统计数据
     */
    private void loadIncomeData() {
        IncomeRequest handler = new IncomeRequest(this);
        handler.setCallback(new IncomeDataCallback(this));

        HashMap<String, String> params = new HashMap<String, String>();
        // Asks for the four totals that setIncomeTexts formats.
        String fields = "all_income,fx_income,normal_income,fx_profit";
        params.put("fields", fields);
        handler.request(params);
    }

    /**
     * The argument order is all, fx, normal, profit, which differs from the field order in the
     * request; each sales value uses the total_sales pattern and profit uses total_profit.
     */
    final void setIncomeTexts(String allText, String fxText, String normalText, String profitText) {
        allSalesText = String.format(getString(R.string.total_sales), allText);
        fxSalesText = String.format(getString(R.string.total_sales), fxText);
        normalSalesText = String.format(getString(R.string.total_sales), normalText);
        // The parameter shadows the field, so the field is reached through this.
        this.profitText = String.format(getString(R.string.total_profit), profitText);
    }

    private class IncomeTabAdapter extends FragmentStatePagerAdapter {
        public IncomeTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this only when a page needs a fresh fragment,
            // possibly again after one was destroyed, so the type travels in arguments to survive
            // recreation.
            IncomeDetailFragment fragment = IncomeDetailFragment.newInstance();

            Bundle args = new Bundle();
            String type = tabTypes[position];
            args.putString("type", type);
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
