/*
 * Hosts three dashboards (visitor, order, earning) in one fragment container and switches between
 * them with a radio group in a custom toolbar bar. onCreate reads the starting index from the
 * launching intent, then initActionBar attaches the listeners before checking the matching button.
 * Checking that button fires the group listener, which shows the first fragment. switchFragment
 * keeps each fragment alive under its class name as tag, hiding the visible one and showing the
 * target instead of replacing it, and currentFragment records which one is visible.
 */
package com.dornevik.wxd.statistics.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dornevik.wxd.statistics.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;

public class DataStatisticsActivity extends BaseActivity {

    /**
     * Intent extra key whose int value is one of the INDEX_ constants below.
     */
    public static final String DASHBOARD_INDEX = "dashboard_index";
    public static final String DASHBOARD_WEEK = "week";
    public static final String DASHBOARD_MONTH = "month";
    public static final String DASHBOARD_QUARTER = "quarter";

    /**
     * Dashboard positions. An index other than these three leaves no button checked, so no
     * fragment is shown.
     */
    public static final int INDEX_VISITOR = 0;
    public static final int INDEX_ORDER = 1;
    public static final int INDEX_EARNING = 2;

    /**
     * Defaults to the visitor dashboard when the intent carries no index extra.
     */
    private int dashboardIndex = INDEX_VISITOR;

    private RadioButton visitorButton;
    private RadioButton orderButton;
    private RadioButton earningButton;

    /**
     * The fragment last shown by switchFragment, hidden on the next switch; null until the first
     * switch.
     */
    private Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        read(savedInstanceState);
        initActionBar();
    }

    /**
     * savedInstanceState is not consulted, so a recreated activity takes the index from the intent
     * again.
     */
    private void read(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(DASHBOARD_INDEX)) {
            dashboardIndex = intent.getIntExtra(DASHBOARD_INDEX, INDEX_VISITOR);
        }
    }

    private void initActionBar() {
        mToolbar = getActionBarToolbar();
        View customBar = getLayoutInflater().inflate(R.layout.actionbar_data_statistics, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        // The custom bar fills the toolbar in both dimensions.
        mToolbar.addView(customBar, layoutParams);
        View back = customBar.findViewById(R.id.actionbar_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DataStatisticsActivity.this.finish();
            }
        });

        RadioGroup switchTitle = customBar.findViewById(R.id.switch_title);
        switchTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Each radio id maps to one dashboard; any other id is ignored.
                if (checkedId == R.id.radio_btn_visitor) {
                    showDashboard(INDEX_VISITOR);
                } else if (checkedId == R.id.radio_btn_order) {
                    showDashboard(INDEX_ORDER);
                } else if (checkedId == R.id.radio_btn_earning) {
                    showDashboard(INDEX_EARNING);
                }
            }
        });

        visitorButton = customBar.findViewById(R.id.radio_btn_visitor);
        orderButton = customBar.findViewById(R.id.radio_btn_order);
        earningButton = customBar.findViewById(R.id.radio_btn_earning);

        // Runs after the listener is attached, so checking a button here triggers the first
        // showDashboard call.
        if (dashboardIndex == INDEX_VISITOR) {
            visitorButton.setChecked(true);
        } else if (dashboardIndex == INDEX_ORDER) {
            orderButton.setChecked(true);
        } else if (dashboardIndex == INDEX_EARNING) {
            earningButton.setChecked(true);
        }
    }

    private void showDashboard(int dashboardIndex) {
        if (dashboardIndex == INDEX_VISITOR) {
            switchFragment(DataStatisticsVisitor.class, null);
        } else if (dashboardIndex == INDEX_ORDER) {
            switchFragment(DataStatisticsOrder.class, null);
        } else if (dashboardIndex == INDEX_EARNING) {
            switchFragment(DataStatisticsEarning.class, null);
        }
    }

    public void switchFragment(Class<? extends Fragment> clazz, Bundle data) {
        FragmentManager fm = getSupportFragmentManager();
        // The simple class name is the tag, so the manager holds at most one fragment per class.
        // For example, going visitor → order → visitor finds the existing "DataStatisticsVisitor"
        // fragment and reuses it.
        String tag = clazz.getSimpleName();
        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment == null) {
            try {
                // Needs a public no-argument constructor; a reflection failure is only printed.
                fragment = clazz.newInstance();
                fragment.setArguments(data);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // New non-empty data is merged into the fragment's current arguments with putAll,
        // overwriting keys that already exist. For a fragment created just above, its arguments
        // are this same bundle.
        if (data != null && !data.isEmpty()) {
            Bundle args = fragment.getArguments();
            args.putAll(data);
        }

        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            // Hiding instead of removing keeps the previous fragment's view and state for when it
            // is shown again.
            ft.hide(currentFragment);
        }
        // Added only on first display; later switches just show it again.
        if (!fragment.isAdded()) {
            ft.add(R.id.activity_toolbar_fragment_container, fragment, tag);
        }
        ft.show(fragment);
        currentFragment = fragment;
        // Allows the commit even after the activity has saved its state, at the cost that the
        // switch may not be restored.
        ft.commitAllowingStateLoss();
    }
}
