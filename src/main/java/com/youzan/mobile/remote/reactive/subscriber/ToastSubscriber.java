/*
 * Handles failures by showing a short toast with the formatted message and code, e.g. "Request
 * failed(40010)". It shows nothing once the weakly held context has been collected.
 */
package com.youzan.mobile.remote.reactive.subscriber;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.mobile.remote.message.ErrorMessageFormatter;
import com.youzan.mobile.remote.response.ApiException;

@Deprecated
public abstract class ToastSubscriber<T> extends BaseSubscriber<T> {

    public ToastSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onFailure(ApiException e) {
        Context context = getContext();
        if (context != null) {
            Toast toast = Toast.makeText(context, ErrorMessageFormatter.format(e), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }
}
