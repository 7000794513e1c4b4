/*
 * Shows the shop's income summary and drives the cash-out flow. onCreateView wires each row to a
 * detail, help or record screen, then loadIncome fetches the fund summary into four string fields
 * and their TextViews and enables the cash-out button. Pressing that button starts a chain of
 * requests: requestCashOut fetches the withdraw state, handleCashState either shows the lock
 * warning or calls loadCertification, and handleCertification opens the cash-out screen only for
 * certification status 0, otherwise showing a certification dialog or resubmitting. A RESULT_OK
 * return from the cash-out screen reloads the summary.
 */
package com.dornevik.wxd.cashier.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.cashier.api.CashierApi;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.CertificationDetailModel;
import com.dornevik.wxd.common.business.entity.CertificationDetailResponse;
import com.dornevik.wxd.common.business.entity.FxIncomeModel;
import com.dornevik.wxd.common.business.entity.StateModel;
import com.dornevik.wxd.common.certification.CertificationApi;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.http.ApiError;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.reactive.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.reactive.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import rx.functions.Func1;

public class ShopRevenueFragment extends BaseFragment{
    /**
     * Summary TextViews, assigned in onCreateView and given text only when loadIncome receives a
     * non-null summary.
     */
    private TextView settledTxt = null;
    private TextView unsettledTxt = null;
    private TextView canCashTxt = null;
    private TextView cannotCashTxt = null;

    /**
     * Disabled in onCreateView and enabled only after a non-null summary arrives, so cash-out
     * cannot start before available has been read.
     */
    private View encashmentButton = null;
    /**
     * Raw strings from the last summary, null until loadIncome succeeds; they are passed unchanged
     * to the detail and cash-out screens.
     */
    private String allIncome;
    private String unsettledIncome;
    private String available;
    private String freeze;

    /**
     * Certification service looked up in onCreateView and used by loadCertification and
     * submitCertification.
     */
    private CertificationApi api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_revenue, container, false);
        api = ServiceProvider.getService(CertificationApi.class);

        settledTxt = (TextView) view.findViewById(R.id.consumer_settled_txt);
        view.findViewById(R.id.consumer_settled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both income rows open the same detail screen; they differ only in settled type
                // (1 here, 16 for unsettled) and in which amount is passed along.
                openRevenueDetail(1, allIncome);
            }
        });

        unsettledTxt = (TextView) view.findViewById(R.id.consumer_unsettled_txt);
        view.findViewById(R.id.consumer_unsettled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRevenueDetail(16, unsettledIncome);
            }
        });

        canCashTxt = (TextView) view.findViewById(R.id.can_cash_txt);
        view.findViewById(R.id.consumer_cash_records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCashRecords();
            }
        });

        cannotCashTxt = (TextView) view.findViewById(R.id.cannot_cash_txt);
        view.findViewById(R.id.consumer_cannot_encashment_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCannotCashHelp();
            }
        });

        encashmentButton = view.findViewById(R.id.consumer_encashment_now);
        encashmentButton.setEnabled(false);
        encashmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported whether or not the withdraw-state request succeeds.
                requestCashOut();
                AnalyticsTracker.reportButtonClick("home.all_income.cash_out");
            }
        });

        view.findViewById(R.id.consumer_inout_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCashFlow();
            }
        });

        TextView rulesDetailView = (TextView) view.findViewById(R.id.shop_revenue_rules_detail);
        TextView rulesDescView = (TextView) view.findViewById(R.id.shop_revenue_rules_desc);

        rulesDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rule links open an in-app web page whose URL and title come from string
                // resources, with the default title style.
                String helpUrl = getActivity().getResources().getString(R.string.shop_revenue_help_url);
                String helpTitle = getActivity().getResources().getString(R.string.shop_revenue_help_title);
                WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(helpUrl).setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT).setTitle(helpTitle));
            }
        });

        rulesDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpUrl = getActivity().getResources().getString(R.string.shop_revenue_desc_url);
                String helpTitle = getActivity().getResources().getString(R.string.shop_revenue_rules_desc);
                WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(helpUrl).setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT).setTitle(helpTitle));
            }
        });

        // This progress indicator is hidden by whichever loadIncome callback runs.
        showProgress();
        loadIncome();
        return view;
    }

    private void openCashOut() {
        // The available amount goes along as the credits extra. Request code 1 is matched in
        // onActivityResult, so a finished cash-out refreshes the summary.
        Intent cashOut = new Intent(getActivity(), ShopRevenueCashOutActivity.class);
        cashOut.putExtra("credits", available);
        startActivityForResult(cashOut, 1);
    }

    private void openCashRecords() {
        // The records page is the cash records URL with list_type=fx appended, wrapped as a web
        // config in a Bundle and routed through /shop/revenue/record.
        String url = getString(R.string.cash_records_url);

        Bundle bundle = WebRouter.putWebConfig(
                new Bundle(),
                WebConfig.forUrl(UrlParams.appendParam(url, "list_type", "fx"))
                        .setTitle(getString(R.string.consumer_cash_records))
                        .setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT)
        );

        ARouter.getInstance().build("/shop/revenue/record").with(bundle).navigation(getActivity());
    }

    private void openCannotCashHelp() {
        WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(getString(R.string.cannot_cash_out_help_url)).setTitle(getString(R.string.consumer_cannot_encashment_money)).setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT));
    }

    private void openCashFlow() {
        ARouter.getInstance().build("/cashier/cashflow").navigation(getActivity());
    }

    private void openRevenueDetail(int settledType, String allIncome) {
        // The parameter shadows the field of the same name, so each caller chooses which amount is
        // shown. detail_type is fixed at 1, and only settled_type and show_account vary.
        Intent intent = new Intent(getActivity(), RevenueAndCommissionDetailActivity.class);
        intent.putExtra("show_account", allIncome);
        intent.putExtra("detail_type", 1);
        intent.putExtra("settled_type", settledType);
        startActivity(intent);
    }

    private void loadIncome() {
        CashierApi.getInstance().getFxFundSummary(getActivity(), new ApiCallback<FxIncomeModel>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // Hides progress and returns false. requestCashOut instead shows its own dialog or
                // toast and returns true.
                hideProgress();
                return false;
            }

            @Override
            public void onData(FxIncomeModel response, int resultCode) {
                hideProgress();
                // A null summary leaves the fields, the texts and the disabled button unchanged.
                if (response != null) {
                    allIncome = response.allIncome;
                    unsettledIncome = response.unsettledIncome;
                    available = response.available;
                    freeze = response.freeze;

                    settledTxt.setText(allIncome);
                    unsettledTxt.setText(unsettledIncome);
                    canCashTxt.setText(available);
                    cannotCashTxt.setText(freeze);

                    encashmentButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 1 triggers a reload. A cancelled cash-out keeps the
        // current figures.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadIncome();
        }
    }
    private void requestCashOut() {
        // Progress for this request is shown in onConnect and hidden in handleResponse or onData.
        CashierApi.getInstance().getWithdrawState(getActivity(), new ApiCallback<StateModel>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                hideProgress();
                // Result code 50300 gets the certify-failed dialog. Any other failure shows the
                // server's message as a short toast.
                if (50300 == resultStatus.getCode()) {
                    showCertifyFailedDialog();
                } else {
                    Toast.makeText(getActivity(), resultStatus.getMsg(), Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public void onData(StateModel response, int resultCode) {
                hideProgress();
                handleCashState(response.state);
            }

            @Override
            public void onConnect(ApiError retrofitError) {
                showProgress();
            }
        });
    }

    private void handleCashState(int state) {
        // State 0 has no break and falls through to 1, so both go on to the certification check.
        // State 2 shows the lock warning, and any other value does nothing.
        switch (state) {
            case 0: //可以提现
                // check certification status
            case 1: // 提现不受限
                loadCertification();
                break;
            case 2: // 不可以提现
                showShopLockWarning();
                break;
            default:
                break;
        }
    }

    private void loadCertification() {
        // Fetches certification detail for the current shop id, unwraps the inner model with map
        // and hands it to handleCertification. On failure only code 50300 gets a dialog here, and
        // other codes get no further action in this method.
        api.getCertificationDetail(ShopSession.getInstance().getShopId())
                .compose(new ErrorHandlingTransformer<CertificationDetailResponse>(getContext()))
                .map(new Func1<CertificationDetailResponse, CertificationDetailModel>() {
                    @Override
                    public CertificationDetailModel call(CertificationDetailResponse response) {
                        return response.response;
                    }
                })
                .subscribe(new BaseSubscriber<CertificationDetailModel>(getContext()) {
                    @Override
                    public void onNext(CertificationDetailModel ret) {
                        handleCertification(ret);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (50300 == e.code) {
                            showCertifyFailedDialog();
                        }
                    }
                });
    }

    private void handleCertification(CertificationDetailModel certDetail) {
        // The result arrives asynchronously, so the fragment may already be detached. The dialogs
        // and navigation below need getActivity, so a detached fragment does nothing.
        if (!isAdded()) {
            return;
        }

        if (certDetail != null) {
            // Only status 0 opens cash-out. Status 2 with certType 4 submits and then checks
            // again, while status 2 with any other type shows the in-review dialog. Status 3 shows
            // the failed dialog, and 9, any unlisted status and a null detail all show the
            // not-certified dialog.
            switch (certDetail.status) {
                case 0:// 已认证
                    openCashOut();
                    break;
                case 2: // 提交申请、审核中
                    if (certDetail.certType == 4) {
                        submitCertification();
                    } else {
                        showCertifyDoingDialog();
                    }
                    break;
                case 3: // 审核拒绝
                    showCertifyFailedDialog();
                    break;
                case 9: // 未认证
                default:
                    showCertifyNotDoneDialog();
                    break;
            }
        } else {
            showCertifyNotDoneDialog();
        }
    }

    private void submitCertification() {
        // When the submission succeeds, the certification detail is loaded again, so
        // handleCertification runs once more with the updated status.
        api.redirectToTeamCertification()
                .compose(new ErrorHandlingTransformer<BaseResponse>(getActivity()))
                .subscribe(new ToastSubscriber<BaseResponse>(getActivity()) {
                    @Override
                    public void onNext(BaseResponse ret) {
                        onSubmitted(ret);
                    }

                    // Called only from onNext above.
                    public void onSubmitted(BaseResponse ret) {
                        loadCertification();
                    }
                });
    }

    private void showShopLockWarning() {
        // The positive button opens the locked cash-out help page. The negative button has no
        // listener.
        DialogUtils.showAlert(getActivity(), R.string.shop_lock_warning_content)
                .setPositiveButton(R.string.shop_lock_warning_reason, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = getActivity().getResources().getString(R.string.cash_out_locked_help_url);
                        WebRouter.openUrl(getActivity(), url);
                    }
                })
                .setNegativeButton(R.string.shop_lock_warning_sure, null).show();
    }

    private void showCertifyFailedDialog() {
        // Has the same buttons as showCertifyNotDoneDialog and differs only in its message. The
        // positive button of each leads to team certification.
        DialogUtils.showAlert(getActivity(), R.string.certify_dialog_team_failed_msg)
                .setPositiveButton(R.string.certify_dialog_goto_certify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoCertify();
                    }
                })
                .setNegativeButton(R.string.certify_dialog_certify_later, null).show();
    }

    private void showCertifyNotDoneDialog() {
        DialogUtils.showAlert(getActivity(), R.string.certify_dialog_team_not_certify_msg)
                .setPositiveButton(R.string.certify_dialog_goto_certify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoCertify();
                    }
                })
                .setNegativeButton(R.string.certify_dialog_certify_later, null).show();
    }

    private void showCertifyDoingDialog() {
        // Has one acknowledgement button, which only dismisses the dialog.
        DialogUtils.showAlert(getActivity(), R.string.certify_dialog_team_doing_msg)
                .setPositiveButton(R.string.know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void gotoCertify() {
        ARouter.getInstance().build("/shop/certify/team").navigation(getActivity());
    }
}
