/*
 * Second step of the mobile change. The user proves they control the current account number by
 * entering an SMS code for it. The code view and verifyCaptcha use the same stored account and
 * business tag. A progress indicator covers the check, and only a true result asks the host
 * activity to advance. Errors are toasted with their message. A link opens a help page for users
 * who cannot receive the code. This class uses RxJava 1 actions, while the new-mobile step uses
 * RxJava 2.
 */
package com.dornevik.wxd.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornevik.wxd.account.R;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.utils.ConfirmDialog;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.SmsCertifyCodeView;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;

import rx.functions.Action0;
import rx.functions.Action1;

public class AccountMobileUpdateVerifyFragment extends BaseFragment {
    private TextView originAccountText;
    private Button verifyButton;
    private SmsCertifyCodeView smsCodeView;

    public static AccountMobileUpdateVerifyFragment newInstance() {
        Bundle args = new Bundle();
        AccountMobileUpdateVerifyFragment fragment = new AccountMobileUpdateVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_mobile_update_verify, container, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        smsCodeView = (SmsCertifyCodeView) root.findViewById(R.id.account_mobile_update_verify_sms_code_item);
        // The stored account and this tag are also passed to verifyCaptcha, so the code is checked
        // against the same number and tag it was requested for.
        smsCodeView.setMobileAndBiz(UserInfoStore.getInstance().getAccount(),"reset_team_mobile_captcha");
        originAccountText = (TextView) root.findViewById(R.id.account_mobile_update_verify_origin_account_tv);
        originAccountText.setText(UserInfoStore.getInstance().getAccount());
        verifyButton = (Button) root.findViewById(R.id.account_mobile_update_account_verify_btn);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String smsCode = smsCodeView.getText();
                // An empty code shows an alert and sends no request.
                if (StringUtils.isEmpty(smsCode)){
                    ConfirmDialog.alert(getContext())
                            .setTitle(R.string.account_mobile_sms_code_cannot_empty)
                            .setPositiveText(R.string.know)
                            .show();
                } else {
                    verifySmsCode(smsCode);
                }
            }
        });
        // Opens the same help page as the new-mobile step's alert dialog.
        root.findViewById(R.id.account_mobile_update_account_cannot_receive_smscode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebRouter.openUrl(getContext(),"https://wap.mall.example/v2/feature/UmNFyzTx5c?feature_type=nohead_footer");
            }
        });
        // Disabled until the code has at least one character; clearing the field disables it
        // again.
        verifyButton.setEnabled(false);
        smsCodeView.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                verifyButton.setEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    // 验证验证码是否正确
    private void verifySmsCode(String smsCode) {
        ZanAccount.services().getService(CaptchaAPI.class).verifyCaptcha(UserInfoStore.getInstance().getAccount(), smsCode,
                "reset_team_mobile_captcha", UserInfoStore.getInstance().getCountryCode())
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
                        // Only a true result advances the flow; a false result or an error
                        // stops it.
                        if (Boolean.TRUE.equals(aBoolean)) {
                            goNextStep();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The throwable's own message is shown as is, with no generic fallback
                        // text.
                        ToastUtils2.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Does nothing when detached or hosted by another activity, because instanceof on null or
     * another type is false.
     */
    private void goNextStep() {
        if (getActivity() instanceof AccountMobileUpdateActivity) {
            ((AccountMobileUpdateActivity) getActivity()).doNextStep();
        }
    }
}
