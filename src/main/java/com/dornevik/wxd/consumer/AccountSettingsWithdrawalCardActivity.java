/*
 * Shows and edits the bank card used for withdrawals. The card fields arrive as extras from start
 * or, after recreation, from the saved state, and are copied into WithdrawalCardFragment's
 * arguments. bankAdded decides whether the toolbar's modify button is shown; setBankAdded updates
 * it and onBankAddedChanged applies it to the button. Leaving with the back key saves the
 * fragment's card state and returns result code 2, along with whether a card is set.
 */
package com.dornevik.wxd.consumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

public class AccountSettingsWithdrawalCardActivity extends BaseActivity2 implements WithdrawalCardFragment.BankAddedCallback {
    WithdrawalCardFragment cardFragment;
    private String bankName;
    private String accountNum;
    private String accountName;
    private String bankCode;
    private String accountId;
    private TextView modifyButton;
    /**
     * Kept in the saved state. The modify button follows it only when onCreate or
     * onBankAddedChanged runs.
     */
    private boolean bankAdded;

    public static void start(Context context, String   bankName, String  accountNum,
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

    private void initActionBar() {
        toolbar = this.getToolbar();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customView);

        TextView title = (TextView) customView.findViewById(R.id.actionbar_text);
        title.setText(R.string.account_settings_withdraw_card);

        modifyButton = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        modifyButton.setText(R.string.modify);
        // Hidden by default; onCreate shows it once bankAdded is known to be true.
        modifyButton.setVisibility(View.GONE);
        modifyButton.setOnClickListener(new CardModifyClickListener(this));

        View backButton = customView.findViewById(R.id.actionbar_back_btn);
        backButton.setOnClickListener(new CardBackClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean superDown;
        switch (keyCode) {
            // The back key saves the fragment's card state and finishes with a result. Returning
            // true stops the default back handling from also running.
            case KeyEvent.KEYCODE_BACK:
                cardFragment.saveCardState();
                finishWithResult();
                superDown = true;
                break;
            default:
                // Other keys go to the normal handling.
                superDown = super.onKeyDown(keyCode, event);
                break;
        }
        return superDown;
    }

    final void finishWithResult() {
        Intent intent = new Intent();
        // The fragment reports whether a card is set, and the caller reads it as
        // EXTRA_IS_BANK_CARD_SET under result code 2.
        intent.putExtra("EXTRA_IS_BANK_CARD_SET", cardFragment.isBankCardSet());
        setResult(2, intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        // A null bundle means a fresh start, so the values come from the intent. Otherwise they
        // come from onSaveInstanceState, which keeps any change made through setBankAdded.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            bankName = intent.getStringExtra("bank_name");
            accountNum = intent.getStringExtra("account_num");
            accountName = intent.getStringExtra("account_name");
            bankAdded = intent.getBooleanExtra("is_bank_added", false);
            bankCode = intent.getStringExtra("bank_code");
            accountId = intent.getStringExtra("account_id");
        } else {
            bankName = savedInstanceState.getString("bank_name");
            accountNum = savedInstanceState.getString("account_num");
            accountName = savedInstanceState.getString("account_name");
            bankAdded = savedInstanceState.getBoolean("is_bank_added");
            bankCode = savedInstanceState.getString("bank_code");
            accountId = savedInstanceState.getString("account_id");
        }

        cardFragment = WithdrawalCardFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("bank_name", bankName);
        args.putString("account_num", accountNum);
        args.putString("account_name", accountName);
        args.putBoolean("is_bank_added", bankAdded);
        args.putString("bank_code", bankCode);
        args.putString("account_id", accountId);
        // Must follow initActionBar, which creates modifyButton hidden.
        if (bankAdded) {
            modifyButton.setVisibility(View.VISIBLE);
        }
        cardFragment.setArguments(args);
        cardFragment.setCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, cardFragment, "AccountSettingsWithdrawalCardFragment")
                .commit();
    }

    /**
     * Changes only the field; call onBankAddedChanged afterwards for the button to reflect it. For
     * example, setBankAdded(false) followed by onBankAddedChanged hides the button.
     */
    public void setBankAdded(boolean bankAdded) {
        this.bankAdded = bankAdded;
    }

    @Override
    public void onBankAddedChanged() {
        modifyButton.setVisibility(bankAdded ?  View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the intent extras, so onCreate's restore branch reads them back.
        outState.putString("bank_name", bankName);
        outState.putString("account_num", accountNum);
        outState.putString("account_name", accountName);
        outState.putBoolean("is_bank_added", bankAdded);
        outState.putString("bank_code", bankCode);
        outState.putString("account_id", accountId);
    }
}
