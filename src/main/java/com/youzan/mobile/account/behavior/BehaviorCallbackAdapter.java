/*
 * Gives empty start and end hooks, so callbacks implement only onFailed and onSucceed; because of
 * @CallSuper, overrides must call super.
 */
package com.youzan.mobile.account.behavior;

import android.support.annotation.CallSuper;

public abstract class BehaviorCallbackAdapter<T> implements BehaviorCallback<T> {

    @CallSuper
    @Override
    public void onStartVerify() {
    }

    @CallSuper
    @Override
    public void onEndVerify() {
    }

    @CallSuper
    @Override
    public void onStartAction() {

    }

    @CallSuper
    @Override
    public void onEndAction() {
    }

}
