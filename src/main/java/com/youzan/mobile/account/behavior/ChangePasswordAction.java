/*
 * Runs a password rewrite by SMS through the presenter and reports the outcome to the callback. It
 * wraps the request with BehaviorActionTransformer so the start and end hooks fire.
 */
package com.youzan.mobile.account.behavior;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.youzan.mobile.account.error.ChangePasswordErrorException;
import com.youzan.mobile.account.model.login.ChangePasswordResult;
import com.youzan.mobile.account.ui.BehaviorPresenter;

import io.reactivex.functions.Consumer;

public final class ChangePasswordAction
        extends BaseBehaviorAction<CommonSource, ChangePasswordResult> {

    /**
     * The behavior check is turned off for this action, unlike the default in BaseBehaviorAction.
     */
    @Override
    public boolean behaviorCheckEnable() {
        return false;
    }

    public ChangePasswordAction(
            @NonNull CommonSource source,
            @NonNull BehaviorCallback<ChangePasswordResult> callback
    ) {
        super(source, callback);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCheckSuccess(@NonNull BehaviorPresenter presenter) {
        // The whole source goes to reWriteBySms. Start and end hooks wrap the call, and each
        // emitted result goes to onSucceed.
        presenter.reWriteBySms(getSource())
                .compose(new BehaviorActionTransformer<>(getCallback()))
                .subscribe(new Consumer<ChangePasswordResult>() {
                    @Override
                    public final void accept(ChangePasswordResult it) {
                        getCallback().onSucceed(it);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        it.printStackTrace();
                        // A ChangePasswordErrorException passes its own code through as the
                        // failure type. Every other error gets one of the generic types 2 to 5
                        // from dealFail.
                        if (it instanceof ChangePasswordErrorException) {
                            getCallback().onFailed(((ChangePasswordErrorException) it).getCode(), it);
                        } else {
                            dealFail(it);
                        }
                    }
                });
    }
}
