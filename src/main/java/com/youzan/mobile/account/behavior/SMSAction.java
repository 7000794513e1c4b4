/*
 * Sends an SMS code through the presenter and reports the result or failure to the callback. It
 * does not override behaviorCheckEnable, so the check stays on by the base default.
 */
package com.youzan.mobile.account.behavior;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.youzan.mobile.account.error.SmsErrorException;
import com.youzan.mobile.account.model.login.BaseAccountResult;
import com.youzan.mobile.account.ui.BehaviorPresenter;

import io.reactivex.functions.Consumer;

public final class SMSAction extends BaseBehaviorAction<SmsSource, BaseAccountResult> {

    public SMSAction(
            @NonNull SmsSource source, @NonNull BehaviorCallback<BaseAccountResult> callback
    ) {
        super(source, callback);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCheckSuccess(@NonNull BehaviorPresenter presenter) {
        // The source, including its SMS type, goes to sendSms. The start and end action hooks
        // bracket the request.
        presenter.sendSms(getSource())
                .compose(new BehaviorActionTransformer<>(getCallback()))
                .subscribe(new Consumer<BaseAccountResult>() {
                    @Override
                    public final void accept(BaseAccountResult it) {
                        getCallback().onSucceed(it);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        it.printStackTrace();
                        // An SmsErrorException passes its code through. Other errors get generic
                        // types 2 to 5 from dealFail.
                        if (it instanceof SmsErrorException) {
                            // The server code from the exception is used directly as the failure
                            // type.
                            getCallback().onFailed(((SmsErrorException) it).getCode(), it);
                        } else {
                            dealFail(it);
                        }
                    }
                });
    }
}
