/*
 * Turns every stream error into an ApiException and passes it to onApiError, but only while the
 * weakly held Context is still alive; once it has been collected, errors are silently dropped.
 * Subclasses supply onNext and onApiError, and completion does nothing.
 */
package com.youzan.mobile.remote.error.observer;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.remote.RemoteResourceIds;
import com.youzan.mobile.remote.response.ApiException;

import java.lang.ref.WeakReference;

public abstract class ContextErrorObserver<T> extends io.reactivex.observers.DisposableObserver<T> {
    /**
     * Held weakly so that a pending request does not keep the Context alive after it has gone
     * away.
     */
    private WeakReference<Context> context;

    public ContextErrorObserver(Context context) {
        this.context = new WeakReference<>(context);
    }

    public Context getContext() {
        return context == null ? null : context.get();
    }

    @Override
    public void onError(Throwable throwable) {
        Context context = getContext();
        // The Context is checked first because the fallback message below is read from its
        // resources.
        if (context != null) {
            ApiException e;
            if (throwable != null && throwable instanceof ApiException) {
                e = (ApiException) throwable;
                onApiError(e);
            } else {
                String message;
                if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                    message = throwable.getMessage();
                } else {
                    message = context.getString(RemoteResourceIds.RemoteStringIds.zan_remote_request_failed);
                }
                // Non-API errors get code 0 and keep the original throwable as cause; the message
                // falls back to the request-failed string when the throwable is null or has an
                // empty message.
                e = new ApiException(message, 0, throwable);
                onApiError(e);
            }
        }
    }


    @Override
    public void onComplete() {
    }

    public abstract void onApiError(ApiException exception);
}
