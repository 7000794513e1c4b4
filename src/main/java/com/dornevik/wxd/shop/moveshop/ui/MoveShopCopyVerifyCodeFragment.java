/*
 * First step of the shop move. When the view is created it requests a token from the server and
 * shows it as the captcha text, and the action button copies that text to the clipboard. If the
 * request fails, retryPending makes the same button re-request instead, until a request succeeds.
 * The hosting activity reads the shown text through getCaptcha when it moves to the verify step.
 */
package com.dornevik.wxd.shop.moveshop.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.CarmenResponse;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.moveshop.api.MoveShopApi;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 同步商品步骤1
 * 获取验证码并复制到剪贴板
 */
public class MoveShopCopyVerifyCodeFragment extends BaseFragment implements View.OnClickListener{

    View copyCaptchaView;
    View copyDotView;
    TextView captchaText;
    Button actionButton;
    MoveShopApi api;
    /**
     * True after a failed fetch; decides whether the action button retries or copies.
     */
    boolean retryPending;

    public static MoveShopCopyVerifyCodeFragment newInstance() {
        Bundle args = new Bundle();
        MoveShopCopyVerifyCodeFragment fragment = new MoveShopCopyVerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so the service exists before onViewCreated issues the first request.
        if (api == null) {
            api = ServiceProvider.create(MoveShopApi.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_copy_verifycode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        copyCaptchaView = view.findViewById(R.id.tv_copy_captcha);
        copyDotView = view.findViewById(R.id.dot_copy_captcha);
        captchaText = (TextView) view.findViewById(R.id.tv_captcha);
        actionButton = (Button)view.findViewById(R.id.btn_action);

        // Marks the copy step indicator and its dot as selected.
        copyCaptchaView.setSelected(true);
        copyDotView.setSelected(true);

        actionButton.setOnClickListener(this);

        // Each view creation, including after recreation, fetches a new token.
        requestCaptcha();
    }

    private void requestCaptcha() {
        api.fetchToken().compose(new ErrorHandlingTransformer(getActivity()))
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
                .map(new Func1<Object, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call(Object o) {
                        CarmenResponse<Map<String, Object>> response =
                                (CarmenResponse<Map<String, Object>>) o;
                        return response.response;
                    }
                })
                .subscribe(new Action1<Map<String, Object>>() {
                               @Override
                               public void call(Map<String, Object> map) {
                                   // The captcha is the data entry of that map; a missing key
                                   // gives null, which the TextView shows as empty text.
                                   String code = (String)map.get("data");
                                   captchaText.setText(code);
                                   retryPending = false;
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure the button is relabelled for retry and the flag is
                                // set, so the next tap fetches again.
                                actionButton.setText(R.string.retry);
                                ToastUtils2.show(R.string.net_error);
                                retryPending = true;
                            }
                        });
    }

    private void copyCaptchaToClipboard() {
        ClipboardManager clipboard = (ClipboardManager)getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever the captcha view currently shows, even if no fetch has succeeded.
        ClipData clip = ClipData.newPlainText("验证码", captchaText.getText());
        clipboard.setPrimaryClip(clip);
        ToastUtils2.show(R.string.captcha_code_saved);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks are matched by view identity against the action button.
        if (v == actionButton) {
            if (retryPending) {
                requestCaptcha();
            } else {
                copyCaptchaToClipboard();
            }
        }
    }

    /**
     * Called by the hosting activity; it needs the view to exist, because captchaText is set only
     * in onViewCreated.
     */
    public String getCaptcha() {
        return captchaText.getText().toString();
    }
}
