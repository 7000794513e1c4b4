/*
 * Hosts WithdrawalFragment under a back toolbar and closes when the fragment asks to. The caller's
 * from value travels as an intent extra through start and is forwarded unchanged as the fragment's
 * from argument.
 */
package com.dornevik.wxd.consumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

public class AccountSettingWithdrawalActivity extends BaseActivity2 implements WithdrawalFragment.WithdrawalCallback {
    private WithdrawalFragment withdrawalFragment;

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, AccountSettingWithdrawalActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private void initActionBar() {
        toolbar = this.getToolbar();
        toolbar.setTitle(R.string.account_settings_withdraw_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new WithdrawalBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        Bundle bundle = new Bundle();
        // Copied even when the extra is absent, in which case the argument is null.
        bundle.putString("from", getIntent().getStringExtra("from"));
        withdrawalFragment = WithdrawalFragment.newInstance();
        // The callback and arguments are set before commit, so onCloseRequested can reach this
        // activity once the fragment is added.
        withdrawalFragment.setCallback(this);
        withdrawalFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, withdrawalFragment, "AccountSettingWithdrawalFragment")
                .commit();
    }

    @Override
    public void onCloseRequested() {
        finish();
    }
}
