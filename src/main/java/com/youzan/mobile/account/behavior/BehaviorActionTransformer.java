/*
 * Wraps an action's request so the callback hears when it starts and ends. The transformer is
 * applied with compose to each request in the actions.
 */
package com.youzan.mobile.account.behavior;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class BehaviorActionTransformer<T> implements ObservableTransformer<T, T> {

    private final BehaviorCallback<T> callback;

    public BehaviorActionTransformer(BehaviorCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // onStartAction fires at subscription, before upstream emits. doFinally then calls
        // onEndAction once, after completion, error or disposal. Because doFinally runs after the
        // downstream handlers, onEndAction comes after the action's onSucceed or onFailed.
        return upstream.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public final void accept(Disposable it) {
                Log.d("BehaviorAction", "onStartAction");
                callback.onStartAction();
            }
        }).doFinally(new Action() {
            @Override
            public final void run() {
                Log.d("BehaviorAction", "onEndAction");
                callback.onEndAction();
            }
        });
    }

}
