/*
 * Runs an SMS registration through the presenter and reports the RegisterResult or the failure to
 * the callback. BehaviorActionTransformer fires the start and end action hooks around the request.
 */
package com.youzan.mobile.account.behavior;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.youzan.mobile.account.error.RegisterErrorException;
import com.youzan.mobile.account.model.login.RegisterResult;
import com.youzan.mobile.account.ui.BehaviorPresenter;

import io.reactivex.functions.Consumer;

public final class RegisterAction extends BaseBehaviorAction<CommonSource, RegisterResult> {

    /**
     * Turns off the behavior check that BaseBehaviorAction enables by default.
     */
    @Override
    public boolean behaviorCheckEnable() {
        return false;
    }

    public RegisterAction(
            @NonNull CommonSource source,
            @NonNull BehaviorCallback<RegisterResult> callback
    ) {
        super(source, callback);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCheckSuccess(@NonNull BehaviorPresenter presenter) {
        // The source is handed to registerBySms, and every RegisterResult emitted is forwarded to
        // onSucceed.
        presenter.registerBySms(getSource())
                .compose(new BehaviorActionTransformer<>(getCallback()))
                .subscribe(new Consumer<RegisterResult>() {
                    @Override
                    public final void accept(RegisterResult it) {
                        getCallback().onSucceed(it);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        it.printStackTrace();
                        // A RegisterErrorException supplies its own code as the failure type. Any
                        // other error goes through dealFail.
                        if (it instanceof RegisterErrorException) {
                            getCallback().onFailed(((RegisterErrorException) it).getCode(), it);
                        } else {
                            dealFail(it);
                        }
                    }
                });
    }
}
