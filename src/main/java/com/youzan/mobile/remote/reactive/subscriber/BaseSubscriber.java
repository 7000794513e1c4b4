/*
 * Subscriber base that turns every error into an ApiException and passes it to onFailure. It holds
 * its Context only weakly, so a pending request does not keep the context alive.
 */
package com.youzan.mobile.remote.reactive.subscriber;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.remote.RemoteResourceIds;
import com.youzan.mobile.remote.response.ApiException;

import java.lang.ref.WeakReference;

import rx.Subscriber;

@Deprecated
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private WeakReference<Context> contextRef;

    public BaseSubscriber(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    public abstract void onFailure(ApiException e);

    @Override
    public void onError(Throwable e) {
        // Errors that arrive after the context has been collected are dropped without calling
        // onFailure.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Other throwables are wrapped with code 0 and kept as the cause. An empty or missing
        // message falls back to the generic request-failed string.
        if (e == null || !(e instanceof ApiException)) {
            String msg = e == null || TextUtils.isEmpty(e.getMessage())
                    ? context.getString(RemoteResourceIds.RemoteStringIds.zan_remote_request_failed)
                    : e.getMessage();
            e = new ApiException(msg, 0, e);
        }

        onFailure((ApiException) e);
    }

    @Override
    public void onCompleted() {
    }
}
