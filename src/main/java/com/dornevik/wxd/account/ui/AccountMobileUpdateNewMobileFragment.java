/*
 * Final step of the mobile change. The user types a new number, requests an SMS code through
 * SmsCertifyCodeView, and submits both. Input is checked locally first: a trimmed length of 11, a
 * number different from the stored account, and a non-empty code. Only then is updateMobile
 * called. An "alert" reply shows a dialog; confirming it clears the user data, stores the new
 * number, asks the main tab to finish, opens the login route and closes the activity. ApiException
 * messages are parsed as JSON to pick an alert dialog, a toast, or the raw message. The one
 * subscription lives in a CompositeDisposable that is cleared with the view.
 */
package com.dornevik.wxd.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornevik.wxd.account.R;
import com.dornevik.wxd.account.remote.AccountMobileRemote;
import com.dornevik.wxd.account.remote.response.MobileUpdateResponse;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.proxy.helper.LogoutHelper;
import com.dornevik.wxd.common.utils.ConfirmDialog;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.SmsCertifyCodeView;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.error.transform.ResponseTransformer;
import com.youzan.mobile.remote.response.ApiException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class AccountMobileUpdateNewMobileFragment extends BaseFragment {
    private EditText mobileInput;
    private SmsCertifyCodeView smsCodeView;
    private Button nextButton;
    /**
     * clear, unlike dispose, leaves the container usable, so a later onViewCreated on this same
     * instance can still add a new submit subscription.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static AccountMobileUpdateNewMobileFragment newInstance() {
        Bundle args = new Bundle();
        AccountMobileUpdateNewMobileFragment fragment = new AccountMobileUpdateNewMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_mobile_update_new_mobile, container, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        mobileInput = (EditText) root.findViewById(R.id.account_mobile_update_new_mobile_input);
        smsCodeView = (SmsCertifyCodeView) root.findViewById(R.id.account_mobile_update_new_mobile_sms_code_item);
        smsCodeView.refresh();
        // Applies the same length and same-as-account rules as validateInput, so a bad number is
        // refused with an alert and false. For example, a 10-digit entry fails the first check.
        smsCodeView.setMobileAvailableCheck(new SmsCertifyCodeView.MobileAvailableCheck() {
            @Override
            public boolean isAvailable(String inPut) {
                if (inPut.trim().length() != 11){
                    ConfirmDialog.alert(getContext())
                            .setTitle(R.string.account_mobile_update_mobile_not_available)
                            .setPositiveText(R.string.know)
                            .show();
                    return false;
                }
                // 新手机号不能和当前账户相同
                if (inPut.equals(UserInfoStore.getInstance().getAccount())){
                    ConfirmDialog.alert(getContext())
                            .setTitle(R.string.account_mobile_update_mobile_must_equals_old)
                            .setPositiveText(R.string.know)
                            .show();
                    return false;
                }
                return true;
            }
        });
        // Returns the field's current text each time it is asked, so the code view always sees
        // what is typed now, not a stored copy.
        smsCodeView.setSmsListener(new SmsCertifyCodeView.MobileProvider() {
            @Override
            public String getMobile() {
                return mobileInput.getText().toString();
            }
        });
        // This business tag differs from the one the verify step uses with its own code view.
        smsCodeView.setBiz("kdt_account_change_mobile");

        nextButton = (Button) root.findViewById(R.id.account_mobile_update_account_new_mobile_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are read at click time. The number is handed to the code view only
                // after validation passes, and then submitted.
                String mobile = mobileInput.getText().toString();
                String smsCode = smsCodeView.getText();
                boolean validate = validateInput(mobile,smsCode);
                if (validate){
                    smsCodeView.setMobileInfo(mobile);
                    submitMobile(mobile);
                }
            }
        });
        // The button starts disabled. The watcher enables it while the code text is non-empty and
        // disables it again when the text is erased.
        nextButton.setEnabled(false);
        smsCodeView.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                nextButton.setEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposing the pending request here keeps its reply from reaching callbacks that use
        // getContext and getActivity after the view is gone.
        disposables.clear();
        super.onDestroyView();
    }

    // 验证手机号和验证码
    private boolean validateInput(String mobile,String smsCode){
        if (mobile.trim().length() != 11){
            ConfirmDialog.alert(getContext())
                    .setTitle(R.string.account_mobile_update_mobile_not_available)
                    .setPositiveText(R.string.know)
                    .show();
            return false;
        }

        // 新手机号不能和当前账户相同
        if (mobile.equals(UserInfoStore.getInstance().getAccount())){
            ConfirmDialog.alert(getContext())
                    .setTitle(R.string.account_mobile_update_mobile_must_equals_old)
                    .setPositiveText(R.string.know)
                    .show();
            return false;
        }

        // The code is checked last, so a bad number is reported before a missing code.
        if (StringUtils.isEmpty(smsCode)){
            ConfirmDialog.alert(getContext())
                    .setTitle(R.string.account_mobile_sms_code_cannot_empty)
                    .setPositiveText(R.string.know)
                    .show();
            return false;
        }
        return true;
    }

    // 提交
    private void submitMobile(final String mobile){
        String smsCode = smsCodeView.getText();
        // Adding the subscription to disposables ties its lifetime to the view; see onDestroyView.
        disposables.add(ServiceProvider.createService(AccountMobileRemote.class)
                .updateMobile(smsCode,mobile,UserInfoStore.getInstance().getCountryCode())
                .compose(new ResponseTransformer<MobileUpdateResponse>(getContext()))
                .map(new Function<MobileUpdateResponse, MobileUpdateResponse.MobileUpdateResult>(){
                    @Override
                    public MobileUpdateResponse.MobileUpdateResult apply(MobileUpdateResponse mobileUpdateResponse) throws Exception {
                        return mobileUpdateResponse.response;
                    }
                })
                .subscribe(new Consumer<MobileUpdateResponse.MobileUpdateResult>() {
                    @Override
                    public void accept(MobileUpdateResponse.MobileUpdateResult mobileUpdateResult) throws Exception {
                        // A success whose type is not "alert" leaves the screen unchanged, with no
                        // dialog or navigation.
                        if (mobileUpdateResult.type.equals("alert")){
                            // 更新本地存储的手机号
                            ConfirmDialog.alert(getContext())
                                    .setTitle(mobileUpdateResult.content.title)
                                    .setMessage(mobileUpdateResult.content.msg)
                                    .setPositiveText(R.string.know)
                                    .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // After confirmation the order matters: user data is
                                            // cleared, the new number is stored for the login
                                            // screen to offer, the main tab is told to finish,
                                            // the login route opens with CLEAR_TOP, and then this
                                            // activity closes.
                                            LogoutHelper.clearUserData(BaseApplication.getCurrentApplication());
                                            UserInfoStore.getInstance().setAccount(mobile);
                                            org.greenrobot.eventbus.EventBus.getDefault().post(new FinishEvent("finish_tabmain"));
                                            com.alibaba.android.arouter.launcher.ARouter.getInstance()
                                                    .build("/account/login")
                                                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                    .navigation(getActivity());
                                            getActivity().finish();
                                        }
                                    })
                                    .show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only ApiException messages are parsed; any other throwable gets the
                        // generic failure toast.
                        if (throwable instanceof ApiException){
                            ApiException e = (ApiException) throwable;
                            JsonObject object;
                            try {
                                // For example, the message {"type":"toast","content":{"msg":"x"}}
                                // parses to a toast showing x.
                                object = new JsonParser().parse(e.getMessage()).getAsJsonObject();
                                String type = object.get("type").getAsString();
                                if ("alert".equals(type)){
                                    JsonObject content = object.get("content").getAsJsonObject();
                                    String title = content.get("title").getAsString();
                                    String msg = content.get("msg").getAsString();

                                    // The positive button opens the help page and the negative one
                                    // only dismisses; both use the same color.
                                    ConfirmDialog.confirm(getContext())
                                            .setTitle(title)
                                            .setMessage(msg)
                                            .setPositiveText(R.string.account_mobile_update_number_help)
                                            .setPositiveColor(getResources().getColor(R.color.dialog_option_text))
                                            .setNegativeText(R.string.know)
                                            .setNegativeColor(getResources().getColor(R.color.dialog_option_text))
                                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    WebRouter.openUrl(getContext(),"https://wap.mall.example/v2/feature/UmNFyzTx5c?feature_type=nohead_footer");
                                                }
                                            })
                                            .show();
                                } else if ("toast".equals(type)){
                                    JsonObject content = object.get("content").getAsJsonObject();
                                    String msg = content.get("msg").getAsString();
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception parseError){
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.request_data_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }
}
