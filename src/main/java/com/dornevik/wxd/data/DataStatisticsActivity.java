/*
 * Shows one of three statistics fragments (visitors, orders, earnings) under a custom toolbar
 * whose radio group picks the tab. onCreate reads the starting tab index from the intent, then
 * builds the toolbar, registers the group's change listener and checks the matching button.
 * showFragment keeps one instance per fragment class in the support FragmentManager, tagged by its
 * simple class name, and hides whichever was shown before. Switching tabs therefore keeps each
 * fragment's state instead of recreating it.
 */
package com.dornevik.wxd.data;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

/**
 * 数据统计界面
 *
 */
public class DataStatisticsActivity extends BaseActivity2 {

    private static final String   DASHBOARD_INDEX     = "dashboard_index";

    /**
     * Starting tab: 0 is visitors, 1 orders, 2 earnings; any other value leaves every button
     * unchecked.
     */
    private int                   tabIndex            = 0;

    private RadioButton           visitorButton;
    private RadioButton           orderButton;
    private RadioButton           earningButton;

    /**
     * Fragment shown last by showFragment; null until the first call, including after the activity
     * is recreated.
     */
    private Fragment              currentFragment     = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        readIntentExtras(savedInstanceState);

        initActionBar();
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(DASHBOARD_INDEX)) {
                // Only an explicit extra overrides the default of 0; for example dashboard_index=2
                // starts on the earnings tab.
                tabIndex = intent.getIntExtra(DASHBOARD_INDEX, 0);
            }
        }
    }

    private void initActionBar() {
        // 自定义ActionBar
        toolbar = getToolbar();
        View customActionBar = getLayoutInflater().inflate(R.layout.actionbar_data_statistics, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(customActionBar, layout);

        View back = customActionBar.findViewById(R.id.actionbar_back_btn);
        back.setOnClickListener(new DataStatisticsBackListener(this));

        RadioGroup group = (RadioGroup) customActionBar.findViewById(R.id.switch_title);
        // The listener is registered before a button is checked below, so the initial setChecked
        // also fires onCheckedChanged on it.
        group.setOnCheckedChangeListener(new DataStatisticsTabListener(this));
        visitorButton = (RadioButton) customActionBar.findViewById(R.id.radio_btn_visitor);
        orderButton = (RadioButton) customActionBar.findViewById(R.id.radio_btn_order);
        earningButton = (RadioButton) customActionBar.findViewById(R.id.radio_btn_earning);

        //初始化按钮的外观。
        if (tabIndex == 0) {
            visitorButton.setChecked(true);
        } else if (tabIndex == 1) {
            orderButton.setChecked(true);
        } else if (tabIndex == 2) {
            earningButton.setChecked(true);
        }
    }

    /**
     * Maps a tab index to its fragment class; indexes outside 0 to 2 show nothing.
     */
    private void switchTab(int index) {
        if (index == 0) {
            showFragment(VisitorStatisticsFragment.class, null);
        } else if (index == 1) {
            showFragment(OrderStatisticsFragment.class, null);
        } else if (index == 2) {
            showFragment(EarningStatisticsFragment.class, null);
        }
    }

    @SuppressWarnings("unchecked")
    public void showFragment(Class<? extends Fragment> clazz, Bundle data) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        String className = clazz.getSimpleName();
        // The tag is the simple class name, e.g. "VisitorStatisticsFragment", so a second request
        // for the same class reuses the instance the manager already holds.
        Fragment fragment = fm.findFragmentByTag(className);
        if (fragment == null) {
            try {
                fragment = (Fragment) clazz.newInstance();
                fragment.setArguments(data);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // When an existing fragment is reused, non-empty data is merged into its current arguments
        // rather than replacing them.
        if (data != null && !data.isEmpty()) {
            fragment.getArguments().putAll(data);
        }

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        } else if (fm.getFragments() != null) {
            for (Fragment restored : fm.getFragments()) {
                if (restored != null && restored != fragment) {
                    transaction.hide(restored);
                }
            }
        }

        // A fragment is added only once; later calls just show the instance that is already
        // attached.
        if (!fragment.isAdded()) {
            transaction.add(R.id.activity_toolbar_fragment_container, fragment, className);
        }
        transaction.show(fragment);

        currentFragment = fragment;

        // Commits even after onSaveInstanceState, accepting that this transaction may be lost if
        // the state is later restored.
        transaction.commitAllowingStateLoss();
    }

}
