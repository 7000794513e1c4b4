/*
 * Fetches a captcha from the server when its view is created and shows it for the user to copy.
 * The action button copies the shown text to the clipboard, or reruns the request after a failed
 * fetch; captchaFailed decides which. MoveShopActivity reads the shown captcha through getCaptcha
 * when it moves to the verify step.
 */
package com.dornevik.wxd.business.moveshop.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseFragment;
import com.dornevik.wxd.business.moveshop.api.MoveShopApi;
import com.dornevik.wxd.medium.remote.CarmenResponse;
import com.dornevik.wxd.medium.utils.ToastUtils2;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;
import retrofit2.Retrofit;

public class MoveShopCopyVerifyCodeFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.tv_captcha)
    TextView textViewCaptcha;
    @BindView(R.id.btn_action)
    Button btnAction;
    @BindViews({
            R.id.tv_copy_captcha,
            R.id.dot_copy_captcha})
    List<View> stepViews;

    /**
     * Created in onAttach once per fragment instance, after injection has set retrofit.
     */
    MoveShopApi shopApi;

    /**
     * Set by the two result handlers; it decides what the action button does.
     */
    boolean captchaFailed;

    @Inject
    Retrofit retrofit;

    public static MoveShopCopyVerifyCodeFragment newInstance() {
        Bundle args = new Bundle();
        MoveShopCopyVerifyCodeFragment fragment = new MoveShopCopyVerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection must come before the retrofit.create call below.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        if (shopApi == null) {
            shopApi = retrofit.create(MoveShopApi.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_copy_verifycode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // Marks the copy-captcha text and dot as selected.
        ButterKnife.apply(stepViews, new ButterKnife.Action<View>() {
            @Override
            public void apply(View view, int index) {
                view.setSelected(true);
            }
        });

        requestCaptcha();
    }

    @SuppressWarnings("unchecked")
    private void requestCaptcha() {
        // The chain gets a RemoteTransformer and the show-loading and hide-loading callbacks. A
        // mapping then takes the CarmenResponse's response field as a Map. Last come showCaptcha
        // and showCaptchaError.
        shopApi.fetchCaptcha()
                .a(new RemoteTransformer(getActivity()))
                .a(this::retryRequest)
                .b(this::reloadCaptcha)
                .b((CarmenResponse response) -> (Map) response.response)
                .a(this::showCaptcha, this::showCaptchaError);
    }

    void retryRequest() {
        showLoading();
    }

    void reloadCaptcha() {
        hideLoading();
    }

    void showCaptcha(Map result) {
        // The captcha is the Map's data entry, cast to String.
        String captcha = (String) result.get("data");
        textViewCaptcha.setText(captcha);
        captchaFailed = false;
    }

    void showCaptchaError(Throwable error) {
        // The button now reads retry, and the next tap fetches again.
        btnAction.setText(R.string.retry);
        ToastUtils2.show(R.string.net_error);
        captchaFailed = true;
    }

    @OnClick(R.id.btn_action)
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both the view binding and @OnClick route btn_action here; the check keeps other views
        // from acting.
        if (v == btnAction) {
            if (captchaFailed) {
                requestCaptcha();
            } else {
                copyCaptcha();
            }
        }
    }

    private void copyCaptcha() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text shown at this moment, under a fixed label.
        ClipData clip = ClipData.newPlainText("验证码", textViewCaptcha.getText());
        clipboardManager.setPrimaryClip(clip);
        ToastUtils2.show(R.string.captcha_code_saved);
    }

    public String getCaptcha() {
        // Returns whatever the captcha view shows at call time.
        return textViewCaptcha.getText().toString();
    }
}
