/*
 * Shows the supported bank list in a fragment and returns the chosen bank to the caller. A tap in
 * the fragment arrives in onBankSelectedCallBack. It puts the bank name and register bank into a
 * result intent with RESULT_OK and finishes. The toolbar's back navigation finishes without
 * setting a result.
 */
package com.dornevik.wxd.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.entity.BankItem;

public class AccountSettingsWithdrawalCardBankListActivity extends BaseActivity implements
        AccountSettingsWithdrawalCardBankListFragment.OnBankSelectedListener {
    public static final String EXTRA_BANK_NAME = "bank_name";
    public static final String EXTRA_REGISTER_BANK = "register_bank";

    private AccountSettingsWithdrawalCardBankListFragment bankFragment;

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.account_settings_withdrawal_card_bank_list_title);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(
                new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);

                        // Finishing without setResult leaves the default canceled result, so the
                        // caller receives no bank.
                        finish();
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();

        bankFragment = AccountSettingsWithdrawalCardBankListFragment.newInstance();
        // The listener is set before the fragment is committed, so taps can reach
        // onBankSelectedCallBack.
        bankFragment.setOnBankSelectedListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, bankFragment,
                        "AccountSettingsWithdrawalCardBankListFragment").commit();
    }

    @Override
    public void onBankSelectedCallBack(BankItem bankItem) {
        Intent intent = new Intent();
        // EXTRA_BANK_NAME has the same string value as
        // AccountSettingsWithdrawalCardActivity.BANK_NAME, so both classes use the key
        // "bank_name".
        intent.putExtra(EXTRA_BANK_NAME, bankItem.bankName);
        intent.putExtra(EXTRA_REGISTER_BANK, bankItem.registerBank);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
