/*
 * Hosts three statistics fragments (visitor, order and earning) under one toolbar that carries a
 * radio-group switcher. onCreate reads the starting tab from the launching intent before
 * setupActionBar builds the switcher. That order matters because setupActionBar checks the
 * matching radio button, and the check fires the change listener, which calls switchTab and then
 * showFragment. showFragment keeps one instance per fragment class, tagged by its simple class
 * name. It switches pages by hiding and showing fragments rather than replacing them, and tracks
 * the visible one in currentFragment.
 */
package com.dornevik.wxd.business.datastatistics.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class DataStatisticsActivity extends BaseActivity2 {

    private RadioButton radioVisitor;
    private RadioButton radioOrder;
    private RadioButton radioEarning;
    /**
     * Tab to show first: 0 is visitor, 1 is order and 2 is earning. Any other value checks no
     * button, so no fragment is shown.
     */
    private int selectedIndex = 0;
    /**
     * The fragment now visible; the next showFragment transaction hides it.
     */
    private Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // Must run before setupActionBar, which uses selectedIndex to pick the first tab.
        readDashboardIndex(savedInstanceState);
        setupActionBar();
    }

    private void readDashboardIndex(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without the extra the field keeps its default of 0, the visitor tab.
        if (intent != null && intent.hasExtra("dashboard_index")) {
            selectedIndex = intent.getIntExtra("dashboard_index", 0);
        }
    }

    private void setupActionBar() {
        toolbar = initToolbar();
        // Inflated with no parent, so the layout params are supplied when the view is added to the
        // toolbar.
        final View actionBar = getLayoutInflater().inflate(R.layout.actionbar_data_statistics, null);
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(actionBar, lp);

        final View backBtn = actionBar.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // Maps each checked radio id to a tab index; an id other than the three buttons does
        // nothing.
        final RadioGroup switchtitle = (RadioGroup) actionBar.findViewById(R.id.switch_title);
        switchtitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                switch (checkedId) {
                    case R.id.radio_btn_visitor:
                        switchTab(0);
                        break;
                    case R.id.radio_btn_order:
                        switchTab(1);
                        break;
                    case R.id.radio_btn_earning:
                        switchTab(2);
                        break;
                }
            }
        });

        radioVisitor = (RadioButton) actionBar.findViewById(R.id.radio_btn_visitor);
        radioOrder = (RadioButton) actionBar.findViewById(R.id.radio_btn_order);
        radioEarning = (RadioButton) actionBar.findViewById(R.id.radio_btn_earning);
        // The listener is already attached, so checking a button here also shows the first
        // fragment.
        if (selectedIndex == 0) {
            radioVisitor.setChecked(true);
        } else if (selectedIndex == 1) {
            radioOrder.setChecked(true);
        } else if (selectedIndex == 2) {
            radioEarning.setChecked(true);
        }
    }

    private void switchTab(int tabIndex) {
        if (tabIndex == 0) {
            showFragment(VisitorStatisticsFragment.class, null);
        } else if (tabIndex == 1) {
            showFragment(OrderStatisticsFragment.class, null);
        } else if (tabIndex == 2) {
            showFragment(EarningStatisticsFragment.class, null);
        }
    }

    /**
     * 显示fragment
     *
     * @param bundle arguments.
     */
    public void showFragment(Class<? extends Fragment> newFragmentClaz,
            Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();

        // The simple class name is the tag, so a later call, or a fragment the FragmentManager
        // restored, is found again instead of a second instance being added.
        String fragmentTag = newFragmentClaz.getSimpleName();

        Fragment fragment = fm.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            try {
                fragment = newFragmentClaz.newInstance();
                fragment.setArguments(bundle);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // For a fragment found by tag, non-empty new arguments are merged into its current
        // arguments rather than replacing them; a new fragment got them just above.
        if (bundle != null && !bundle.isEmpty()) {
            fragment.getArguments().putAll(bundle);
        }

        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // Added only once; after that the same instance is only shown again.
        if (!fragment.isAdded()) {
            ft.add(R.id.activity_toolbar_fragment_container, fragment,
                    fragmentTag);
        }
        ft.show(fragment);
        currentFragment = fragment;
        // Lets the switch go through even after state has been saved, at the cost that the change
        // may not survive a restore.
        ft.commitAllowingStateLoss();

    }
}
