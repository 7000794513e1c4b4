/*
 * Lets the user withdraw part of their available revenue to a saved WeChat or bank account. The
 * balance comes from the credits intent extra, and the destination account is reread from
 * preferences on every resume; the account row opens the withdrawal account route. A button tap
 * validates the amount and account, then shows a confirmation dialog with the expected payout day.
 * On confirm, the withdrawal is sent through CashierApi. The submitting flag is set when the
 * request connects and cleared when it answers, and taps do nothing while it is set.
 */
package com.dornevik.wxd.cashier.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.cashier.api.CashierApi;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.youzan.http.ApiError;

import java.util.HashMap;
import java.util.Map;

public class ShopRevenueCashOutActivity extends BaseActivity {
    /**
     * Sent as the from extra when the account row opens the withdrawal account route.
     */
    public static final String FROM_SHOP_REVENUE_CASH_OUT = "shop_revenue_cash_out";
    /**
     * Values expected under account_type; onResume labels only these two, and only bank adds
     * bank_id to the request.
     */
    public static final String ACCOUNT_TYPE_WX = "wx";
    public static final String ACCOUNT_TYPE_BANK = "bank";
    public static final String CREDITS = "credits";

    /**
     * Stays 0 when the credits extra is missing or not a number, and then any amount above 0 is
     * refused as exceeding the balance.
     */
    private float availableMoney = 0f;
    /**
     * Amounts of 20000 or more are refused, so the largest accepted entry is just below it.
     */
    private float maxCashOutAmount = 20000f;
    private float minCashOutAmount = 1f;
    /**
     * Filled in onResume; accountNo is sent as acct_no and accountId as bank_id.
     */
    private String accountType = "";
    private String accountInfo = "";
    private String accountId = "";
    private String accountNo = "";

    private TextView canCashText;
    TextView wechatTipText;
    private TextView chooseAccountText;
    private View cashOutAccountView;
    private EditText cashOutMoneyInput;
    private Button encashmentButton;

    /**
     * True from the request's onConnect until handleResponse or onData runs; while set,
     * submitCashOut returns at once.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_revenue_cash_out);
        wechatTipText = (TextView) findViewById(R.id.revenue_cash_out_tip_for_wechat_wallet);

        initToolbar();

        String creditsText = getIntent().getStringExtra(CREDITS);

        try {
            // Float.valueOf throws on a null or non-numeric extra; the catch keeps availableMoney
            // at 0 while the raw text is still shown below.
            availableMoney = Float.valueOf(creditsText);
        } catch (Exception e) {
            // ignore
        }

        canCashText = (TextView) findViewById(R.id.can_cash_txt);
        canCashText.setText(creditsText);

        cashOutAccountView = findViewById(R.id.consumer_cash_out_account);
        chooseAccountText = (TextView) findViewById(R.id.consumer_choose_cash_out_account);
        cashOutAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // onResume rereads the stored account, so the row refreshes when the user comes
                // back from this route.
                ARouter.getInstance().build("/mine/withdrawal").withString("from", FROM_SHOP_REVENUE_CASH_OUT)
                        .navigation(ShopRevenueCashOutActivity.this);
            }
        });
        cashOutMoneyInput = (EditText)findViewById(R.id.cash_out_money);
        encashmentButton = (Button)findViewById(R.id.consumer_encashment_now);
        encashmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                submitCashOut();
            }
        });

        TextView rules = (TextView) findViewById(R.id.revenue_cash_out_rules);
        // The rule text is parsed as HTML, and a tap anywhere on the view opens the help page.
        rules.setText(Html.fromHtml(getResources().getString(R.string.consumer_cash_out_rule)));
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String helpUrl = getResources().getString(R.string.cash_out_help_url);
                WebRouter.openUrl(ShopRevenueCashOutActivity.this, helpUrl);
            }
        });

        KeyboardUtils.showKeyboard(ShopRevenueCashOutActivity.this, cashOutMoneyInput);
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.consumer_encashment_now);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reread on every resume so the label matches what is stored, including after returning
        // from the account route.
        Map<String, String> accountInfoMap = AppPreferences.getWithdrawalAccountInfo(this);
        accountType = accountInfoMap.get("account_type");
        accountInfo = accountInfoMap.get("account_info");
        accountId = accountInfoMap.get("account_id");
        accountNo = accountInfoMap.get("acc_no");


        // If either value is empty, the hint shows in grey. A bank account shows its info
        // unchanged and hides the WeChat tip, while a wx account shows the tip and formats the
        // info into a template. Any other type leaves the label text unchanged but still colours
        // it dark.
        if (StringUtils.isEmpty(accountInfo) || StringUtils.isEmpty(accountType)) {
            chooseAccountText.setText(R.string.consumer_choose_cash_out_account);
            chooseAccountText.setTextColor(getResources().getColor(R.color.text_hint_color));
        } else {
            if(TextUtils.equals(ACCOUNT_TYPE_BANK, accountType)) {
                chooseAccountText.setText(accountInfo);
                wechatTipText.setVisibility(View.GONE);
            }else if (TextUtils.equals(ACCOUNT_TYPE_WX, accountType)){
                wechatTipText.setVisibility(View.VISIBLE);
                chooseAccountText.setText(String.format(getString(R.string.shop_revenue_withdrawal_setting_account_info_text), accountInfo));
            }
            chooseAccountText.setTextColor(getResources().getColor(R.color.light_black_color));
        }
    }

    private void submitCashOut() {
        if (!submitting) {
            String amountStr = cashOutMoneyInput.getEditableText().toString();

            if (StringUtils.isEmpty(amountStr)) {
                ToastUtils.showToast(this, R.string.consumer_encashment_money_input_hint);
                return;
            }

            cashOutMoneyInput.setText(amountStr);
            // A non-numeric entry such as "." is rejected here, because only emptiness is
            // checked above.
            float amount;
            try {
                amount = Float.valueOf(amountStr);
            } catch (NumberFormatException e) {
                ToastUtils.showToast(this, R.string.consumer_encashment_money_input_hint);
                return;
            }

            // Checks run in order: over the balance, then at or above the cap, then a missing
            // account. Example: a balance of 500 with an entry of 600 gives the not-enough toast,
            // and a balance of 30000 with an entry of 20000 gives the out-of-range toast.
            if (amount > availableMoney) {
                ToastUtils.showToast(this, R.string.consumer_cash_money_not_enough);
                return;
            } else if (amount >= maxCashOutAmount) {
                ToastUtils.showToast(this, R.string.consumer_encashment_money_outof_range);
                return;
            }

            if (StringUtils.isEmpty(accountInfo) || StringUtils.isEmpty(accountType)) {
                ToastUtils.showToast(this, R.string.consumer_choose_cash_out_account);
                return;
            }

            // Nothing is sent yet; the request is made only when the dialog's OK button is
            // pressed.
            showConfirmDialog(amount);
        }
    }

    private void showConfirmDialog(final float amount) {
        // The float is concatenated as it is, so an entry of 100 shows as 100.0.
        String title = "提现金额：" + amount;
        String message = null;
        String hourText = DateUtils.getCurrentHour();
        // Template for the payout notice, with the day word in the first slot and an "after"
        // suffix in the second. Example: a union session at 19:00 withdrawing 1500 gets 四 and 后, a
        // four-day notice. A shop session before 18:00 gets 明 with an empty suffix, meaning
        // tomorrow.
        String anchorText = "%1$s天%2$s将完成审核并打款";

        // Expects getCurrentHour to return a plain number; an hour of 18 or later counts as past
        // the cutoff and adds a day.
        int hour = Integer.parseInt(hourText);
        // Union sessions also split on amount, and above 1000 waits one day longer than 1000 or
        // less.
        if(ShopSession.getInstance().isUnion()){
            if(hour >= 18) {
                if(amount > 1000f) {
                    anchorText = String.format(anchorText,"四","后");
                }else{
                    anchorText = String.format(anchorText,"两","后");
                }
            }else{
                if(amount > 1000f) {
                    anchorText = String.format(anchorText,"三","后");
                }else{
                    anchorText = String.format(anchorText,"明","");
                }
            }
        }else if(ShopSession.getInstance().isShop()) {
            if (hour >= 18) {
                anchorText = String.format(anchorText, "两", "后");
            } else {
                anchorText = String.format(anchorText, "明", "");
            }
        }
        message = "提现账户：" + accountInfo + "\n" +anchorText;
        DialogUtils.createDialog(ShopRevenueCashOutActivity.this).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCashOut(amount);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
    /**
     * money is the Float's string form, for example 100.0.
     */
    private void requestCashOut(final Float money) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", accountType);
        params.put("money", money + "");
        params.put("acct_no", accountNo);
        // accountType is non-empty here because submitCashOut stops before the dialog when it is
        // empty.
        if(accountType.equals(ACCOUNT_TYPE_BANK)) {
            params.put("bank_id", accountId);
        }

        CashierApi.getInstance().applyWithdraw(this, params, new ApiCallback<SuccessItem>() {

            @Override
            public boolean handleResponse(ResultStatus status) {
                // Clears the in-flight flag and hides the progress bar whatever the status, then
                // returns false.
                submitting = false;
                dismissProgressBar();
                return false;
            }

            @Override
            public void onData(SuccessItem data, int statusCode) {
                submitting = false;
                dismissProgressBar();
                // Only a non-null item reporting success closes the screen with RESULT_OK;
                // otherwise the user stays here and can submit again.
                if (data != null && data.getSuccess()) {
                    ToastUtils.showToast(ShopRevenueCashOutActivity.this, R.string.consumer_cash_out_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onConnect(ApiError request) {
                // Runs when the request starts: the progress bar appears, and button taps are
                // ignored until a response arrives.
                showProgressBar();
                submitting = true;
            }
        });
    }
}
