/*
 * Shows the share-commission summary: settled, unsettled, arriving and arrived amounts from
 * getUnionFundSummary. Its tappable areas open the settled revenue list, the unsettled detail
 * activity, the records web page and the withdrawal-card setup. onCreate reads the optional notice
 * settings from the arguments. onCreateView binds the views, shows progress and starts two
 * independent requests. loadBankAccounts decides whether the withdrawal prompt is shown and, when
 * a card exists, calls showCloseInfo for the notice. loadFundSummary fills the amounts and keeps
 * finishAmount and forecastAmount for the settled and unsettled taps.
 */
package com.dornevik.wxd.cashier.ui.union;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.cashier.api.CashierApi;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.CashAccountList;
import com.dornevik.wxd.common.business.entity.UnionFundSummaryEntity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.http.ApiError;

/**
 * 分享赚收入列表详情页
 */
public class UnionCommissionFragment extends BaseFragment {
    private View settledView = null;
    private TextView settledText = null;
    private View unsettledView = null;
    private TextView unsettledText = null;
    private TextView waitArrivalText = null;
    private TextView arrivalText = null;
    private View recordersView = null;

    private View closeInfoView;
    private TextView closeInfoText;

    private View withdrawalInfoView;
    private View withdrawalButton;

    /**
     * Filled by loadFundSummary; until that reply arrives, taps pass null along to the screen they
     * open.
     */
    private String finishAmount;
    private String forecastAmount;

    /**
     * The three display values come from the arguments and are read only by showCloseInfo, which
     * runs after a bank account is found.
     */
    private boolean showDoc;
    private String displayText;
    private String displayUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, showDoc stays false and the notice is never shown.
        if (bundle != null) {
            showDoc = bundle.getBoolean("display_show_doc");
            displayText = bundle.getString("display_text");
            displayUrl = bundle.getString("display_url");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mRootView = inflater.inflate(R.layout.fragment_share_commission, container, false);
        //已结算
        settledView = mRootView.findViewById(R.id.consumer_settled);
        settledView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the revenue list with settled type 1 and the settled amount kept from the
                // summary.
                openRevenue(1, finishAmount);
            }
        });
        //未结算
        unsettledView = mRootView.findViewById(R.id.consumer_unsettled);
        unsettledView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the forecast amount, which the unsettled detail screen shows as its
                // header value.
                openUnsettledDetail(forecastAmount);
            }
        });
        recordersView = mRootView.findViewById(R.id.consumer_commission_settled_recorders);
        recordersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecords();
            }
        });

        settledText = (TextView) mRootView.findViewById(R.id.consumer_settled_txt);
        unsettledText = (TextView) mRootView.findViewById(R.id.consumer_unsettled_txt);
        waitArrivalText = (TextView) mRootView.findViewById(R.id.consumer_wait_arrival_txt);
        arrivalText = (TextView) mRootView.findViewById(R.id.consumer_arrival_txt);
        closeInfoView = mRootView.findViewById(R.id.activity_share_commission_close_info);
        closeInfoText = (TextView) mRootView.findViewById(R.id.activity_share_commission_close_info_text);

        withdrawalInfoView = mRootView.findViewById(R.id.activity_share_commission_withdrawal_info_view);
        withdrawalButton = mRootView.findViewById(R.id.activity_share_commission_withdrawal_info_btn);
        withdrawalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWithdrawalCard();
            }
        });
        // Colours the last four characters of the rules text and makes the whole text open the
        // help page.
        Resources resources = getResources();
        String rules = resources.getString(R.string.share_commission_rules);
        int textColor = resources.getColor(R.color.rule_tip_color);
        int txtLen = rules.length();
        ForegroundColorSpan span = new ForegroundColorSpan(textColor);
        SpannableStringBuilder builder = new SpannableStringBuilder(rules);
        // The rules string must have at least four characters, or the span start would be
        // negative.
        builder.setSpan(span, txtLen - 4, txtLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView rulesText = (TextView) mRootView.findViewById(R.id.share_commission_rules);
        rulesText.setText(builder);
        rulesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getStringOrNull(R.string.share_commission_help_url);
                String title = getStringOrNull(R.string.share_commission_help_title);
                WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(url)
                        .setTitle(title)
                        .setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT));
            }
        });


        // Only loadFundSummary hides this progress; the bank-account request never touches it.
        showProgress();
        // The two requests are independent, so either reply may arrive first.
        loadBankAccounts();
        loadFundSummary();

        return mRootView;
    }

    private void openWithdrawalCard() {
        // Request code 17 is matched in onActivityResult to hide the withdrawal prompt once a card
        // has been set; started from the fragment so that its result comes back here.
        Postcard postcard = ARouter.getInstance().build("/mine/withdrawalcard");
        // completion resolves the route to its destination activity class, which the Intent below
        // needs because the screen is started for a result, not through navigation.
        LogisticsCenter.completion(postcard);
        startActivityForResult(new Intent(getActivity(), postcard.getDestination()), 17);
    }

    private void openRevenue(int settledType, String showAccount) {
        // The amount and both type values travel to the revenue screen as extras.
        ARouter.getInstance().build("/cashier/revenue").withString("show_account", showAccount).withInt("detail_type", 16).withInt("settled_type", settledType).navigation(getActivity());
    }

    private void openUnsettledDetail(String showAccount) {
        // Started with an explicit Intent; the amount goes in the "show_account" extra that the
        // activity reads.
        Intent intent = new Intent(getActivity(), UnionUnsettledDetailActivity.class);
        intent.putExtra("show_account", showAccount);
        startActivity(intent);
    }

    private void openRecords() {
        String url = getString(R.string.cash_records_url);
        // Adds list_type=union to the records URL so the page lists union records.
        url = UrlParams.appendParam(url, "list_type", "union");
        WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(url)
                .setTitle(getStringOrNull(R.string.consumer_commission_records))
                .setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT));
    }

    private void loadBankAccounts() {
        CashierApi.getInstance().getCashAccountList(getActivity(), new ApiCallback<CashAccountList>() {
            @Override
            public boolean handleResponse(ResultStatus result) {
                // A result code of 50000 shows the withdrawal prompt, whatever onData does later.
                if (result.getCode() == 50000) {
                    withdrawalInfoView.setVisibility(View.VISIBLE);
                }
                return false;
            }

            @Override
            public void onData(CashAccountList data, int code) {
                // The prompt is hidden and the notice considered only when at least one bank
                // account exists; otherwise the prompt is shown and the notice stays in its layout
                // state.
                if (data != null && data.bankAccouuntList != null
                    && data.bankAccouuntList.size() > 0) {
                    withdrawalInfoView.setVisibility(View.GONE);
                    showCloseInfo();
                } else {
                    withdrawalInfoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onConnect(ApiError error) {
            }
        });

    }

    private void showCloseInfo() {
        // The notice text is the display text from the arguments followed by a fixed link string,
        // rendered as HTML.
        if (showDoc) {
            closeInfoView.setVisibility(View.VISIBLE);
            closeInfoText.setText(Html.fromHtml(displayText + " " + getString(R.string.wallet_income_detail_check_detail_2)));
            closeInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no URL in the arguments, a tap on the notice does nothing.
                    if (!StringUtils.isEmpty(displayUrl)) {
                        WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(displayUrl));
                    }
                }
            });
        } else {
            closeInfoView.setVisibility(View.GONE);
        }
    }

    private void loadFundSummary() {
        CashierApi.getInstance().getUnionFundSummary(getActivity(), new ApiCallback<UnionFundSummaryEntity>() {
            @Override
            public boolean handleResponse(ResultStatus result) {
                // Hides progress on every response result, so the indicator does not stay up when
                // onData is never called.
                hideProgress();
                return false;
            }

            @Override
            public void onData(UnionFundSummaryEntity entity, int code) {
                // Also hidden here, in case this path is reached without handleResponse running
                // first.
                hideProgress();
                // A null entity leaves the amount texts and the stored amounts as they were.
                if (entity != null) {
                    finishAmount = entity.finish;
                    forecastAmount = entity.forecast;
                    // Amounts are shown as received, with only a currency sign in front and no
                    // formatting.
                    settledText.setText("￥" + entity.finish);
                    unsettledText.setText("￥" + entity.forecast);
                    arrivalText.setText("￥" + entity.arrive);
                    waitArrivalText.setText("￥" + entity.wait);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a return from the card screen started with request code 17, result code 2 and the
        // card-set extra true hides the withdrawal prompt.
        if (17 == requestCode
            && 2 == resultCode
            && data != null
            && data.getBooleanExtra("EXTRA_IS_BANK_CARD_SET", false)) {
            withdrawalInfoView.setVisibility(View.GONE);
        }

    }
}
