/*
 * Hosts WithdrawalCardFragment for the withdrawal bank card and passes it six values: bank name,
 * account number, account name, bank code, account id and isBankAdded. On first creation the
 * values come from the starting intent; after recreation they come from the saved state, which
 * onSaveInstanceState writes under the same keys. A modify item in the custom toolbar starts
 * hidden, is shown when isBankAdded is set, and calls fragment.modify. The toolbar back button and
 * the back key both call fragment.onBack and then finishWithResult, which reports whether a card
 * is set.
 */
package com.dornevik.wxd.business.consumer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class AccountSettingsWithdrawalCardActivity extends BaseActivity2
        implements WithdrawalCardFragment.Callback {

    /**
     * Controls whether the modify button is visible; setBankAdded changes it and
     * updateModifyVisibility applies it.
     */
    private boolean isBankAdded;
    private String bankName;
    private String accountNum;
    private String accountName;
    private String bankCode;
    private String accountId;

    private TextView modifyButton;
    private WithdrawalCardFragment fragment;

    public static void start(Context context, String bankName, String accountNum,
            String accountName, String bankCode, String accountId, boolean isBankAdded) {
        Intent intent = new Intent(context, AccountSettingsWithdrawalCardActivity.class);
        intent.putExtra("bank_name", bankName);
        intent.putExtra("account_num", accountNum);
        intent.putExtra("account_name", accountName);
        intent.putExtra("is_bank_added", isBankAdded);
        intent.putExtra("bank_code", bankCode);
        intent.putExtra("account_id", accountId);
        context.startActivity(intent);
    }

    private void initToolbar() {
        toolbar = findToolbar();

        // Single menu
        final LayoutInflater mInflater = getLayoutInflater();

        View customToolbar = mInflater.inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customToolbar);

        TextView titleView = (TextView) customToolbar.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.account_settings_withdraw_card);

        modifyButton = (TextView) customToolbar.findViewById(R.id.actionbar_single_menu_item_text);
        modifyButton.setText(R.string.modify);
        // Stays hidden until onCreate or updateModifyVisibility finds that a card has been added.
        modifyButton.setVisibility(View.GONE);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                fragment.modify();
            }
        });

        View backView = customToolbar.findViewById(R.id.actionbar_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                fragment.onBack();
                finishWithResult();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key goes to the base class.
        boolean consumed;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                fragment.onBack();

                finishWithResult();

                consumed = true;

                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }

        return consumed;
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // isBankCardSet is read from the fragment at close time, so the extra reflects any change
        // made on this screen; the result code is 2.
        data.putExtra("EXTRA_IS_BANK_CARD_SET", fragment.isBankCardSet());
        setResult(2, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar();

        /**
         * Init content section
         */
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            bankName = intent.getStringExtra("bank_name");
            accountNum = intent.getStringExtra("account_num");
            accountName = intent.getStringExtra("account_name");
            isBankAdded = intent.getBooleanExtra("is_bank_added", false);
            bankCode = intent.getStringExtra("bank_code");
            accountId = intent.getStringExtra("account_id");
        } else {
            bankName = savedInstanceState.getString("bank_name");
            accountNum = savedInstanceState.getString("account_num");
            accountName = savedInstanceState.getString("account_name");
            isBankAdded = savedInstanceState.getBoolean("is_bank_added");
            bankCode = savedInstanceState.getString("bank_code");
            accountId = savedInstanceState.getString("account_id");
        }

        // A new fragment is built on every creation and replaces the container contents at the
        // commit below.
        fragment = WithdrawalCardFragment.newInstance();

        Bundle args = new Bundle();
        args.putString("bank_name", bankName);
        args.putString("account_num", accountNum);
        args.putString("account_name", accountName);
        args.putBoolean("is_bank_added", isBankAdded);
        args.putString("bank_code", bankCode);
        args.putString("account_id", accountId);

        // This only turns the button on; with isBankAdded false it stays GONE from initToolbar,
        // which must run first because it creates modifyButton.
        if (isBankAdded) {
            modifyButton.setVisibility(View.VISIBLE);
        }

        fragment.setArguments(args);
        fragment.setCallback(this);

        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, fragment, "AccountSettingsWithdrawalCardFragment").commit();
    }

    /**
     * Only stores the flag; the button does not change until updateModifyVisibility is next
     * called.
     */
    public void setBankAdded(boolean isBankAdded) {
        this.isBankAdded = isBankAdded;
    }

    @Override
    public void updateModifyVisibility() {
        // Called back by the fragment and uses the last value of isBankAdded; for example, after
        // setBankAdded(true) the modify item becomes VISIBLE.
        modifyButton.setVisibility(isBankAdded ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the ones read in the saved-state branch of onCreate.
        outState.putString("bank_name", bankName);
        outState.putString("account_num", accountNum);
        outState.putString("account_name", accountName);
        outState.putBoolean("is_bank_added", isBankAdded);
        outState.putString("bank_code", bankCode);
        outState.putString("account_id", accountId);
    }
}
