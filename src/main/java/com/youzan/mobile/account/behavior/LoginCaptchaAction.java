/*
 * Runs an SMS-code login through the presenter and reports the LoginResult or the failure to the
 * callback. Start and end action hooks surround the request through BehaviorActionTransformer.
 */
package com.youzan.mobile.account.behavior;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.youzan.mobile.account.error.LoginErrorException;
import com.youzan.mobile.account.model.login.LoginResult;
import com.youzan.mobile.account.ui.BehaviorPresenter;

import io.reactivex.functions.Consumer;

public final class LoginCaptchaAction extends BaseBehaviorAction<CommonSource, LoginResult> {

    /**
     * Opts out of the behavior check that BaseBehaviorAction enables by default.
     */
    @Override
    public boolean behaviorCheckEnable() {
        return false;
    }

    public LoginCaptchaAction(
            @NonNull CommonSource source,
            @NonNull BehaviorCallback<LoginResult> callback
    ) {
        super(source, callback);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCheckSuccess(@NonNull BehaviorPresenter presenter) {
        // The source, with its phone, country code and captcha, goes to loginBySms. Each result is
        // passed to onSucceed.
        presenter.loginBySms(getSource())
                .compose(new BehaviorActionTransformer<>(getCallback()))
                .subscribe(new Consumer<LoginResult>() {
                    @Override
                    public final void accept(LoginResult it) {
                        getCallback().onSucceed(it);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        it.printStackTrace();
                        // Login errors carry their own code into onFailed. Anything else falls to
                        // dealFail's generic types.
                        if (it instanceof LoginErrorException) {
                            getCallback().onFailed(((LoginErrorException) it).getCode(), it);
                        } else {
                            dealFail(it);
                        }
                    }
                });
    }
}
