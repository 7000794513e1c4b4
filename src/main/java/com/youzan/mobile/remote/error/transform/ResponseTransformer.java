package com.youzan.mobile.remote.error.transform;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import d.a.l;
import d.a.q;
import d.a.r;

import retrofit2.Response;

/**
 * Standard pipeline for API calls: switch threads first, then unwrap errors, so ApiException
 * reaches subscribers on the observe-on scheduler.
 */
public class ResponseTransformer<R extends BaseResponse> implements r<Response<R>, R> {
    private Context context;

    public ResponseTransformer(Context context) {
        this.context = context;
    }

    @Override
    public q<R> apply(l<Response<R>> upstream) {
        return upstream
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorResponseTransformer<>(context));
    }
}
