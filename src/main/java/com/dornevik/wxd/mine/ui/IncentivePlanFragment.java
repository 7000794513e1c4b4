/*
 * Shows incentive plan lists in tabs, one tab per status code. Its arguments carry the plan type,
 * the parallel code and name lists, and an optional tab type. The adapter builds one
 * IncentivePlanListFragment per position with that position's status code and both full lists. The
 * tab strip labels the pages with the names. When the tab type matches a code, the pager opens on
 * that tab.
 */
package com.dornevik.wxd.mine.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.mine.R;

import java.util.ArrayList;

public class IncentivePlanFragment extends AbsFragment implements ViewPager.OnPageChangeListener {
    private PagerSlidingTabStrip tabStrip;
    private PlanPagerAdapter pagerAdapter;

    /**
     * Parallel lists from the arguments: position i is the code and the name of the same category.
     */
    private ArrayList<String> statusCodes;
    private ArrayList<String> statusNames;

    private int planType;
    private ViewPager viewPager;
    private String tabType;

    public static IncentivePlanFragment newInstance() {
        IncentivePlanFragment incentivePlanFragment = new IncentivePlanFragment();
        return incentivePlanFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_enterprise_management_incentive, container, false);
        Bundle args = getArguments();
        // initViews reads statusCodes.size(), so the arguments must include
        // "incentive_status_code".
        if (args != null) {
            planType = args.getInt("planType");
            tabType = args.getString("tab_type");
            statusCodes = args.getStringArrayList("incentive_status_code");
            statusNames = args.getStringArrayList("incentive_status_name");
        }
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.pager);
        // The pager and the tab strip both report page changes to this fragment.
        viewPager.setOnPageChangeListener(this);

        pagerAdapter = new PlanPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);

        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        // Preselect the tab whose status code matches the requested tab type
        for (int i = 0; i < statusCodes.size(); i++) {

            String code = statusCodes.get(i);
            // An empty tab type ends the search at once and leaves the first tab selected.
            if (StringUtils.isEmpty(tabType)) {
                break;
            }
            if (code.equals(tabType)) {
                // For example, codes [a, b, c] with tab type b select item 1.
                viewPager.setCurrentItem(i);
                break;
            }
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * FragmentStatePagerAdapter can destroy pages that are off screen, and getItem then rebuilds
     * them from these arguments.
     */
    private class PlanPagerAdapter extends FragmentStatePagerAdapter {
        public PlanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            PersonalManagementFragment.IncentivePlanListFragment incentivePlanListFragment = PersonalManagementFragment.IncentivePlanListFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("planType", planType);
            // The page's own status code; the full lists are also passed along.
            bundle.putString("statusCode", statusCodes.get(i));
            bundle.putStringArrayList("incentive_status_code", statusCodes);
            bundle.putStringArrayList("incentive_status_name", statusNames);

            incentivePlanListFragment.setArguments(bundle);
            return incentivePlanListFragment;
        }

        @Override
        public int getCount() {
            // The count is gated on statusNames but taken from statusCodes, so the two lists need
            // the same length.
            return statusNames != null ? statusCodes.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The literal text "null" is shown as the title when no names were supplied.
            return statusNames != null ? statusNames.get(position) : "null";
        }
    }
}
