/*
 * Chains two steps for Retrofit response streams. First it subscribes on the io scheduler and
 * observes on the main thread. Then ResponseErrorMapper unwraps each Response into its
 * BaseResponse body or an ApiException.
 */
package com.youzan.mobile.remote.reactive.transformer;

import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import retrofit2.Response;

import rx.Observable;

@Deprecated
public class ErrorHandlingTransformer<R extends BaseResponse>
        implements Observable.Transformer {

    private Context context;

    @Override
    public Object call(Object o) {
        return transform((Observable) o);
    }

    public ErrorHandlingTransformer(Context context) {
        this.context = context;
    }

    public Observable<R> transform(Observable<Response<R>> responseObservable) {
        // Because observeOn comes first, the error mapping and any login broadcast run on the main
        // thread.
        return responseObservable
                .compose(new SchedulerTransformer<Response<R>>())
                .compose(new ResponseErrorMapper<>(context));
    }
}
