/*
 * Applies the standard handling to a retrofit call stream: it sets the threads first, then unwraps
 * the body and maps errors. Because observeOn comes before the mapping, the unwrap and any
 * ApiException it throws run on the main thread.
 */
package com.youzan.mobile.remote.error.transform;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import retrofit2.Response;

public class ResponseTransformer<R extends BaseResponse> implements ObservableTransformer<Response<R>, R> {
    /**
     * A strong reference, passed to a new ErrorResponseTransformer on every apply.
     */
    private Context context;

    public ResponseTransformer(Context context) {
        this.context = context;
    }

    @Override
    public ObservableSource<R> apply(Observable<Response<R>> upstream) {
        return upstream
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorResponseTransformer<>(context));
    }
}
