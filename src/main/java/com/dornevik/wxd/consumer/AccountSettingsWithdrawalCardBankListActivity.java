/*
 * Lets the user pick a bank for the default withdrawal card. It places a bank list fragment in the
 * shared toolbar-and-container layout and registers itself as that fragment's selection listener.
 * When a bank is picked, it returns the bank name and register bank to the caller as an OK result
 * and closes.
 */
package com.dornevik.wxd.consumer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.consumer.adapter.BankItem;

/**
 * 设置默认提现卡页面-银行选择页面
 */
public class AccountSettingsWithdrawalCardBankListActivity extends BaseActivity2 implements BankListFragment.OnBankSelectedListener {

    private BankListFragment bankListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        setupToolbar();

        bankListFragment = BankListFragment.newInstance();
        // The listener is set on the new instance directly, before the transaction commits, so a
        // selection always reaches onBankSelected.
        bankListFragment.setListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.activity_toolbar_fragment_container, bankListFragment, "AccountSettingsWithdrawalCardBankListFragment");
        ft.commit();
    }

    private void setupToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.account_settings_withdrawal_card_bank_list_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new BankListBackClickListener(this));
    }

    @Override
    public void onBankSelected(BankItem bankItem) {
        // The caller reads the result from the "bank_name" and "register_bank" extras; setting
        // RESULT_OK before finish delivers them through onActivityResult.
        Intent i = new Intent();
        i.putExtra("bank_name", bankItem.getBankName());
        i.putExtra("register_bank", bankItem.getRegisterBank());
        this.setResult(Activity.RESULT_OK, i);
        this.finish();
    }
}
