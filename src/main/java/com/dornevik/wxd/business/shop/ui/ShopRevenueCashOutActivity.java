/*
 * Lets the shop withdraw part of its revenue balance to a saved bank or wallet account. onCreate
 * reads the withdrawable amount from the "credits" intent extra and wires up the account row, the
 * submit button and the rules link. onResume reloads the saved withdrawal account every time the
 * screen is shown, so an account chosen in the settings screen appears on return. A submit goes
 * through three steps: submitCashOut validates the input, showConfirmDialog estimates when the
 * money arrives, and requestCashOut calls the server. The submitting flag is set by the request's
 * onStart and cleared on success or error, and submitCashOut returns early while it is set; on a
 * successful response the screen returns RESULT_OK and closes.
 */
package com.dornevik.wxd.business.shop.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.consumer.ui.AccountSettingWithdrawalActivity;
import com.dornevik.wxd.business.shop.api.ShopApi;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.entity.SuccessItem;
import com.dornevik.wxd.medium.utils.AccountUtils;
import com.dornevik.wxd.medium.utils.DateUtils;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.KeyboardUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.youzan.net.ErrorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */
public class ShopRevenueCashOutActivity extends BaseActivity2 {
    /** 可以提现的金额 */
    private TextView canCashView;
    /** 提现的账户 */
    private View accountView;
    /** 显示提现的账户 */
    private TextView accountTextView;
    /** 提交的提现金额 */
    private EditText moneyInput;
    /** 提交提现金额按钮 */
    private Button encashButton;
    /**
     * Filled by ButterKnife.bind in onCreate through the generated binding class; every other view
     * here is looked up with findViewById.
     */
    @BindView(R.id.revenue_cash_out_tip_for_wechat_wallet)
    TextView tipForWechatWalletView;
    /** 可提现的金额 */
    private float credits = 0;
    /** 提现金额最大值 */
    private float maxMoney = 20000;
    @SuppressWarnings("PMD.UnusedPrivateField")
    private float minMoney = 1;
    /** 提现的账户类型 */
    private String accountType = "";
    /** 显示的账户信息 */
    private String accountInfo = "";
    /** 银行id */
    private String accountId = "";
    /** 账号 */
    private String accountNumber = "";
    /** 提交中 */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_revenue_cash_out);
        // Must run after setContentView so the bound view exists in the inflated layout; onResume
        // then changes its visibility.
        ButterKnife.bind(this);
        initTitleBar();
        // 获取到的可以提现金额
        String s = getIntent().getStringExtra("credits");
        try {
            credits = Float.valueOf(s);
        } catch (Exception e) {
            // ignore
        }
        canCashView = (TextView) findViewById(R.id.can_cash_txt);
        canCashView.setText(s);
        accountView = findViewById(R.id.consumer_cash_out_account);
        accountTextView = (TextView) findViewById(R.id.consumer_choose_cash_out_account);
        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the account settings screen with a source tag; the chosen account is read
                // back by onResume when this screen shows again, not through an activity result.
                AccountSettingWithdrawalActivity.start(ShopRevenueCashOutActivity.this, "shop_revenue_cash_out");
            }
        });

        moneyInput = (EditText) findViewById(R.id.cash_out_money);

        encashButton = (Button) findViewById(R.id.consumer_encashment_now);
        encashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitCashOut();
            }
        });
        TextView rules = (TextView) findViewById(R.id.revenue_cash_out_rules);
        // The rule text is a string resource parsed as HTML; tapping anywhere on it opens the help
        // URL in WebActivity.
        rules.setText(Html.fromHtml(getResources().getString(R.string.consumer_cash_out_rule)));
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                YouzanWeb.create(ShopRevenueCashOutActivity.this).setUrlRes(R.string.cash_out_help_url)
                        .start(WebActivity.class);
            }
        });

        // Raises the keyboard on the amount field as soon as the screen is built.
        KeyboardUtils.showSoftInput(this, moneyInput);
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        titleBar = getTitleBar();
        titleBar.setTitle(R.string.consumer_encashment_now);
        titleBar.setNavigationIcon(R.drawable.ic_action_back);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each resume rather than once in onCreate, because the account may have
        // changed in the settings screen opened from the account row.
        Map<String, String> map = AccountUtils.getWithdrawalAccount(this);
        accountType = map.get("account_type");
        accountInfo = map.get("account_info");
        accountId = map.get("account_id");
        accountNumber = map.get("acc_no");
        // Missing info or type shows the hint text in hint colour; submitCashOut applies the same
        // test and stops with a toast.
        if (StringUtils.isEmpty(accountInfo) || StringUtils.isEmpty(accountType)) {
            accountTextView.setText(R.string.consumer_choose_cash_out_account);
            accountTextView.setTextColor(getResources().getColor(R.color.text_hint_color));
        } else {
            // For "bank" the wallet tip is hidden and the info is shown plainly; for "wx" the tip
            // is shown and the info is placed into a format string. Any other non-empty type keeps
            // the previous text and tip but still gets the normal text colour.
            if (TextUtils.equals("bank", accountType)) {
                accountTextView.setText(accountInfo);
                tipForWechatWalletView.setVisibility(View.GONE);
            } else if (TextUtils.equals("wx", accountType)) {
                tipForWechatWalletView.setVisibility(View.VISIBLE);
                accountTextView.setText(String.format(getString(R.string
                        .shop_revenue_withdrawal_setting_account_info_text), accountInfo));
            }
            accountTextView.setTextColor(getResources().getColor(R.color.light_black_color));
        }
    }

    /**
     * 提交提现申请
     */
    private void submitCashOut() {
        if (submitting) {
            return;
        }

        String moneyString = moneyInput.getEditableText().toString();

        if (StringUtils.isEmpty(moneyString)) {
            ToastUtils.show(this, R.string.consumer_encashment_money_input_hint);
        } else {
            moneyInput.setText(moneyString);
            // Input like "." that cannot be parsed is treated as missing input.
            float money;
            try {
                money = Float.valueOf(moneyString);
            } catch (NumberFormatException e) {
                ToastUtils.show(this, R.string.consumer_encashment_money_input_hint);
                return;
            }

            // Checks run in this order: balance, then upper limit, then account. With credits
            // 30000, an input of 25000 passes the balance check and fails with the out-of-range
            // message; with credits 100 it fails the balance check first.
            if (money > credits) {
                ToastUtils.show(this, R.string.consumer_cash_money_not_enough);
            } else if (money >= maxMoney) {
                ToastUtils.show(this, R.string.consumer_encashment_money_outof_range);
            } else if (StringUtils.isEmpty(accountInfo) || StringUtils.isEmpty(accountType)) {
                ToastUtils.show(this, R.string.consumer_choose_cash_out_account);
            } else {
                showConfirmDialog(money);
            }
        }

    }

    /**
     * 显示确认窗口
     * @param money 提现金额
     */
    private void showConfirmDialog(final float money) {
        // The float is concatenated directly, so an input of 50 shows as "50.0".
        String title = "提现金额：" + money;
        String info = "%1$s天%2$s将完成审核并打款";
        int hour = Integer.parseInt(DateUtils.getCurrentHour());
        // 按店铺结算方式、申请时间和金额计算到账时间
        if (ShopManager.getInstance().hasDelayedSettlement()) {
            // Delayed settlement checks the 18:00 cut-off and the 1000 threshold. For example,
            // 1500 requested at hour 19 gives "四天后", 1500 at hour 10 gives "三天后", and 800 at hour
            // 10 gives "明天" with an empty second argument. Delayed settlement is tested before
            // next-day settlement, so it wins when both flags hold.
            if (hour >= 18) {
                if (money > 1000) {
                    info = String.format(info, "四", "后");
                } else {
                    info = String.format(info, "两", "后");
                }
            } else if (money > 1000) {
                info = String.format(info, "三", "后");
            } else {
                info = String.format(info, "明", "");
            }
        } else if (ShopManager.getInstance().hasNextDaySettlement()) {
            if (hour >= 18) {
                info = String.format(info, "两", "后");
            } else {
                info = String.format(info, "明", "");
            }
        }
        String message = "提现账户：" + accountInfo + "\n" + info;
        // Only the positive button leads to requestCashOut; cancel just reports the click and lets
        // the dialog close.
        DialogUtils.createDialogBuilder(this).setTitle(title)
                .setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        requestCashOut(money);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                }).show();
    }

    /**
     * 提交提现申请
     * @param money 提现金额
     */
    private void requestCashOut(final Float money) {
        // The amount is sent as the Float's string form, so 50 becomes "50.0"; bank_id is added
        // only for bank accounts.
        Map<String, String> params = new HashMap<>();
        params.put("type", accountType);
        params.put("money", money + "");
        params.put("acct_no", accountNumber);
        if (accountType.equals("bank")) {
            params.put("bank_id", accountId);
        }

        // onStart shows progress and sets submitting; onSuccess and onError both clear it and hide
        // progress. The screen closes only when the response reports success, and otherwise stays
        // open with the typed amount.
        ShopApi.getInstance().cashOut(this, params, new ApiCallback<SuccessItem>() {
            @Override
            public void onSuccess(SuccessItem data, int step) {
                submitting = false;
                hideProgress();
                if (data != null && data.isSuccess()) {
                    ToastUtils.show(ShopRevenueCashOutActivity.this, R.string.consumer_cash_out_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public boolean onError(ApiError error) {
                submitting = false;
                hideProgress();
                return false;
            }

            @Override
            public void onStart(ErrorInfo errorInfo) {
                showProgress();
                submitting = true;
            }
        });
    }
}
