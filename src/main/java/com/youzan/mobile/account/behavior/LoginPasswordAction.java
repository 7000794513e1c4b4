/*
 * Runs a password login through the presenter and reports the result or failure to the callback.
 * It is one of the actions that does not override behaviorCheckEnable, so it keeps the base
 * default of true.
 */
package com.youzan.mobile.account.behavior;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.youzan.mobile.account.error.LoginErrorException;
import com.youzan.mobile.account.error.PasswordErrorException;
import com.youzan.mobile.account.model.login.LoginResult;
import com.youzan.mobile.account.ui.BehaviorPresenter;

import io.reactivex.functions.Consumer;

public final class LoginPasswordAction extends BaseBehaviorAction<CommonSource, LoginResult> {

    public LoginPasswordAction(
            @NonNull CommonSource source,
            @NonNull BehaviorCallback<LoginResult> callback
    ) {
        super(source, callback);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCheckSuccess(@NonNull BehaviorPresenter presenter) {
        // loginByPassword reads the password from the source. BehaviorActionTransformer brackets
        // the call with onStartAction and onEndAction.
        presenter.loginByPassword(getSource())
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
                        // PasswordErrorException is tested before LoginErrorException, and each
                        // passes its own code. Other errors map to types 2 to 5 in dealFail.
                        if (it instanceof PasswordErrorException) {
                            getCallback().onFailed(((PasswordErrorException) it).getCode(), it);
                        } else if (it instanceof LoginErrorException) {
                            getCallback().onFailed(((LoginErrorException) it).getCode(), it);
                        } else {
                            dealFail(it);
                        }
                    }
                });
    }
}
