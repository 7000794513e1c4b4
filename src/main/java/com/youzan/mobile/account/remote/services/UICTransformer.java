/*
 * Turns an RxJava 1 stream of Retrofit responses wrapping an SSOResponse into a stream of its
 * payload. The request is subscribed on the io scheduler and results are delivered on the Android
 * main thread. Each response is then checked for HTTP success, a body and a non-null data field.
 * Any failure is thrown inside map, so subscribers receive it through onError and get no value.
 */
package com.youzan.mobile.account.remote.services;

import android.content.Context;

import com.youzan.mobile.account.uic.SSOResponse;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public final class UICTransformer<T> implements Observable.Transformer<Response<SSOResponse<T>>, T> {

    public UICTransformer(Context context) {
    }

    /**
     * Subscribes on io, observes on the main thread and unwraps the SSO payload,
     * failing on an unsuccessful response, a missing body or missing data.
     */
    @Override
    public Observable<T> call(final Observable<Response<SSOResponse<T>>> upstream) {
        // Because observeOn comes before map, the unwrapping and its exceptions run on the main
        // thread.
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new rx.functions.Func1<Response<SSOResponse<T>>, T>() {
                    @Override
                    public T call(final Response<SSOResponse<T>> it) {
                        // A non-2xx status, say 500, fails with an HttpException that holds the
                        // response, so callers can read its code.
                        if (!it.isSuccessful()) {
                            throw new HttpException(it);
                        }
                        // A successful status with no parsed body fails with a fixed message.
                        if (it.body() == null) {
                            throw new RuntimeException("com.youzan.mobile.account.remote.services.UICTransformer: body null");
                        }
                        T data = it.body().data;
                        if (data != null) {
                            return data;
                        } else {
                            // The server's errMessage is preferred; a 200 reply with null data and
                            // null errMessage fails with the fixed "data null" text.
                            String errMessage =  it.body().errMessage == null ?
                                    "com.youzan.mobile.account.remote.services.UICTransformer: data null"
                                    :it.body().errMessage;
                            throw new RuntimeException(errMessage);
                        }
                    }
                });
    }


}
