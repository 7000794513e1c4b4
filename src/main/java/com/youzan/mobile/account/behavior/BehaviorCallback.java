/*
 * Receives the stages of one verified action: verification start and end, action start and end,
 * then onSucceed or onFailed.
 */
package com.youzan.mobile.account.behavior;

import android.support.annotation.NonNull;

public interface BehaviorCallback<T> {

    void onStartVerify();

    void onEndVerify();

    void onStartAction();

    void onEndAction();

    /**
     * type is either a code from a typed account exception or one of 1 to 5 from
     * BaseBehaviorAction.
     */
    void onFailed(int type, @NonNull Throwable throwable);

    void onSucceed(@NonNull T result);

}
