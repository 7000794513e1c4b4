/*
 * Moves subscription work, such as the network call, onto the io thread pool and delivers results
 * and errors on the Android main thread. The raw call method lets it be used with compose.
 */
package com.youzan.mobile.remote.reactive.transformer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class SchedulerTransformer<T> implements Observable.Transformer {

    @Override
    public Object call(Object o) {
        return applySchedulers((Observable) o);
    }

    public Observable<T> applySchedulers(Observable<T> repsonseObservable) {
        return repsonseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
