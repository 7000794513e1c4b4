package com.youzan.mobile.account.remote.services;

import android.content.Context;

import com.youzan.mobile.account.uic.SSOResponse;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.a.b.a_2;
import rx.e_2;
import rx.schedulers.Schedulers;

public final class UICTransformer<T> implements e_2.c_2<Response<SSOResponse<T>>, T> {

    public UICTransformer(Context context) {
    }

    /**
     * Subscribes on io, observes on the main thread and unwraps the SSO payload,
     * failing on an unsuccessful response, a missing body or missing data.
     */
    @Override
    public e_2<T> call(final e_2<Response<SSOResponse<T>>> upstream) {
        return upstream
                .b(Schedulers.io())
                .a(a_2.a())
                .c(new rx.c.e_2<Response<SSOResponse<T>>, T>() {
                    @Override
                    public T call(final Response<SSOResponse<T>> it) {
                        if (!it.isSuccessful()) {
                            throw new HttpException(it);
                        }
                        if (it.body() == null) {
                            throw new RuntimeException("com.youzan.mobile.account.remote.services.UICTransformer: body null");
                        }
                        T data = it.body().data;
                        if (data != null) {
                            return data;
                        } else {
                            String errMessage =  it.body().errMessage == null ?
                                    "com.youzan.mobile.account.remote.services.UICTransformer: data null"
                                    :it.body().errMessage;
                            throw new RuntimeException(errMessage);
                        }
                    }
                });
    }


}
