/*
 * Lets the user bind or edit a withdrawal bank card: pick a bank on a separate screen, type the
 * card number and holder, request an SMS captcha to the stored mobile, then submit. onCreateView
 * fills the form from saved state or arguments, and locks it when a card is already bound. submit
 * checks the fields, verifies the captcha, then either adds a new card when there is no accountId
 * or updates the existing one. A successful bind saves a summary to AppPreferences, locks the form
 * and calls setBankAdded, which informs the host activity and the OptionMenuListener. resetForm
 * unlocks the form again, and setOptionMenuListener must be called before any path reaches
 * setBankAdded.
 */
package com.dornevik.wxd.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.CashAccountItem;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ErrorHandler;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.NetworkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.PersonalApi;
import com.dornevik.wxd.mine.entity.CashAccount;
import com.youzan.http.ApiError;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.remote.response.ApiException;

import java.util.HashMap;

import rx.functions.Action0;
import rx.functions.Action1;

public class AccountSettingsWithdrawalCardFragment extends BaseFragment implements View.OnClickListener {

    private EditText cardNumberEdit;
    private EditText cardNameEdit;
    private EditText captchaEdit;
    private Button captchaButton;
    private TextView bankNameView;
    private TextView mobileNumView;
    private View bankRela;
    private View mobileRela;
    private View captchaRela;
    private Button doneButton;

    /**
     * Card details: bankName and bankCode come from arguments, saved state or the bank picker
     * result. accountNum and accountName only seed the edit fields. An empty accountId means no
     * card is bound yet, so submit adds a card instead of updating one.
     */
    private String bankName;
    private String bankCode;
    private String accountNum;
    private String accountName;
    private String accountId;
    /**
     * Live bound state: set true after a successful add or update, or when the fragment opens
     * already bound, and false after failed attempts. It is what onSaveInstanceState stores and
     * isBankAdded returns.
     */
    private boolean bankAdded;
    /**
     * Bound flag read from arguments or saved state; only onCreateView uses it, to decide whether
     * to lock the form.
     */
    private boolean isBankAddedFlag;

    /**
     * Host callback that refreshes the toolbar menu; setBankAdded calls it unconditionally.
     */
    private OptionMenuListener optionMenuListener;


    /**
     * Captcha resend cooldown of 60 seconds: while it runs the button is disabled and grey, and
     * when it finishes the button is re-enabled in blue with its original label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining whole seconds, e.g. 45300 ms left gives "45".
            captchaButton.setText(String.format(getResources().getString(R.string.account_settings_captcha_tip), String.valueOf(millisUntilFinished / 1000)));
            captchaButton.setTextColor(getResources().getColor(R.color.certify_get_sms_code_unable));
            captchaButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            captchaButton.setText(R.string.account_settings_withdraw_weixin_captcha_btn_text);
            captchaButton.setTextColor(getResources().getColor(R.color.global_blue));
            captchaButton.setEnabled(true);
        }
    };

    public static AccountSettingsWithdrawalCardFragment newInstance() {
        return new AccountSettingsWithdrawalCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_settings_withdraw_card, container, false);

        bankRela = rootView.findViewById(R.id.fragment_account_settings_withdraw_card_bank_rela);
        bankRela.setOnClickListener(this);

        bankNameView = (TextView) rootView.findViewById(R.id.activity_account_settings_withdraw_card_bank_name);
        mobileNumView = (TextView) rootView.findViewById(R.id.fragment_account_settings_withdraw_weixin_mobile_num);
        // The number shown is the stored user's mobile, the same one that requestCaptcha and the
        // captcha check use.
        mobileNumView.setText(UserInfoStore.getInstance().getMobile());
        captchaButton = (Button) rootView.findViewById(R.id.fragment_account_settings_withdraw_card_captcha_btn);
        captchaButton.setOnClickListener(this);
        doneButton = (Button) rootView.findViewById(R.id.fragment_account_settings_withdraw_card_done_btn);
        doneButton.setOnClickListener(this);
        captchaEdit = (EditText) rootView.findViewById(R.id.fragment_account_settings_withdraw_card_captcha_edit);

        mobileRela = rootView.findViewById(R.id.fragment_account_settings_withdraw_card_mobile_rela);
        captchaRela = rootView.findViewById(R.id.fragment_account_settings_withdraw_card_captcha_rela);
        cardNumberEdit = (EditText) rootView.findViewById(R.id.activity_account_settings_withdraw_card_number_edit);
        cardNameEdit = (EditText) rootView.findViewById(R.id.activity_account_settings_withdraw_card_name_edit);

        // Restored state wins over arguments. isBankAddedFlag is read here from the
        // "is_bank_added" value written by onSaveInstanceState.
        if (savedInstanceState != null) {
            bankName = savedInstanceState.getString("bank_name");
            bankCode = savedInstanceState.getString("bank_code");
            accountNum = savedInstanceState.getString("account_num");
            accountName = savedInstanceState.getString("account_name");
            bankCode = savedInstanceState.getString("bank_code");
            accountId = savedInstanceState.getString("account_id");
            isBankAddedFlag = savedInstanceState.getBoolean("is_bank_added", false);
            bankNameView.setText(bankName);
            bankNameView.setTextColor(getResources().getColor(R.color.light_black_color));
        } else {
            // Without saved state, the arguments prefill the form only if they carry "bank_name";
            // otherwise the bank label shows the hint text.
            Bundle args = getArguments();
            if (args != null && args.containsKey("bank_name")) {
                bankName = args.getString("bank_name");
                accountNum = args.getString("account_num");
                accountName = args.getString("account_name");
                isBankAddedFlag = args.getBoolean("is_bank_added", false);
                bankCode = args.getString("bank_code");
                accountId = args.getString("account_id");
            } else {
                bankNameView.setText(R.string.account_settings_withdraw_card_bank_hint);
                bankNameView.setTextColor(getResources().getColor(R.color.text_hint_color));
            }
        }

        // Bank, number and holder must all be non-empty to prefill the form; otherwise the bank
        // label keeps the hint colour.
        if (!StringUtils.isEmpty(bankName) && !StringUtils.isEmpty(accountNum) && !StringUtils.isEmpty(accountName)) {
            bankNameView.setText(bankName);
            bankNameView.setTextColor(getResources().getColor(R.color.light_black_color));
            cardNumberEdit.setText(accountNum);
            cardNameEdit.setText(accountName);
            // Opened with a card already bound: mirror the flag into bankAdded, notify the host,
            // hide the mobile, captcha and done rows, and disable the inputs so the card stays
            // read-only until resetForm.
            if (isBankAddedFlag) {
                bankAdded = true;
                setBankAdded(true);
                mobileRela.setVisibility(View.GONE);
                captchaRela.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                // 输入框
                KeyboardUtils.hideKeyboard(getActivity());
                bankRela.setEnabled(false);
                cardNumberEdit.setEnabled(false);
                cardNameEdit.setEnabled(false);
            }
        } else {
            bankNameView.setTextColor(getResources().getColor(R.color.text_hint_color));
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The bank picker is launched with request code 1, which onActivityResult matches to read
        // the chosen bank.
        if (v == bankRela) {
            ARouter.getInstance().build("/mine/withdrawal/bankcard/selectbank")
                    .navigation(getActivity(), 1);
        } else if (v == captchaButton) {
            requestCaptcha();
        } else if (v == doneButton) {
            submit();
        }
    }

    private void requestCaptcha() {
        // Sends a captcha to the stored mobile and country code with purpose "set_trade_captcha",
        // which the verifyCaptcha call in submit also uses. Progress shows on subscribe and hides
        // on terminate.
        ZanAccount.services()
                .getService(CaptchaAPI.class)
                .fetchCaptcha(
                        UserInfoStore.getInstance().getMobile(),
                        "set_trade_captcha",
                        UserInfoStore.getInstance().getCountryCode()
                )
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Starting the cooldown keeps the button disabled until the 60 seconds run
                        // out.
                        countDownTimer.start();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        try {
                            // The catch blocks handle what ErrorHandler.handle throws: API errors
                            // with code 50100 show nothing, any other code is shown as a toast,
                            // and other throwables are only printed.
                            ErrorHandler.handle(throwable);
                        } catch (ApiException apiException) {
                            if (apiException.code != 50100) {
                                ToastUtils2.show(throwable.getMessage());
                            }
                        } catch (Throwable otherThrowable) {
                            otherThrowable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checks the fields in the order bank, card number, holder, captcha, and shows a dialog for
     * the first empty one. For example, with a bank picked but no card number, only the number
     * message appears. A msgId of 0 means every check passed.
     */
    private void submit() {
        int msgId = 0;
        if (StringUtils.isEmpty(bankName)) {
            msgId = R.string.account_settings_withdrawal_card_bank_empty_msg;
        } else if (StringUtils.isEmpty(cardNumberEdit.getText().toString())) {
            msgId = R.string.account_settings_withdrawal_card_bank_number_empty_msg;
        } else if (StringUtils.isEmpty(cardNameEdit.getText().toString())) {
            msgId = R.string.account_settings_withdrawal_card_bank_name_empty_msg;
        } else if (StringUtils.isEmpty(captchaEdit.getText().toString())) {
            msgId = R.string.register_verification_code_cannot_be_empty;
        }
        if (msgId != 0) {
            DialogUtils.createDialog(getActivity(), msgId)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            // Offline: the check shows its own toast, and the form stays marked unbound.
            if (NetworkUtil.isNetworkUnavailableWithToast(getActivity())) {
                bankAdded = false;
                hideProgress();
                return;
            }
            // Verifies the trimmed captcha before any card call is made.
            ZanAccount.services()
                    .getService(CaptchaAPI.class)
                    .verifyCaptcha(
                            UserInfoStore.getInstance().getMobile(),
                            captchaEdit.getText().toString().trim(),
                            "set_trade_captcha",
                            UserInfoStore.getInstance().getCountryCode()
                    )
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showProgress();
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            hideProgress();
                        }
                    })
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // Only a TRUE result continues; false or null stops without any
                            // message.
                            if (!Boolean.TRUE.equals(aBoolean)) {
                                return;
                            }
                            // An empty accountId routes to adding a new card; otherwise the bound
                            // card is updated.
                            if (StringUtils.isEmpty(accountId)) {
                                bindNewCard();
                            } else {
                                bindExistingCard();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Verification error: clear the progress, mark the form unbound and
                            // show the message as a toast.
                            hideProgress();
                            bankAdded = false;
                            ToastUtils2.show(throwable.getMessage());
                        }
                    });

        }
    }

    /**
     * Updates the card identified by accountId with the trimmed number and holder and the selected
     * bankCode. The callback's onConnect shows progress, and onData or handleResponse hides it.
     */
    private void bindExistingCard() {
        String cardNo = cardNumberEdit.getText().toString().trim();
        String cardHolder = cardNameEdit.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("card_id", accountId);
        params.put("card_holder", cardHolder);
        params.put("card_no", cardNo);
        params.put("register_bank", bankCode);
        PersonalApi.getInstance().updateCashCard(getActivity(),
                params, new ApiCallback<CashAccount>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        // Marks the form unbound and hides progress, then returns false.
                        bankAdded = false;
                        hideProgress();
                        return false;
                    }

                    @Override
                    public void onData(CashAccount cashAccount, int status) {
                        hideProgress();
                        // Acts only on a non-null, successful response, and takes the first entry
                        // of the returned account list as the saved card.
                        if (cashAccount != null && cashAccount.isSuccess) {
                            CashAccountItem item =
                                    cashAccount.cashAccountList.bankAccouuntList.get(0);
                            String accountNo = item.accountNo;
                            // Stores a display summary built from the bank name, the last four
                            // characters of accountNo and the holder, together with type "bank",
                            // accountId and acctNo. For example, an accountNo of
                            // "6222001234567890" contributes "7890".
                            AppPreferences.saveWithdrawalAccount(getActivity(),
                                    String.format(
                                            getResources().getString(R.string.account_settings_withdrawal_card_info),
                                            item.bankName,
                                            accountNo.substring(accountNo.length() - 4, accountNo.length()),
                                            item.accountName
                                    ),
                                    "bank",
                                    item.accountId, item.acctNo);
                            // Locks the form as in onCreateView's bound case, and stops the
                            // captcha cooldown because the captcha row is now hidden.
                            bankAdded = true;
                            KeyboardUtils.hideKeyboard(getActivity());
                            bankRela.setEnabled(false);
                            cardNumberEdit.setEnabled(false);
                            cardNameEdit.setEnabled(false);
                            mobileRela.setVisibility(View.GONE);
                            captchaRela.setVisibility(View.GONE);
                            doneButton.setVisibility(View.GONE);
                            countDownTimer.cancel();
                            setBankAdded(true);
                        }
                    }

                    @Override
                    public void onConnect(ApiError error) {
                        showProgress();
                    }
                });
    }

    /**
     * Adds a new card from the trimmed holder and number and the selected bankCode; no card_id is
     * sent.
     */
    private void bindNewCard() {
        HashMap<String, String> params = new HashMap<>();
        params.put("card_holder", cardNameEdit.getText().toString().trim());
        params.put("card_no", cardNumberEdit.getText().toString().trim());
        params.put("register_bank", bankCode);
        PersonalApi.getInstance().addCashCard(getActivity(),
                params, new ApiCallback<CashAccount>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        bankAdded = false;
                        hideProgress();
                        return false;
                    }

                    @Override
                    public void onData(CashAccount cashAccount, int status) {
                        hideProgress();
                        if (cashAccount != null && cashAccount.isSuccess) {
                            CashAccountItem item =
                                    cashAccount.cashAccountList.bankAccouuntList.get(0);
                            String accountNo = item.accountNo;
                            AppPreferences.saveWithdrawalAccount(getActivity(),
                                    String.format(
                                            getResources().getString(R.string.account_settings_withdrawal_card_info),
                                            item.bankName,
                                            accountNo.substring(accountNo.length() - 4, accountNo.length()),
                                            item.accountName
                                    ),
                                    "bank",
                                    item.accountId, item.acctNo);
                            // Keeping the returned id means a later submit, after resetForm,
                            // updates this card instead of adding another.
                            accountId = item.accountId;
                            bankAdded = true;
                            KeyboardUtils.hideKeyboard(getActivity());
                            bankRela.setEnabled(false);
                            cardNumberEdit.setEnabled(false);
                            cardNameEdit.setEnabled(false);
                            mobileRela.setVisibility(View.GONE);
                            captchaRela.setVisibility(View.GONE);
                            doneButton.setVisibility(View.GONE);
                            countDownTimer.cancel();
                            setBankAdded(true);
                        }
                    }

                    @Override
                    public void onConnect(ApiError error) {
                        showProgress();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the bank picker started in onClick. Any non-null result data updates
        // the bank name and the code, which is read from "register_bank"; resultCode is not
        // checked.
        if (requestCode == 1 && data != null) {
            bankName = data.getStringExtra("bank_name");
            bankCode = data.getStringExtra("register_bank");
            bankNameView.setText(bankName);
            bankNameView.setTextColor(getResources().getColor(R.color.light_black_color));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards the flag to the host when it is AccountSettingsWithdrawalCardActivity, then asks
     * the listener to refresh the menu. The bankAdded field itself is not changed here.
     */
    public void setBankAdded(boolean flag) {
        if (getActivity() instanceof AccountSettingsWithdrawalCardActivity) {
            ((AccountSettingsWithdrawalCardActivity) getActivity()).setBankAddedFlag(flag);
        }
        optionMenuListener.onInvalidateOptionMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bank_name", bankName);
        outState.putString("bank_code", bankCode);
        outState.putString("account_num", accountNum);
        outState.putString("account_name", accountName);
        outState.putString("account_id", accountId);
        // Stores the live bankAdded, not the incoming isBankAddedFlag, under "is_bank_added".
        outState.putBoolean("is_bank_added", bankAdded);
    }

    public void setOptionMenuListener(OptionMenuListener optionMenuListener) {
        this.optionMenuListener = optionMenuListener;
    }

    /**
     * Unlocks the form for editing: re-enables the bank picker and inputs, clears the captcha,
     * restores the captcha button, shows the hidden rows, then notifies the host with false.
     * bankAdded, accountId and any running countdown are left unchanged.
     */
    public void resetForm() {
        bankRela.setEnabled(true);
        cardNumberEdit.setEnabled(true);
        cardNameEdit.setEnabled(true);
        captchaEdit.setText("");
        captchaButton.setText(R.string.account_settings_withdraw_weixin_captcha_btn_text);
        captchaButton.setEnabled(true);
        mobileRela.setVisibility(View.VISIBLE);
        captchaRela.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        setBankAdded(false);
    }

    /**
     * Lets the host stop the cooldown before leaving, so later ticks no longer update the button.
     */
    public void cancelCountdown() {
        countDownTimer.cancel();
    }

    /**
     * Implemented by the host to refresh its toolbar menu when the bound state changes.
     */
    public interface OptionMenuListener {
        void onInvalidateOptionMenu();
    }

    /**
     * Live bound state, the same value that onSaveInstanceState saves.
     */
    public boolean isBankAdded() {
        return bankAdded;
    }
}
