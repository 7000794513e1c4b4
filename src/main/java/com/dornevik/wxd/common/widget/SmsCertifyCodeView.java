/*
 * A composite row of a verification-code EditText and a request-button TextView; it asks the
 * account service for an SMS code, then locks the button behind a 60-second countdown. Nothing is
 * wired in the constructor: init, refresh or setMobileAndBiz must run initRequestButton, which
 * builds the timer, the press-colour feedback and the click handler. A click resolves the number
 * (MobileProvider first, then the stored mobile), lets MobileAvailableCheck veto it, rejects empty
 * values and calls requestCaptcha. Success disables the button and starts the countdown, whose
 * onFinish re-enables it. codeSent records the last outcome.
 */
package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;

import rx.functions.Action1;

/**
 * 验证码输入框
 */
public class SmsCertifyCodeView extends LinearLayout implements View.OnClickListener {

    public static String accountType = "account_type";
    private Context context;
    private EditText codeEditText;
    private TextView requestCodeButton;

    private String requestingText;

    private CountDownTimer countDownTimer;

    /**
     * Defaults to an empty string, so a request made before setBiz or setMobileAndBiz sends an
     * empty biz rather than null.
     */
    private String biz = "";

    private String mobile;

    public void setSmsListener(MobileProvider smsListener) {
        this.smsListener = smsListener;
    }

    private MobileProvider smsListener;

    private MobileAvailableCheck mobileAvailableCheck;

    private boolean hasMobileInfo = false;

    private boolean codeSent = false;

    /**
     * Never assigned in this class, so it stays null and initRequestButton always installs its own
     * click handler.
     */
    private View.OnClickListener clickListener;

    public SmsCertifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated without attaching so that addView adds it as the single child; its layout
        // params are still generated against this parent.
        View view = LayoutInflater.from(this.context).inflate(R.layout.sms_certify_code_input_layout, this, false);
        requestCodeButton = (TextView) view.findViewById(R.id.sms_certify_code_request_code);
        codeEditText = (EditText) view.findViewById(R.id.sms_certify_code_input_edt);
        addView(view);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == requestCodeButton && hasMobileInfo) {
            // TODO 封装控件，用户看不见点击事件
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        codeEditText.addTextChangedListener(watcher);
    }

    public void refresh() {
        initRequestButton();
    }

    public void init() {
        refresh();
    }

    public void setMobileAndBiz(String mobile, String biz) {
        this.mobile = mobile;
        this.biz = biz;
        hasMobileInfo = true;
        initRequestButton();
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setMobileInfo(String mobile) {
        this.mobile = mobile;
        hasMobileInfo = true;
    }

    private void initRequestButton() {
        requestingText = context.getResources().getString(R.string.requesting);

        // 60 s in total with 1 s ticks. onTick shows whole seconds left by integer division, e.g.
        // 42700 ms remaining formats as 42. Each call replaces the previous timer object.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                requestCodeButton.setText(String.format(requestingText, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                requestCodeButton.setText(R.string.get_verification_code);
                requestCodeButton.setClickable(true);
                requestCodeButton.setOnTouchListener(touchListener);
                requestCodeButton.setTextColor(context.getResources().getColor(R.color.button_view_text_color_tip));
            }
        };
        // Press feedback is attached up front; the success handler removes it during the countdown
        // and onFinish restores it.
        requestCodeButton.setOnTouchListener(touchListener);
        if (clickListener == null) {
            requestCodeButton.setOnClickListener(new OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (null != smsListener) {
                        // A provider overrides whatever mobile was stored, and an empty answer
                        // from it stops here with a toast.
                        mobile = smsListener.getMobile();
                        if (TextUtils.isEmpty(mobile)) {
                            ToastUtils2.show(R.string.return_mobile_no_empty);
                            return;
                        }
                    }
                    // The check vetoes silently here; any message to the user is up to the
                    // implementation.
                    if (null != mobileAvailableCheck && !mobileAvailableCheck.isAvailable(mobile)) {
                        return;
                    }
                    // Catches the case with no provider where neither setter supplied a number.
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtils2.show(R.string.return_mobile_no_empty);
                        return;
                    }

                    requestCaptcha(mobile, biz);
                }
            });
        }
    }

    /**
     * 请求验证码
     *
     * @param mobile
     * @param biz
     */
    public void requestCaptcha(String mobile, String biz) {
        // Sends the mobile, the biz and the stored country code. The first action receives the
        // service's accept or refuse result and the second receives any error.
        ZanAccount.services().getService(CaptchaAPI.class).
                fetchCaptcha(mobile, biz, UserInfoStore.getInstance().getCountryCode())
                .subscribe(
                        new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                handleCaptchaResult(aBoolean);
                            }

                            public void handleCaptchaResult(Boolean aBoolean) {
                                if (aBoolean) {
                                    // The button is made unclickable and loses its touch feedback,
                                    // so no second request can start until onFinish restores both.
                                    requestCodeButton.setClickable(false);
                                    requestCodeButton.setOnTouchListener(null);
                                    countDownTimer.start();
                                    requestCodeButton.setTextColor(context.getResources().getColor(R.color.create_team_sms_code_wait));
                                    codeSent = true;
                                } else {
                                    ToastUtils2.show(R.string.send_verification_code_failed);
                                    codeSent = false;
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleCaptchaError(throwable);
                            }

                            public void handleCaptchaError(Throwable throwable) {
                                ToastUtils2.show(throwable.getMessage());
                                codeSent = false;
                            }
                        }
                );

        // Stores the biz actually used, so later button clicks send the same value.
        this.biz = biz;
    }

    public String getText() {
        return VdsAgent.trackEditTextSilent(codeEditText).toString();
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN greys the label and UP or CANCEL restores the tip colour; returning
            // false lets the click still be handled.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    requestCodeButton.setTextColor(Color.parseColor("#CCCCCC"));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    requestCodeButton.setTextColor(context.getResources().getColor(R.color.button_view_text_color_tip));
                    break;
            }
            return false;
        }
    };

    public void setMobileAvailableCheck(MobileAvailableCheck mobileAvailableCheck) {
        this.mobileAvailableCheck = mobileAvailableCheck;
    }

    public interface MobileAvailableCheck {
        boolean isAvailable(String mobile);
    }

    public interface MobileProvider {
        String getMobile();
    }
}
