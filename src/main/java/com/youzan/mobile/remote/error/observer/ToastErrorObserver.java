/*
 * Reports each ApiException as a short toast whose text comes from ErrorMessageFormatter, and
 * leaves onNext to subclasses. Nothing is shown once the Context has been collected, since the
 * base class skips onApiError in that case.
 */
package com.youzan.mobile.remote.error.observer;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.mobile.remote.message.ErrorMessageFormatter;
import com.youzan.mobile.remote.response.ApiException;

public abstract class ToastErrorObserver<T> extends ContextErrorObserver<T> {
    public ToastErrorObserver(Context context) {
        super(context);
    }

    @Override
    public void onApiError(ApiException exception) {
        Context context = getContext();
        if (context != null) {
            Toast toast = Toast.makeText(context, ErrorMessageFormatter.format(exception), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
        }
    }
}
