/*
 * Lets the user pick a bank from BankListFragment and returns it to the caller. The fragment
 * reports a choice through onBankSelected, which puts the bank name and register bank into a
 * result intent with RESULT_OK and closes the screen. Leaving through the toolbar back arrow
 * finishes without setting a result.
 */
package com.dornevik.wxd.business.consumer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.consumer.entity.BankItem;

public class AccountSettingsWithdrawalCardBankListActivity extends BaseActivity2
        implements BankListFragment.Callback {

    private BankListFragment fragment;

    private void initToolbar() {
        toolbar = findToolbar();

        toolbar.setTitle(R.string.account_settings_withdrawal_card_bank_list_title);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar();

        /**
         * Init content section
         */
        fragment = BankListFragment.newInstance();
        fragment.setCallback(this);

        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, fragment, "AccountSettingsWithdrawalCardBankListFragment").commit();
    }

    @Override
    public void onBankSelected(BankItem bankItem) {
        // Only two fields of the item are returned, under the keys bank_name and register_bank.
        Intent intent = new Intent();
        intent.putExtra("bank_name", bankItem.bankName);
        intent.putExtra("register_bank", bankItem.registerBank);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
