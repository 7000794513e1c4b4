/*
 * Runs a three-step phone sign-up screen: request an SMS code for a phone number, enter that code,
 * then choose a password. The three step layouts slide in and out with animations, and
 * registerStep records which one is showing so goBack can reverse the last move. A code can be
 * requested through an SMSAction bound by touch to the send and resend views, or through
 * sendCaptcha, which clicks and the keyboard call; both success paths start a 60-second countdown
 * and reveal step 2. Typed values are copied into the phone, captcha and password fields, which
 * the SmsSource and CommonSource callbacks read when their actions run. A successful
 * RegisterAction opens the login route and finishes the host activity.
 */
package com.dornevik.wxd.account.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.account.R;
import com.dornevik.wxd.account.text.TextJoiner;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.utils.NetworkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ErrorHandler;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.tendcloud.tenddata.TCAgent;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.account.behavior.BehaviorCallback;
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter;
import com.youzan.mobile.account.behavior.BehaviorTouchListener;
import com.youzan.mobile.account.behavior.CommonSource;
import com.youzan.mobile.account.behavior.RegisterAction;
import com.youzan.mobile.account.behavior.SMSAction;
import com.youzan.mobile.account.behavior.SmsSource;
import com.youzan.mobile.account.model.login.BaseAccountResult;
import com.youzan.mobile.account.model.login.RegisterResult;
import com.youzan.mobile.account.remote.services.SmsType;
import com.youzan.mobile.growinganalytics.AnalyticsTracker;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWebViewActivity;
import com.youzan.mobile.remote.response.ApiException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Implements View.OnClickListener so a single id switch in onClick serves the views that register
 * this fragment as their listener.
 */
public class JoinInFragment extends BaseFragment implements View.OnClickListener {


    public static JoinInFragment newInstance() {
        JoinInFragment fragment = new JoinInFragment();
        return fragment;
    }
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;
    private LinearLayout step3Layout;
    private Button step1Button;
    private Button step2Button;
    private Button finishButton;
    private View resendContainer;
    private TextView waitText;
    private TextView resendText;
    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;
    /**
     * Holds 0 before any code is sent, 2 while the code step shows and 3 while the password step
     * shows. It becomes 1 only after the user confirms a restart from step 2, and goBack moves it
     * from 1 to 0.
     */
    private int registerStep;
    /**
     * Format string that onTick fills with the whole seconds left, as a long.
     */
    private String waitTextFormat;
    private CountDownTimer countDownTimer;
    /**
     * Read by onFinishClick, which returns at once while it is true; it starts false.
     */
    private boolean submitting = false;
    /**
     * Copied from accountInput when a code is requested, then read by both sources and by
     * sendCaptcha, so it must be set before either send path reads it.
     */
    private String phone;
    /**
     * Set by onCodeNext from the code field and later returned by CommonSource.getCaptcha during
     * registration.
     */
    String captcha;
    /**
     * Overwritten by CommonSource.checkEnable from the password field before that method validates
     * it.
     */
    private String password;
    /**
     * Name and code start from string resources and are replaced together, only by setCountry.
     */
    private String defaultCountryName;
    private String countryCode;
    private TextView countrySelectedText;
    private CheckBox privacyCheckBox;
    private TextView privacyContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultCountryName = getActivity().getString(R.string.default_country_name);
        countryCode = getActivity().getString(R.string.default_country_code);
        waitTextFormat = getString(R.string.register_verification_code_wait);
        // Runs 60000 ms with a 1 ms tick interval, and each tick shows whole seconds left, so
        // 42750 ms displays 42. Both callbacks touch waitText and resendContainer, which are bound
        // only in onCreateView, so start() may only run after the view exists, as both
        // send-success paths do.
        countDownTimer = new CountDownTimer(60 * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                waitText.setText(String.format(waitTextFormat, millisUntilFinished / 1000));
            }
            @Override
            public void onFinish() {
                resendContainer.setVisibility(View.VISIBLE);
                waitText.setVisibility(View.GONE);
            }
        };
        registerStep = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View main = inflater.inflate(R.layout.fragment_new_register, container, false);
        step1Layout = (LinearLayout) main.findViewById(R.id.register_step1_layout);
        step2Layout = (LinearLayout) main.findViewById(R.id.register_step2_layout);
        step3Layout = (LinearLayout) main.findViewById(R.id.register_step3_layout);
        step1Button = (Button) main.findViewById(R.id.register_button_step1);
        step2Button = (Button) main.findViewById(R.id.register_button_step2);
        finishButton = (Button) main.findViewById(R.id.register_button_step_finish);
        resendContainer = main.findViewById(R.id.register_verification_code_resend_view);
        waitText = (TextView) main.findViewById(R.id.register_verification_code_wait);
        resendText = (TextView) main.findViewById(R.id.register_verification_code_resend);
        accountInput = (EditText) main.findViewById(R.id.register_account);
        codeInput = (EditText) main.findViewById(R.id.register_verification_code);
        passwordInput = (EditText) main.findViewById(R.id.register_password);
        countrySelectedText = (TextView) main.findViewById(R.id.country_selected);
        privacyCheckBox = (CheckBox) main.findViewById(R.id.privacy_policy_check);
        privacyContent = (TextView) main.findViewById(R.id.privacy_policy_content);
        countrySelectedText.setText(TextJoiner.join(defaultCountryName, countryCode));
        TextView agreementTag = (TextView) main.findViewById(R.id.register_user_agreement_tag);
        // Html.fromHtml lets markup inside the string resource render as styled text.
        agreementTag.setText(Html.fromHtml(getString(R.string.register_user_agreement_help)));
        agreementTag.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the agreement page through WebRouter with the search button hidden and no
                // access token added to the URL.
                WebRouter.openWebConfig(getActivity(),
                        WebConfig.forUrl("https://bbs.shop.example/forum.php?mod=viewthread&tid=672905")
                        .setShowSearchBtn(false).setAutoAddAccessToken(false));
            }
        });
        // Here setOnClickListener(this) is called only for step2Button and the country selector;
        // step1Button, resendText and finishButton are driven by the BehaviorTouchListeners set up
        // in initSmsAction and initRegisterAction.
        step2Button.setOnClickListener(this);
        main.findViewById(R.id.country_select).setOnClickListener(this);
        accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onAccountNext();
                return true;
            }
        });
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard path keeps the same rule as step2Button: nothing advances while the
                // privacy box is unchecked.
                if (privacyCheckBox.isChecked()) {
                    onCodeNext();
                }
                return true;
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.log("afterTextChanged=" + VdsAgent.trackEditTextSilent(accountInput).toString());
                // step1Button is enabled exactly when the account field has text; no format check
                // is made here.
                if(StringUtils.isEmpty(VdsAgent.trackEditTextSilent(accountInput).toString())) {
                    step1Button.setEnabled(false);
                }else {
                    step1Button.setEnabled(true);
                }
            }
        });
        // Setting empty text fires afterTextChanged, so step1Button starts disabled without a
        // separate setEnabled call.
        accountInput.setText("");

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs a non-empty code and a checked privacy box. onPrivacyCheckedChanged
                // applies the same rule when the box flips, so the button state is right whichever
                // of the two changes last.
                if(StringUtils.isEmpty(VdsAgent.trackEditTextSilent(codeInput).toString()) || !privacyCheckBox.isChecked()) {
                    step2Button.setEnabled(false);
                }else {
                    step2Button.setEnabled(true);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The finish button only tracks whether the password is empty; the length and
                // character rules are checked when it is used.
                updateFinishButton();
            }
        });
        // The listener receives this fragment; onPrivacyCheckedChanged holds the matching enable
        // rule for step2Button.
        privacyCheckBox.setOnCheckedChangeListener(new JoinInCheckedListener(this));
        // These run after every findViewById above because the actions attach to step1Button,
        // resendText and finishButton, which must already be bound.
        initPrivacyText();
        initSmsAction();
        initRegisterAction();
        return main;
    }

    /**
     * With the box checked and code "1234" typed, step2Button is enabled; unchecking it disables
     * the button whatever the code field holds.
     */
    final void onPrivacyCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            if(StringUtils.isEmpty(VdsAgent.trackEditTextSilent(codeInput).toString())) {
                step2Button.setEnabled(false);
            }else {
                step2Button.setEnabled(true);
            }
        }else {
            step2Button.setEnabled(false);
        }
    }

    /**
     * Builds the SmsSource that the SMSAction queries for SMS type, phone, country code and a
     * go/no-go check, plus the callback that moves the screen to step 2 on success.
     */
    private void initSmsAction() {
        SmsSource source = new SmsSource() {
            @Override
            public String getSmsType() {
                return SmsType.INSTANCE.getSMS_TYPE_REGISTER();
            }

            @Override
            public String phone() {
                return phone;
            }

            @Override
            public String countryCode() {
                return countryCode;
            }

            @Override
            public int bizType() {
                return 59;
            }

            @Override
            public boolean checkEnable() {
                // An empty account shows a dialog and blocks the send; otherwise the text goes
                // into phone, the same field sendCaptcha reads, before the action continues.
                if (StringUtils.isEmpty(VdsAgent.trackEditTextSilent(accountInput).toString())) {
                    DialogUtils.create(getActivity(), R.string.register_account_cannot_be_empty).setPositiveButton(R.string.ok, null).show();
                    return false;
                }else {
                    phone = VdsAgent.trackEditTextSilent(accountInput).toString();
                    return true;
                }
            }

            @Override
            public FragmentActivity getHostActivity() {
                return getActivity();
            }
        };
        SMSAction smsAction = new SMSAction(source, new BehaviorCallbackAdapter() {
            @Override
            public void onSucceed(Object o) {
                // The success object is cast to BaseAccountResult before being handed to
                // showCheckCodeSent, so the action must deliver that type.
                BaseAccountResult result = (BaseAccountResult) o;
                showCheckCodeSent(result);
            }
            // Performs the same step-2 transition as onCaptchaSent in sendCaptcha, so the two send
            // paths leave the screen in the same state.
            public void showCheckCodeSent(BaseAccountResult response) {
                        // Hides the resend link and shows the countdown before starting the
                        // 60-second timer that swaps them back.
                        resendContainer.setVisibility(View.GONE);
                        waitText.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                        TCAgent.onEvent(getActivity(), "join_send_checkcode_success");
                        // Step 2 is made visible before its animation starts, while step 1 is
                        // hidden only when the animation ends, so both show during the slide.
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.register_step_next);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                step1Layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        step2Layout.setVisibility(View.VISIBLE);
                        step2Layout.startAnimation(animation);
                        // With the step at 2, goBack asks for confirmation before restarting.
                        registerStep = 2;
                        // Clearing the code fires its watcher, disabling step2Button until a new
                        // code is typed.
                        codeInput.setText("");
            }
            @Override
            public void onFailed(int resultCode, Throwable t) {
                // Any failure is shown as a toast of the throwable's message.
                ToastUtils2.show(t.getMessage());
            }


        });
        // One SMSAction instance serves both the first send from step1Button and the resend link.
        step1Button.setOnTouchListener(new BehaviorTouchListener(smsAction));
        resendText.setOnTouchListener(new BehaviorTouchListener(smsAction));
    }
    /**
     * Builds the CommonSource for the RegisterAction on finishButton. Its getters read fields when
     * called, so captcha must already hold the code from onCodeNext and phone the number from step
     * 1.
     */
    private void initRegisterAction() {
        CommonSource commonSource = new CommonSource() {
            @Override
            public String passWord() {
                return password;
            }

            @Override
            public int source() {
                return 4;
            }

            @Override
            public String getCaptcha() {
                return captcha;
            }

            @Override
            public String phone() {
                return phone;
            }

            @Override
            public String countryCode() {
                return countryCode;
            }

            @Override
            public int bizType() {
                return 57;
            }

            @Override
            public boolean checkEnable() {
                password = VdsAgent.trackEditTextSilent(passwordInput).toString();
                // Checks run in this order: empty password, length outside 6 to 20, then the
                // keyboard is hidden, the network checked, and the stricter 8 to 20 length and
                // letter-and-digit rule applied. For example, "abc123" passes the first length
                // test but fails the 8-character minimum and gets register_password_illegal.
                if (TextUtils.isEmpty(password)) {
                    DialogUtils.create(getActivity(), R.string.register_password_cannot_be_empty).setPositiveButton(R.string.ok, null).show();
                    return false;
                }else if(password.length() < 6 || password.length() > 20) {
                    DialogUtils.create(getActivity(), R.string.register_password_illegal).setPositiveButton(R.string.ok, null).show();
                    return false;
                }else {
                    //隐藏输入法
                    ((InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)))
                            .hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

                    // With no network the helper shows its own toast and returning false stops the
                    // register action.
                    if (NetworkUtil.isNetworkUnavailableWithToast(getActivity())) {
                        return false;
                    }
                    // A local copy of the same text, read again from the field after the keyboard
                    // is hidden.
                    String password = VdsAgent.trackEditTextSilent(passwordInput).toString();
                    if (password.length() < 8 || password.length() > 20) {
                        DialogUtils.create(getActivity(), R.string.register_password_illegal).setPositiveButton(R.string.ok, null).show();
                        return false;
                    } else {
                        // With find(), both lookaheads are tested at the start of the input: the
                        // first fails if every character is a non-letter, the second if every
                        // character is a non-digit, and the dot needs at least one character.
                        // "abcd1234" passes; "abcdefgh" and "12345678" both fail.
                        Pattern pattern = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).");
                        Matcher matcher = pattern.matcher(password);
                        if (!matcher.find()) {
                            DialogUtils.create(getActivity(), R.string.register_password_illegal_2).setPositiveButton(R.string.ok, null).show();
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public FragmentActivity getHostActivity() {
                return getActivity();
            }
        };
        RegisterAction registerAction = new RegisterAction(commonSource, new BehaviorCallback() {
            @Override
            public void onSucceed(Object o) {
                // The success object is cast to RegisterResult, so the action must deliver that
                // type.
                RegisterResult result = (RegisterResult) o;
                goToLogin(result);
            }

            @Override
            public void onFailed(int resultCode, Throwable t) {
                ToastUtils2.show(t.getMessage());
            }

            @Override
            public void onStartVerify() {

            }

            @Override
            public void onEndVerify() {

            }

            @Override
            public void onStartAction() {

            }

            @Override
            public void onEndAction() {

            }

            // Navigates to the "/account/login" route and finishes the host activity, so going
            // back from login does not return to this sign-up screen.
            public void goToLogin(RegisterResult authResult) {
                ARouter.getInstance().build("/account/login").navigation(getContext());
                getActivity().finish();
            }
        });
        // Registration runs through this touch listener on finishButton.
        finishButton.setOnTouchListener(new BehaviorTouchListener(registerAction));
    }



    /**
     * Puts two clickable links at fixed offsets into the privacy text: end indexes are exclusive,
     * so chars 2 to 7 and 9 to 14 become links. The resource string must be at least 15 characters
     * or setSpan throws IndexOutOfBoundsException, and if its wording moves, these offsets must
     * change with it.
     */
    private void initPrivacyText() {
        String text = getActivity().getString(R.string.wxd_privacy_main_content);
        SpannableString spannableString = new SpannableString(text);
        PrivacyLinkSpan secureSpan = new PrivacyLinkSpan(getContext(), "https://www.shop.example/intro/rule/detail?alias=4f234e2f&pageType=rules");
        spannableString.setSpan(secureSpan, 2, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        PrivacyLinkSpan privacySpan = new PrivacyLinkSpan(getContext(), "https://www.shop.example/intro/rule/detail?alias=132atyi19&pageType=rules");
        spannableString.setSpan(privacySpan, 9, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        privacyContent.setText(spannableString);
        // LinkMovementMethod is what dispatches taps to ClickableSpan.onClick, and the transparent
        // highlight stops a colored block from showing on tap.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        privacyContent.setHighlightColor(Color.TRANSPARENT);
    }


    /**
     * A non-static inner class, so onClick can call the enclosing fragment's openPrivacyPage.
     */
    class PrivacyLinkSpan extends ClickableSpan {

        private Context context;
        private String url;

        public PrivacyLinkSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            openPrivacyPage(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the default link style first, and the next two lines then
            // override its color and remove the underline.
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.yzwidget_base_dsb4));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Hands the URL to PrivacyWebViewActivity under the extra key "webview_link_url".
     */
    private void openPrivacyPage(String url) {
        Intent intent = new Intent(getActivity(), PrivacyWebViewActivity.class);
        intent.putExtra("webview_link_url", url);
        startActivity(intent);
    }


    private void updateFinishButton() {
        if (StringUtils.isEmpty(VdsAgent.trackEditTextSilent(passwordInput).toString())) {
            finishButton.setEnabled(false);
        } else {
            finishButton.setEnabled(true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Dispatches by view id; ids with no matching branch do nothing.
        VdsAgent.onClick(this, v);
        final int id = v.getId();
        if (id == R.id.register_button_step1) {
            onAccountNext();
        } else if (id == R.id.register_button_step2) {
            onCodeNext();
        } else if (id == R.id.register_button_step_finish) {
            onFinishClick();
        } else if (id == R.id.register_verification_code_resend) {
            sendCaptcha();
        } else if (id == R.id.country_select) {
            // The picker receives the current code under "selected_country_code". The request is
            // started on the activity with request code 5, so the result goes to the activity's
            // onActivityResult, not to this fragment's.
            Intent intent = new Intent(getActivity(), CountryCodeListActivity.class);
            intent.putExtra("selected_country_code", countryCode);
            getActivity().startActivityForResult(intent, 5);
        }
    }

    /**
     * Repeats the empty check of SmsSource.checkEnable but then calls sendCaptcha directly instead
     * of going through SMSAction.
     */
    private void onAccountNext() {
        if (StringUtils.isEmpty(VdsAgent.trackEditTextSilent(accountInput).toString())) {
            DialogUtils.create(getActivity(), R.string.register_account_cannot_be_empty).setPositiveButton(R.string.ok, null).show();
        }else {
            phone = VdsAgent.trackEditTextSilent(accountInput).toString();
            sendCaptcha();
        }
    }


    private void onCodeNext() {
        // The analytics event is sent before any validation, so it fires on every attempt,
        // including ones with an empty code.
        AnalyticsTracker.getInstance(getActivity()).newEvent("wxd_ZC_click").setDesc("登录页的个人隐私授权")
                .setPageType("undefined")
                .setType("click").send();
        if (StringUtils.isEmpty(VdsAgent.trackEditTextSilent(codeInput).toString())) {
            DialogUtils.create(getActivity(), R.string.register_verification_code_cannot_be_empty).setPositiveButton(R.string.ok, null).show();
        }else {
            // Stored for CommonSource.getCaptcha, which the register action reads later.
            captcha = VdsAgent.trackEditTextSilent(codeInput).toString();
            if (StringUtils.isEmpty(captcha)) {
                ToastUtils2.show(getString(R.string.register_verification_code_cannot_be_empty));
                return;
            }
            // Mirrors the step-2 transition: step 3 becomes visible before the slide and step 2 is
            // hidden when it ends.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.register_step_next);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    step2Layout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            TCAgent.onEvent(getActivity(), "join_check_checkcode_success");
            step3Layout.setVisibility(View.VISIBLE);
            step3Layout.startAnimation(animation);
            registerStep = 3;
            // Clearing the password fires its watcher, so updateFinishButton disables finishButton
            // until a password is typed.
            passwordInput.setText("");
            // Calling the timer's onFinish directly hides the countdown text and shows the resend
            // link again.
            countDownTimer.onFinish();
        }
    }

    /**
     * Returns at once while submitting is true. Otherwise it applies the same 8 to 20 length and
     * letter-and-digit pattern as CommonSource.checkEnable and shows the matching dialog;
     * registration itself runs through the RegisterAction on finishButton.
     */
    private void onFinishClick() {
        if (submitting) {
            return;
        }
        String password = VdsAgent.trackEditTextSilent(passwordInput).toString();
        if (password.length() < 8 || password.length() > 20) {
            DialogUtils.create(getActivity(), R.string.register_password_illegal).setPositiveButton(R.string.ok, null).show();
        }else {
            Pattern pattern = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).");
            Matcher matcher = pattern.matcher(password);
            if (!matcher.find()) {
                DialogUtils.create(getActivity(), R.string.register_password_illegal_2).setPositiveButton(R.string.ok, null).show();
            }
        }

    }

    /**
     * Stops early, after the helper's toast, when there is no network. Otherwise it requests a
     * code for phone and countryCode with the fixed "kdt_account_captcha" key; progress shows on
     * subscribe and hides on terminate, which RxJava runs on both completion and error.
     */
    private void sendCaptcha() {
        if (NetworkUtil.isNetworkUnavailableWithToast(getActivity())) {
            return;
        }
        ZanAccount.services().getService(CaptchaAPI.class)
                .fetchCaptcha(phone, "kdt_account_captcha", countryCode)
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
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        final Boolean result = (Boolean)o;
                        onCaptchaSent(result);
                    }
                    // Performs the same step-2 transition as showCheckCodeSent in initSmsAction.
                    public void onCaptchaSent(Boolean cellphoneCaptchaResult) {
                        resendContainer.setVisibility(View.GONE);
                        waitText.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                        TCAgent.onEvent(getActivity(), "join_send_checkcode_success");
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.register_step_next);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                step1Layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        step2Layout.setVisibility(View.VISIBLE);
                        step2Layout.startAnimation(animation);
                        registerStep = 2;
                        codeInput.setText("");
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        final Throwable t = (Throwable) o;
                        onCaptchaError(t);
                    }
                    public void onCaptchaError(Throwable t) {
                        // If ErrorHandler.handle throws an ApiException, code 50100 gets a
                        // three-button dialog and any other code a toast of its message; any other
                        // Throwable is only printed.
                        try {
                            ErrorHandler.handle(t);
                        } catch (ApiException e) {
                            if (e.code == 50100) {
                                DialogUtils.createWithMessage(getActivity(), R.string.register_mobile_already_exist_msg)
                                        .setPositiveButton(R.string.register_mobile_already_exist_ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    @Instrumented
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        VdsAgent.onClick(this, dialog, which);
                                                        // The trimmed account text is saved to UserInfoStore
                                                        // before NewLoginActivity starts, and then this
                                                        // activity finishes.
                                                        UserInfoStore.getInstance().setAccount(VdsAgent.trackEditTextSilent(accountInput).toString().trim());
                                                        Intent intent = new Intent(getActivity(), com.dornevik.wxd.account.ui.NewLoginActivity.class);
                                                        startActivity(intent);
                                                        getActivity().finish();
                                                    }
                                                })
                                        .setNegativeButton(R.string.look_for_password, new DialogInterface.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                VdsAgent.onClick(this, dialog, which);
                                                // Opens the password-recovery URL from resources
                                                // with no access token added and auto logout off,
                                                // then finishes this activity.
                                                String url = getActivity().getResources().getString(R.string.forget_pwd_url);
                                                WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(url)
                                                        .setAutoAddAccessToken(false).setAutoLogout(false));
                                                getActivity().finish();
                                            }
                                        })
                                        .setNeutralButton(R.string.cancel, null)
                                        .show();
                            } else {
                                ToastUtils.show(getActivity(), e.getMessage());
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns registerStep after the move. From 2 it only shows a dialog and returns 2 at once,
     * because the step drops to 1 later, when the restart button is pressed. From 3 it slides back
     * and returns 2, from 1 it returns 0, and 0 matches no case and stays 0.
     */
    public int goBack() {
        Animation animation;
        switch (registerStep) {
            case 2:
                DialogUtils.create(getActivity(), R.string.register_verification_goback_confirm)
                        .setTitle(R.string.register_verification_goback)
                        .setPositiveButton(R.string.register_verification_restart, new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // The back animation runs on step 2: step 1 is shown when it
                                // starts and step 2 hidden when it ends.
                                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.register_step_back);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        step1Layout.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        step2Layout.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                step2Layout.startAnimation(animation);
                                registerStep = 1;
                            }
                        })
                        .setNegativeButton(R.string.register_verification_wait, null)
                        .show();
                break;
            case 3:
                // Step 2 is shown at the start of the slide and step 3 hidden at its end, leaving
                // the code field as it was.
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.register_step_back);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        step2Layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        step3Layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                step3Layout.startAnimation(animation);
                registerStep = 2;
                break;
            case 1:
                registerStep = 0;
                break;

        }
        return registerStep;
    }

    /**
     * Both arguments must be non-empty or the call is ignored and the previous country stays. The
     * display line reads this.countryCode because the parameter has the same name.
     */
    public void setCountry(String country, String countryCode) {
        if (!StringUtils.isEmpty(country) && !StringUtils.isEmpty(countryCode)) {
            this.defaultCountryName = country;
            this.countryCode = countryCode;
            countrySelectedText.setText(TextJoiner.join(defaultCountryName, this.countryCode));
        }
    }
}
