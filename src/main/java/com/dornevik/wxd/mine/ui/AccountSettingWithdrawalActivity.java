/*
 * Hosts AccountSettingWithdrawalFragment under a toolbar titled for withdrawal accounts and passes
 * the caller's EXTRA_FROM string on as the fragment's "from" argument. When the user confirms an
 * account in cash-out mode, the fragment calls onActivityFinish and this activity finishes.
 */
package com.dornevik.wxd.mine.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.mine.R;

/**
 * 提现账户的容器页
 */
public class AccountSettingWithdrawalActivity extends BaseActivity implements AccountSettingWithdrawalFragment.OnActivityFinishListener {


    /**
     * EXTRA_FROM value for entry from shop revenue cash out. In that mode, tapping an account that
     * is already set opens a confirm popup instead of the edit screen.
     */
    public static final String FROM_SHOP_REVENUE_CASH_OUT = "shop_revenue_cash_out";
    public static final String EXTRA_FROM = "from";

    private AccountSettingWithdrawalFragment withdrawalFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();
        Bundle bundle = new Bundle();
        // The key "from" matches what the fragment reads on first creation. If the extra is
        // missing, null is stored, which matches neither mode, so row taps then only report
        // analytics.
        bundle.putString("from", getIntent().getStringExtra(EXTRA_FROM));
        withdrawalFragment = AccountSettingWithdrawalFragment.newInstance();
        withdrawalFragment.setOnActivityFinishListener(this);
        withdrawalFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace runs on every onCreate, including after recreation. A fresh fragment with this
        // activity as its listener therefore always takes the container.
        ft.replace(R.id.activity_toolbar_fragment_container, withdrawalFragment, "AccountSettingWithdrawalFragment");
        ft.commit();
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.account_settings_withdraw_title);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onActivityFinish() {
        finish();
    }

}
