/*
 * Shows the shop's income screen in a single fragment container and picks the toolbar by shop
 * type. Enterprise shops get a plain titled toolbar and ShopRevenueFragment directly. Other shops
 * get a custom toolbar with a radio group whose listener handles tab changes. The activity also
 * remembers whether it was opened from a push notification, keeps that flag across recreation, and
 * uses it so the back key can open the main tab screen before this one closes.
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
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.consumer.ShopRevenueFragment;
import com.dornevik.wxd.utils.ActivityHelper;

/**
 * 收入与提现界面
 * 
 */
public class IncomeCashOutActivity extends BaseActivity2 {
    /**
     * Fragment last shown by showFragment; on the next switch only this one is hidden.
     */
    private Fragment currentFragment = null;

    /**
     * 是否是从Push点击进入
     */
    private boolean  fromPush        = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initView();

        // A saved state takes precedence over the intent; with no saved state, the mere presence
        // of the from_push extra sets the flag, whatever its value.
        if (savedInstanceState != null) {
            fromPush = savedInstanceState.getBoolean("from_push");
        } else if (getIntent().hasExtra("from_push")) {
            fromPush = true;
        }

        ActivityHelper.trackScreen(this, 9);
    }

    private void initView() {
        toolbar = getToolbar();
        // The shop type is read once here, so the toolbar and the first fragment stay fixed for
        // this activity's lifetime.
        if (SessionManager.isEnterpriseShop()) {
            initEnterpriseView();
        } else {
            initRevenueView();
        }
    }

    /**
     * 企业店铺
     */
    private void initEnterpriseView() {
        toolbar.setTitle(R.string.consumer_shop_revenue);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new IncomeCashOutNavigationListener(this));
        showFragment(ShopRevenueFragment.class, null);
    }

    /**
     * C类店铺
     */
    private void initRevenueView() {
        View customActionBar = getLayoutInflater().inflate(R.layout.actionbar_income_cashout, null);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(customActionBar, layout);

        View back = customActionBar.findViewById(R.id.actionbar_back_btn);
        back.setOnClickListener(new IncomeCashOutBackListener(this));

        RadioGroup group = (RadioGroup) customActionBar.findViewById(R.id.switch_title);
        group.setOnCheckedChangeListener(new IncomeCashOutTabListener(this));
        RadioButton button = (RadioButton) customActionBar.findViewById(R.id.radio_btn_revenue);
        // The revenue button is checked after the listener is set, so the initial tab goes through
        // the same change listener as a user tap.
        button.setChecked(true);
    }

    @SuppressWarnings("unchecked")
    public void showFragment(Class<? extends Fragment> clazz, Bundle data) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        String className = clazz.getSimpleName();
        // Reuses the fragment tagged with the class's simple name; unlike the statistics screen,
        // fragments restored after recreation are not hidden here, only currentFragment is.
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
        // Non-empty data is merged into the existing arguments of a reused fragment.
        if (data != null && !data.isEmpty()) {
            fragment.getArguments().putAll(data);
        }

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        if (!fragment.isAdded()) {
            transaction.add(R.id.activity_toolbar_fragment_container, fragment, className);
        }
        transaction.show(fragment);

        currentFragment = fragment;

        // Allows committing after state was saved, at the risk of losing this transaction on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisted so that a recreated activity still knows it came from a push.
        outState.putBoolean("from_push", fromPush);
    }

    @Override
    public void onBackPressed() {
        // 从Push点击进入时设置back操作，需要跳转到首页tab
        if (fromPush) {
            // Opens the main tab screen first, so back from a push-opened screen lands there.
            returnToMainTab();
        }
        finish();
    }

    /**
     * 设置返回到首页tab
     */
    private void returnToMainTab() {
        Intent intent = new Intent(this, TabMainActivity.class);
        // With CLEAR_TOP, if TabMainActivity is already in the task, the activities above it are
        // closed rather than a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("create_tab_main", false);
        startActivity(intent);
    }
}
