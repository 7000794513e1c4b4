/*
 * Handles a cash withdrawal of shop revenue. It shows the withdrawable credits passed in the
 * "credits" string extra, lets the user choose an account and enter an amount, and submits through
 * CashOutTask. The account type and info are read again from AppStartHelper on every resume, so
 * the label reflects an account chosen on another screen. submitCashOut checks the amount against
 * the credits, a fixed limit and the presence of an account before it starts the task. The
 * submitting flag blocks repeated taps while a request is pending.
 */
package com.dornevik.wxd.consumer;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.consumer.task.CashOutTask;
import com.dornevik.wxd.utils.AppStartHelper;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 小店收益-立即提现页面
 */
public class ShopRevenueCashOutActivity extends BaseActivity2 {

    private TextView creditsText;
    private View accountView;
    private TextView accountText;
    private EditText moneyInput;
    private Button submitButton;

    /**
     * Stays 0 if the extra is missing or not numeric, so any positive amount is then refused as
     * exceeding the credits.
     */
    private float credits = 0.0f;//能提现的收益
    /**
     * The check rejects amounts equal to or above this, so 20000 fails and 19999.99 passes.
     */
    private float maxAmount = 20000.0f;//最大提现额度
    private float rate = 1.0f;
    private String accountType = "";
    private String accountInfo = "";
    /**
     * Set to true just before the task starts; nothing in this class sets it back to false.
     */
    boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_revenue_cash_out);
        setupActionBar();

        String creditsValue = getIntent().getStringExtra("credits");
        // A null or malformed extra throws here and is caught by the broad Exception, leaving
        // credits at 0.
        try {
            credits = Float.valueOf(creditsValue);
        } catch (Exception e) {
            //ignore
        }

        creditsText = (TextView) findViewById(R.id.can_cash_txt);
        // Shows the raw extra string, so the label can show a value that did not parse as a
        // number.
        creditsText.setText(creditsValue);//"可提现收益"

        accountView = findViewById(R.id.consumer_cash_out_account);//提现账户入口
        accountText = (TextView)findViewById(R.id.consumer_choose_cash_out_account);//提现账户文字
        accountView.setOnClickListener(new AccountClickListener(this));

        moneyInput = (EditText) findViewById(R.id.cash_out_money);//填写提现金额

        submitButton = (Button) findViewById(R.id.consumer_encashment_now);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        String ruleString = getString(R.string.consumer_cash_out_rule);
        int color = getResources().getColor(R.color.rule_tip_color);
        // The span covers the last four characters of the rule text, which are colored as the
        // tappable part; the string must have at least four characters or setSpan throws.
        int length = ruleString.length();

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        SpannableStringBuilder ruleBuilder = new SpannableStringBuilder(ruleString);
        ruleBuilder.setSpan(colorSpan, length - 4, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView ruleText = (TextView) findViewById(R.id.revenue_cash_out_rules);
        ruleText.setText(ruleBuilder);

        ruleText.setOnClickListener(new RulesClickListener(this));
    }

    private void setupActionBar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.consumer_encashment_now);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new ShopRevenueBackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than in onCreate, picks up an account chosen after
        // AccountClickListener leaves this screen.
        Map<String, String> accountInfoMap = AppStartHelper.getAccountInfo(this);
        accountType = accountInfoMap.get("account_type");
        accountInfo = accountInfoMap.get("account_info");
        if (StringUtils.isEmpty(accountInfo) || StringUtils.isEmpty(accountType)) {
            accountText.setText(R.string.consumer_choose_cash_out_account);
            accountText.setTextColor(getResources().getColor(R.color.edit_hint_color));
        } else {
            // Bank accounts show their info text as stored; other account types are inserted into
            // a formatted label.
            if ("bank".equals(accountType)) {
                accountText.setText(accountInfo);
            } else {
                accountText.setText(String.format(getString(R.string.shop_revenue_withdrawal_setting_account_info_text), accountInfo));
            }
            accountText.setTextColor(getResources().getColor(R.color.light_black_color));
        }
    }

    final void submitCashOut() {
        // Ignores taps while a request started here is still flagged as submitting.
        if (submitting) {
            return;
        }
        String amountStr = moneyInput.getEditableText().toString();
        if (StringUtils.isEmpty(amountStr)) {
            //输入金额不能为空
            ToastUtils.show(this, R.string.consumer_encashment_money_input_hint);
            return;
        }
        moneyInput.setText(amountStr);
        // Non-numeric input such as "." is refused with the amount input hint.
        float amount;
        // Float.valueOf rejects input such as "." but accepts forms like "1e3", which then go
        // through the same range checks.
        try {
            amount = Float.valueOf(amountStr);
        } catch (NumberFormatException e) {
            ToastUtils.show(this, R.string.consumer_encashment_money_input_hint);
            return;
        }
        // Example: with credits 150.5, an input of "200" is refused as not enough, while "150.5"
        // passes this check.
        if (amount > credits) {//"本次提现金额不能大于可提现收益"
            ToastUtils.show(this, R.string.consumer_cash_money_not_enough);
            return;
        }
        if (amount >= maxAmount) {
            //本次提现金额不能大于或等于提现额度
            ToastUtils.show(this, R.string.consumer_encashment_money_outof_range);
            return;
        }
        // The account is checked last, so an invalid amount is reported before a missing account.
        if (StringUtils.isEmpty(accountInfo) || StringUtils.isEmpty(accountType)) {
            ToastUtils.show(this, R.string.consumer_choose_cash_out_account);
            return;
        }
        submitting = true;
        CashOutTask task = new CashOutTask(this);
        task.setCallback(new CashOutCallback(this));
        Map<String, String> params = new HashMap<>();
        params.put("type", accountType);
        // Float concatenation always includes a decimal part, so an input of "12" is sent as
        // "12.0".
        params.put("money", "" + amount);
        task.execute(params);
    }
}
