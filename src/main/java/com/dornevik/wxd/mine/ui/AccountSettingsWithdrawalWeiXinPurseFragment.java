/*
 * Links a WeChat account as the withdrawal destination, in three steps: authorize with WeChat,
 * confirm an SMS captcha, then bind. Tapping the auth row sends a WeChat authorization request,
 * and the auth code comes back as a TextHolder event on the main thread. That event starts a token
 * fetch and then a profile fetch, which fills wxUserInfo and nickname. The user then requests a
 * captcha for the stored mobile, which starts a 60-second countdown on the button, and submits it.
 * A verified captcha sends the profile to setCardWeixin, and success switches to the bound layout
 * and updates the host's added flag and options menu.
 */
package com.dornevik.wxd.mine.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ErrorHandler;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.NetworkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.wechat.entity.WXUserInfo;
import com.dornevik.wxd.common.wechat.payload.TextHolder;
import com.dornevik.wxd.common.wechat.qrapi.QrApi;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.PersonalApi;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youzan.http.ApiError;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.remote.response.ApiException;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;
import rx.functions.Action1;

public class AccountSettingsWithdrawalWeiXinPurseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created and registered in onCreate; authorizeWeixin sends its authorization request through
     * it.
     */
    private IWXAPI wxApi;
    private View mobileRela;
    private View captchaRela;
    private Button captchaButton;
    private Button doneButton;
    private EditText captchaEdit;
    private TextView mobileText;
    private TextView nicknameText;
    private View authRela;
    /**
     * Acts as the authorized marker: verifyCaptcha refuses to continue while it is empty. It is
     * filled from the "nickname" argument or from the fetched profile, and resetView clears it.
     */
    private String nickname;
    /**
     * WeChat profile that supplies every field bindWeixinAccount sends; only loadUserInfo sets it,
     * and it is carried across recreation through the "wx_userinfo" saved-state key.
     */
    private WXUserInfo wxUserInfo;
    /**
     * Must be set through setMenuListener before updateAddedState runs, because that method calls
     * it without a check.
     */
    private OnMenuInvalidateListener menuListener;
    private View line2;

    public AccountSettingsWithdrawalWeiXinPurseFragment() {
    }

    public static AccountSettingsWithdrawalWeiXinPurseFragment newInstance() {
        AccountSettingsWithdrawalWeiXinPurseFragment f = new AccountSettingsWithdrawalWeiXinPurseFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the profile saved in onSaveInstanceState so a bind can still run after the
        // fragment is recreated.
        if (null != savedInstanceState) {
            wxUserInfo = savedInstanceState.getParcelable("wx_userinfo");
        }

        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Registered here and unregistered in onDestroy, so auth events arrive for the whole
        // fragment lifetime and not only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_settings_withdraw_weixin, container, false);
        authRela = root.findViewById(R.id.fragment_account_settings_withdraw_weixin_auth_rela);
        authRela.setOnClickListener(this);
        nicknameText = (TextView) root.findViewById(R.id.fragment_account_settings_withdraw_weixin_nickname_text);
        mobileText = (TextView) root.findViewById(R.id.fragment_account_settings_withdraw_weixin_mobile_num);
        mobileText.setText(UserInfoStore.getInstance().getMobile());
        captchaButton = (Button) root.findViewById(R.id.fragment_account_settings_withdraw_weixin_captcha_btn);
        captchaButton.setOnClickListener(this);
        doneButton = (Button) root.findViewById(R.id.fragment_account_settings_withdraw_weixin_done_btn);
        doneButton.setOnClickListener(this);
        captchaEdit = (EditText) root.findViewById(R.id.fragment_account_settings_withdraw_weixin_captcha_edit);
        mobileRela = root.findViewById(R.id.fragment_account_settings_withdraw_weixin_mobile_rela);
        captchaRela = root.findViewById(R.id.fragment_account_settings_withdraw_weixin_captcha_rela);
        line2 = root.findViewById(R.id.fragment_account_settings_withdraw_weixin_line_2);

        // A non-empty nickname means an account is already bound: the mobile, captcha and done
        // controls are hidden and the auth row stops taking clicks, so it cannot be authorized
        // again.
        nickname = getArguments().getString("nickname");
        if (!StringUtils.isEmpty(nickname)) {
            doneButton.setVisibility(View.GONE);
            mobileRela.setVisibility(View.GONE);
            captchaRela.setVisibility(View.GONE);
            nicknameText.setText(nickname);
            authRela.setClickable(false);
            line2.setVisibility(View.GONE);
        } else {
            nicknameText.setText(R.string.account_settings_withdraw_not_auth_tip);
        }
        return root;
    }

    /**
     * First of two chained requests: exchanges the WeChat auth code for an access token and
     * openid. A response carrying errmsg is toasted and ends the chain, and a null response is
     * dropped with no message.
     */
    private void loadWeixinUser(String code) {
        if (NetworkUtil.isNetworkUnavailableWithToast(getActivity())) {
            return;
        }
        QrApi.getInstance().fetchWxAccessToken(getActivity(), code, new ApiCallback<WXUserInfo>() {
            @Override
            public void onData(WXUserInfo wxUserInfo, int i) {
                if (null != wxUserInfo) {
                    if (!StringUtils.isEmpty(wxUserInfo.errmsg)) {
                        ToastUtils.showToast(getActivity(), wxUserInfo.errmsg);
                        return;
                    }
                    loadUserInfo(wxUserInfo.access_token, wxUserInfo.openid);
                }
            }
        });
    }

    /**
     * Second request: uses the token and openid to fetch the profile, then stores it and shows the
     * nickname. Setting nickname here is what lets verifyCaptcha proceed.
     */
    private void loadUserInfo(String accessToken, String openId) {
        if (NetworkUtil.isNetworkUnavailableWithToast(getActivity())) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        QrApi.getInstance().fetchWxUserInfo(getActivity(), params, new ApiCallback<WXUserInfo>() {
            @Override
            public void onData(WXUserInfo wxUserInfo, int i) {
                if (null != wxUserInfo) {
                    if (!StringUtils.isEmpty(wxUserInfo.errmsg)) {
                        ToastUtils.showToast(getActivity(), wxUserInfo.errmsg);
                        return;
                    }
                    // The qualified this is needed because the callback parameter shadows the
                    // field of the same name.
                    AccountSettingsWithdrawalWeiXinPurseFragment.this.wxUserInfo = wxUserInfo;
                    nicknameText.setText(wxUserInfo.nickname);
                    nickname = wxUserInfo.nickname;
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view == authRela) {
            authorizeWeixin();
        } else if (view == captchaButton) {
            requestCaptcha();
        } else if (view == doneButton) {
            verifyCaptcha();
        }
    }

    /**
     * Checks run in a fixed order, authorization first and then an empty captcha; errorMsgId stays
     * 0 when both pass, and only then is a request made.
     */
    private void verifyCaptcha() {
        int errorMsgId = 0;
        if (StringUtils.isEmpty(nickname)) {
            errorMsgId = R.string.account_settings_withdraw_weixin_not_auth_msg;
        } else if (StringUtils.isEmpty(VdsAgent.trackEditTextSilent(captchaEdit).toString())) {
            errorMsgId = R.string.register_verification_code_cannot_be_empty;
        }
        if (errorMsgId != 0) {
            DialogUtils.createAlertDialog(getActivity(), errorMsgId)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return;
        }

        if (NetworkUtil.isNetworkUnavailableWithToast(getActivity())) {
            hideProgress();
            return;
        }

        // The purpose string must match the one used in requestCaptcha, so the code checked is the
        // one that was sent; the typed code is trimmed before sending.
        ZanAccount
                .services()
                .getService(CaptchaAPI.class)
                .verifyCaptcha(UserInfoStore.getInstance().getMobile(), VdsAgent.trackEditTextSilent(captchaEdit).toString().trim(), "set_trade_captcha", UserInfoStore.getInstance().getCountryCode())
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
                        onVerifySuccess(aBoolean);
                    }

                    public void onVerifySuccess(Boolean aBoolean) {
                        // Only an explicit TRUE leads to binding; false or null does nothing and
                        // shows no message.
                        if (Boolean.TRUE.equals(aBoolean)) {
                            bindWeixinAccount();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onVerifyError(throwable);
                    }

                    public void onVerifyError(Throwable throwable) {
                        ToastUtils2.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Relies on wxUserInfo being non-null. The nickname check in verifyCaptcha guarantees this,
     * since loadUserInfo sets both fields together and resetView clears nickname.
     */
    private void bindWeixinAccount() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("open_id", wxUserInfo.openid);
        params.put("nick_name", wxUserInfo.nickname);
        params.put("head_img_url", wxUserInfo.headimgurl);
        params.put("language", wxUserInfo.language);
        params.put("country", wxUserInfo.country);
        params.put("province", wxUserInfo.province);
        params.put("city", wxUserInfo.city);
        params.put("sex", wxUserInfo.sex);
        params.put("union_id", wxUserInfo.unionid);
        PersonalApi.getInstance().setCardWeixin(getActivity(), params, new ApiCallback<SuccessItem>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // Clears the progress shown in onConnect when a result status is handled.
                hideProgress();
                return false;
            }

            @Override
            public void onConnect(ApiError error) {
                showProgress();
            }

            @Override
            public void onData(SuccessItem successItem, int i) {
                hideProgress();
                // On success it switches to the bound layout. Cancelling the timer keeps onFinish
                // from later re-enabling the now hidden captcha button.
                if (null != successItem) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    mobileRela.setVisibility(View.GONE);
                    captchaRela.setVisibility(View.GONE);
                    doneButton.setVisibility(View.GONE);
                    captchaTimer.cancel();
                    authRela.setClickable(false);
                    updateAddedState(true);
                }
            }
        });
    }

    /**
     * The result does not return here; the auth code is expected to come back as a TextHolder
     * event handled by onWeixinAuthEvent.
     */
    private void authorizeWeixin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "4783219048";
        wxApi.sendReq(req);
    }

    /**
     * Counts down 60 seconds after a captcha is sent. Each tick shows whole seconds left, for
     * example 42,500 ms gives 42, and keeps the button grey and disabled. onFinish restores the
     * original label, colour and enabled state.
     */
    private CountDownTimer captchaTimer = new CountDownTimer(60000L, 1L) {
        @Override
        @SuppressLint("StringFormatMatches")
        public void onTick(long millisUntilFinished) {
            captchaButton.setText(
                    String.format(
                            getResources().getString(R.string.account_settings_captcha_tip),
                            (millisUntilFinished / 1000)));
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

    /**
     * Sends a captcha to the stored mobile and country code, with the same purpose string that
     * verifyCaptcha checks against.
     */
    private void requestCaptcha() {
        ZanAccount
                .services()
                .getService(CaptchaAPI.class)
                .fetchCaptcha(UserInfoStore.getInstance().getMobile(), "set_trade_captcha", UserInfoStore.getInstance().getCountryCode())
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
                        onFetchSuccess(aBoolean);
                    }

                    public void onFetchSuccess(Boolean aBoolean) {
                        // The countdown starts whatever Boolean the service returns.
                        captchaTimer.start();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFetchError(throwable);
                    }

                    public void onFetchError(Throwable throwable) {
                        // ErrorHandler.handle can throw ApiException. Code 50100 is skipped
                        // silently, any other code toasts the original throwable's message, and
                        // any other exception is only printed.
                        try {
                            ErrorHandler.handle(throwable);
                        } catch (ApiException ex) {
                            if (ex.code != 50100) {
                                ToastUtils2.showToast(throwable.getMessage());
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("wx_userinfo", wxUserInfo);
    }

    public void setMenuListener(OnMenuInvalidateListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Puts the screen back into the unauthorized layout and clears the added flag.
     */
    public void resetView() {
        nickname = "";
        nicknameText.setText(R.string.account_settings_withdraw_not_auth_tip);
        captchaEdit.setText("");
        captchaButton.setText(R.string.account_settings_withdraw_weixin_captcha_btn_text);
        captchaButton.setEnabled(true);
        authRela.setClickable(true);
        mobileRela.setVisibility(View.VISIBLE);
        captchaRela.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        updateAddedState(false);
        line2.setVisibility(View.VISIBLE);
    }

    /**
     * The flag reaches the host only when it is AccountSettingsWithdrawalWeiXinPurseActivity, but
     * the menu listener is told to invalidate in every case.
     */
    public void updateAddedState(boolean state) {
        if (getActivity() instanceof AccountSettingsWithdrawalWeiXinPurseActivity) {
            ((AccountSettingsWithdrawalWeiXinPurseActivity) getActivity()).setWeiXinPurseAddedFlag(state);
        }
        menuListener.onInvalidateOptionMenu();
    }

    public void cancelCaptchaTimer() {
        captchaTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinAuthEvent(TextHolder textHolder) {
        loadWeixinUser(textHolder.text);
    }

    public interface OnMenuInvalidateListener {
        void onInvalidateOptionMenu();
    }
}
