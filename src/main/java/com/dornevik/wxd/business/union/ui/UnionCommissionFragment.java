/*
 * Shows the union commission summary. The four amounts come from the fund-summary request, and a
 * prompt to bind a withdrawal card appears when the cash-account request finds none. onCreateView
 * wires the click targets and then starts both requests back to back without waiting. Their
 * callbacks fill the fields that the click handlers later read, so the amounts are null until the
 * summary arrives. Arguments read in onCreate decide whether a notice with a link appears once a
 * bank account is confirmed. Binding a card on the launched settings screen hides the prompt
 * through onActivityResult, without reloading.
 */
package com.dornevik.wxd.business.union.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseFragment;
import com.dornevik.wxd.business.consumer.api.CashAccountApi;
import com.dornevik.wxd.business.consumer.entity.CashAccountList;
import com.dornevik.wxd.business.consumer.ui.AccountSettingsWithdrawalCardActivity;
import com.dornevik.wxd.business.shop.ui.RevenueAndCommissionDetailActivity;
import com.dornevik.wxd.business.union.api.UnionApi;
import com.dornevik.wxd.business.union.entity.UnionFundSummaryEntity;
import com.dornevik.wxd.business.web.UrlUtils;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.youzan.common.ErrorInfo;

public class UnionCommissionFragment extends BaseFragment {

    private View withdrawalInfoView;
    private View withdrawalInfoBtn;
    private View settledView = null;
    private TextView settledTxt = null;
    private View unsettledView = null;
    private TextView unsettledTxt = null;
    private TextView waitArrivalTxt = null;
    private TextView arrivalTxt = null;

    private View settledRecordersView = null;

    /**
     * Set only by the fund-summary success callback and forwarded to the detail screens on click;
     * null until that callback runs.
     */
    private String settledAmount;
    private String forecastAmount;
    private View closeInfoView;
    private TextView closeInfoText;

    /**
     * Filled from the fragment arguments: showDocument gates the close notice, displayText is its
     * HTML lead-in, and displayUrl is the page opened when the notice is tapped.
     */
    private boolean showDocument;
    private String displayText;
    private String displayUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them showDocument stays false, so the close notice is
        // never shown.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            showDocument = bundle.getBoolean("display_show_doc");
            displayText = bundle.getString("display_text");
            displayUrl = bundle.getString("display_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_commission, container, false);
        //settled容器
        settledView = rootView.findViewById(R.id.consumer_settled);
        settledView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sends settled_type 1 with detail_type 16, and the amount shown on the next
                // screen is whatever the summary last delivered.
                openSettledDetail(1, settledAmount);
            }
        });

        //unsattled容器
        unsettledView = rootView.findViewById(R.id.consumer_unsettled);
        unsettledView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openUnsettledDetail(forecastAmount);
            }
        });

        settledRecordersView = rootView.findViewById(R.id.consumer_commission_settled_recorders);
        settledRecordersView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openCommissionRecords();
            }
        });

        settledTxt = (TextView) rootView.findViewById(R.id.consumer_settled_txt);
        unsettledTxt = (TextView) rootView.findViewById(R.id.consumer_unsettled_txt);
        waitArrivalTxt = (TextView) rootView.findViewById(R.id.consumer_wait_arrival_txt);
        arrivalTxt = (TextView) rootView.findViewById(R.id.consumer_arrival_txt);

        closeInfoView = rootView.findViewById(R.id.activity_share_commission_close_info);
        closeInfoText = (TextView) rootView.findViewById(R.id.activity_share_commission_close_info_text);

        withdrawalInfoView = rootView.findViewById(R.id.activity_share_commission_withdrawal_info_view);
        withdrawalInfoBtn = rootView.findViewById(R.id.activity_share_commission_withdrawal_info_btn);
        withdrawalInfoBtn.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openWithdrawalCard();
            }
        });

        Resources resources = getResources();
        // Colours the last four characters of the rules text, so the resource string has to end
        // with the label meant to stand out. For example, a 20-character string gets the span over
        // indices 16 to 20.
        String tipSpannableString = resources.getString(R.string.share_commission_rules);
        int color = resources.getColor(R.color.rule_tip_color);
        int start = tipSpannableString.length() - 4;
        int end = tipSpannableString.length();
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        SpannableStringBuilder styledTip = new SpannableStringBuilder(tipSpannableString);
        styledTip.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) rootView.findViewById(R.id.share_commission_rules);
        textView.setText(styledTip);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                YouzanWeb.with(getActivity())
                        .urlRes(R.string.share_commission_help_url)
                        .titleRes(R.string.share_commission_help_title).flags(32)
                        .start(WebActivity.class);
            }
        });
        // The loading indicator is tied only to the fund summary: loadFundSummary's callbacks hide
        // it, while loadCashAccounts never touches it.
        showLoading();
        loadCashAccounts();
        loadFundSummary();
        return rootView;
    }

    /**
     * Request code 17 is matched in onActivityResult to learn whether a card was bound.
     */
    private void openWithdrawalCard() {
        Intent intent = new Intent(getActivity(), AccountSettingsWithdrawalCardActivity.class);
        startActivityForResult(intent, 17);
    }

    private void openSettledDetail(int type, String amount) {
        Intent intent = new Intent(getActivity(), RevenueAndCommissionDetailActivity.class);
        intent.putExtra("show_account", amount);
        intent.putExtra("detail_type", 16);
        intent.putExtra("settled_type", type);
        startActivity(intent);
    }

    private void openUnsettledDetail(String amount) {
        Intent intent = new Intent(getActivity(), UnionUnsettledDetailActivity.class);
        intent.putExtra("show_account", amount);
        startActivity(intent);
    }

    private void openCommissionRecords() {
        // Tags the shared cash-records URL with list_type=union before opening it in the web
        // screen.
        String defaultUrl = getString(R.string.cash_records_url);
        YouzanWeb.with(getActivity()).titleRes(R.string.consumer_commission_records).flags(32)
                .url(UrlUtils.appendQueryParameter(defaultUrl, "list_type", "union"))
                .start(WebActivity.class);
    }

    /**
     * Decides whether the bind-card prompt shows. It is made visible when the server reports code
     * 50000 or returns no bank accounts. It is hidden, and the close notice is shown, when at
     * least one account exists. Any other error leaves the prompt as the layout set it.
     */
    private void loadCashAccounts() {
        CashAccountApi.getInstance().fetchCashAccounts(getActivity(), new ApiCallback<CashAccountList>() {
            @Override
            public boolean onError(ApiError apiError) {
                // 50000: no withdrawal account bound yet
                if (50000 == apiError.getCode()) {
                    withdrawalInfoView.setVisibility(View.VISIBLE);
                }
                return false;
            }

            @Override
            public void onSuccess(CashAccountList list, int tPage) {
                // A null result, a null bank list and an empty bank list are all treated as having
                // no account.
                if (list != null && null != list.bankAccouuntList && list.bankAccouuntList.size() > 0) {
                    withdrawalInfoView.setVisibility(View.GONE);
                    showCloseInfo();
                } else {
                    withdrawalInfoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }


    /**
     * Called only after a bank account is confirmed. The notice text is displayText followed by a
     * fixed string resource, and the whole is parsed as HTML.
     */
    private void showCloseInfo() {
        if (showDocument) {
            closeInfoView.setVisibility(View.VISIBLE);
            closeInfoText.setText(Html.fromHtml(displayText + " " + getString(R.string.wallet_income_detail_check_detail_2)));
            closeInfoText.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Taps do nothing when no URL was supplied in the arguments.
                    if (!StringUtils.isEmpty(displayUrl)) {
                        YouzanWeb.with(getActivity()).url(displayUrl).start(WebActivity.class);
                    }
                }
            });
        } else {
            closeInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * On success, copies finish and forecast into fields for the click handlers and writes all
     * four amounts with a ￥ prefix; for example, finish "12.50" shows as ￥12.50. A null entity
     * leaves the existing text untouched, and every outcome shown here hides the loading
     * indicator.
     */
    private void loadFundSummary() {
        UnionApi.getInstance().fetchFundSummary(getActivity(), new ApiCallback<UnionFundSummaryEntity>() {
            @Override
            public boolean onError(ApiError apiError) {
                hideLoading();
                return false;
            }

            @Override
            public void onSuccess(UnionFundSummaryEntity unionFundSummaryEntity, int tPage) {
                hideLoading();
                if (null != unionFundSummaryEntity) {
                    settledAmount = unionFundSummaryEntity.finish;
                    forecastAmount = unionFundSummaryEntity.forecast;
                    settledTxt.setText("￥" + settledAmount);
                    unsettledTxt.setText("￥" + forecastAmount);
                    arrivalTxt.setText("￥" + unionFundSummaryEntity.arrive);
                    waitArrivalTxt.setText("￥" + unionFundSummaryEntity.wait);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bind-card screen started with code 17 can hide the prompt, and only when it
        // returns result code 2 with EXTRA_IS_BANK_CARD_SET true. The close notice is not shown on
        // this path.
        if (17 == requestCode
                && 2 == resultCode
                && null != data && data.getBooleanExtra("EXTRA_IS_BANK_CARD_SET", false)) {
            withdrawalInfoView.setVisibility(View.GONE);
        }
    }
}
