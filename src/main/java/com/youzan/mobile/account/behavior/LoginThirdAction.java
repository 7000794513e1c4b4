/*
 * Runs a third-party login through the presenter and hands the ThirdLoginResult or the failure to
 * the callback. The request is bracketed by the start and end action hooks.
 */
package com.youzan.mobile.account.behavior;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.youzan.mobile.account.error.LoginErrorException;
import com.youzan.mobile.account.model.login.ThirdLoginResult;
import com.youzan.mobile.account.ui.BehaviorPresenter;

import io.reactivex.functions.Consumer;

public final class LoginThirdAction extends BaseBehaviorAction<ThirdLoginSource, ThirdLoginResult> {

    /**
     * Behavior check is off for this action.
     */
    @Override
    public boolean behaviorCheckEnable() {
        return false;
    }

    public LoginThirdAction(
            @NonNull ThirdLoginSource source,
            @NonNull BehaviorCallback<ThirdLoginResult> callback
    ) {
        super(source, callback);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCheckSuccess(@NonNull BehaviorPresenter presenter) {
        // loginByThird gets the source with the third-party type and details map. Each result
        // emitted goes to onSucceed.
        presenter.loginByThird(getSource())
                .compose(new BehaviorActionTransformer<>(getCallback()))
                .subscribe(new Consumer<ThirdLoginResult>() {
                    @Override
                    public final void accept(ThirdLoginResult it) {
                        getCallback().onSucceed(it);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        it.printStackTrace();
                        // A LoginErrorException passes its code through as the failure type. Every
                        // other error is sorted by dealFail into types 2 to 5.
                        if (it instanceof LoginErrorException) {
                            getCallback().onFailed(((LoginErrorException) it).getCode(), it);
                        } else {
                            dealFail(it);
                        }
                    }
                });
    }
}
