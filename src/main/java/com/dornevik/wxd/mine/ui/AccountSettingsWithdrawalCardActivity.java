/*
 * Hosts the withdrawal card fragment under a custom toolbar and reports back to its caller whether
 * a bank card is set. The six bank and account values come from the launching intent on first
 * creation and from the saved state after recreation, and are passed on to the fragment as
 * arguments. The toolbar's modify item is visible only while bankAdded is true. The fragment
 * triggers its refresh through onInvalidateOptionMenu, and setBankAddedFlag changes the flag that
 * refresh reads. Both the toolbar back button and the hardware back key cancel the fragment's
 * countdown and finish with RESULT_CODE_SHARE_COMMISSION.
 */
package com.dornevik.wxd.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.mine.R;

public class AccountSettingsWithdrawalCardActivity extends BaseActivity implements
        AccountSettingsWithdrawalCardFragment.OptionMenuListener {
    /**
     * Result extra that carries the fragment's isBankAdded value when this activity finishes.
     */
    public static final String EXTRA_IS_BANK_CARD_SET = "EXTRA_IS_BANK_CARD_SET";

    /**
     * These keys are shared by the launching intent, the fragment arguments and the saved-state
     * bundle.
     */
    public static final String BANK_CODE = "bank_code";
    public static final String BANK_NAME = "bank_name";
    public static final String ACCOUNT_NUM = "account_num";
    public static final String ACCOUNT_NAME = "account_name";
    public static final String ACCOUNT_ID = "account_id";
    public static final String IS_BANK_ADDED = "is_bank_added";

    public static final int REQUEST_CODE_CHOOSE_BANK = 1;

    /**
     * Set by returnResult on both back paths, whether or not a card was set.
     */
    public static final int RESULT_CODE_SHARE_COMMISSION = 2;

    private String bankName;
    private String accountNum;
    private String accountName;
    private boolean bankAdded;
    private String bankCode;
    private String accountId;

    private TextView menuText;

    private AccountSettingsWithdrawalCardFragment cardFragment;

    /**
     * Every result is forwarded to the fragment, so cardFragment must already have been assigned
     * in onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cardFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();

        // The custom layout is added inside the toolbar and carries its own title, modify and back
        // views.
        View toolbarView = getLayoutInflater().inflate(
                R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(toolbarView);

        TextView titleText = toolbarView.findViewById(R.id.actionbar_text);
        titleText.setText(R.string.account_settings_withdraw_card);

        menuText = toolbarView.findViewById(R.id.actionbar_single_menu_item_text);
        menuText.setText(R.string.modify);
        // Hidden by default; onCreate and onInvalidateOptionMenu show it when bankAdded is true.
        menuText.setVisibility(View.GONE);
        menuText.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);

                        // Tapping modify asks the fragment to reset its form.
                        cardFragment.resetForm();
                    }
                }
        );

        View backBtn = toolbarView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);

                        // The countdown is cancelled before returnResult finishes the activity.
                        cardFragment.cancelCountdown();

                        returnResult();
                    }
                }
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the default handling does not also
                // finish the activity without a result.
                result = true;
                cardFragment.cancelCountdown();

                returnResult();

                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    private void returnResult() {
        Intent returnData = new Intent();
        // The flag is read from the fragment, not from this activity's bankAdded field.
        returnData.putExtra(EXTRA_IS_BANK_CARD_SET, cardFragment.isBankAdded());

        setResult(RESULT_CODE_SHARE_COMMISSION, returnData);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // setupToolbar must run before the bankAdded check below, because that check uses
        // menuText.
        setupToolbar();

        // A null savedInstanceState means first creation; a missing boolean extra defaults to
        // false.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            bankName = intent.getStringExtra(BANK_NAME);
            accountNum = intent.getStringExtra(ACCOUNT_NUM);
            accountName = intent.getStringExtra(ACCOUNT_NAME);
            bankAdded = intent.getBooleanExtra(IS_BANK_ADDED, false);
            bankCode = intent.getStringExtra(BANK_CODE);
            accountId = intent.getStringExtra(ACCOUNT_ID);
        } else {
            bankName = savedInstanceState.getString(BANK_NAME);
            accountNum = savedInstanceState.getString(ACCOUNT_NUM);
            accountName = savedInstanceState.getString(ACCOUNT_NAME);
            bankAdded = savedInstanceState.getBoolean(IS_BANK_ADDED);
            bankCode = savedInstanceState.getString(BANK_CODE);
            accountId = savedInstanceState.getString(ACCOUNT_ID);
        }

        // A new fragment is created and committed with replace on every onCreate, including after
        // recreation, using the values read above.
        cardFragment = AccountSettingsWithdrawalCardFragment.newInstance();
        Bundle args = new Bundle();
        args.putString(BANK_NAME, bankName);
        args.putString(ACCOUNT_NUM, accountNum);
        args.putString(ACCOUNT_NAME, accountName);
        args.putBoolean(IS_BANK_ADDED, bankAdded);
        args.putString(BANK_CODE, bankCode);
        args.putString(ACCOUNT_ID, accountId);

        if (bankAdded) {
            menuText.setVisibility(View.VISIBLE);
        }

        cardFragment.setArguments(args);
        cardFragment.setOptionMenuListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, cardFragment,
                        "AccountSettingsWithdrawalCardFragment").commit();
    }

    public void setBankAddedFlag(boolean flag) {
        bankAdded = flag;
    }

    @Override
    public void onInvalidateOptionMenu() {
        // Reads bankAdded again, so setBankAddedFlag must be called before the fragment requests
        // this refresh.
        menuText.setVisibility(bankAdded ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving all six values lets onCreate rebuild the same fragment arguments after
        // recreation.
        outState.putString(BANK_NAME, bankName);
        outState.putString(ACCOUNT_NUM, accountNum);
        outState.putString(ACCOUNT_NAME, accountName);
        outState.putBoolean(IS_BANK_ADDED, bankAdded);
        outState.putString(BANK_CODE, bankCode);
        outState.putString(ACCOUNT_ID, accountId);
    }

}
