/*
 * Rx error callback for the token request that writes a throwable's message to the Android error
 * log under the config center's tag.
 */
package com.youzan.mobile.config;

import android.text.TextUtils;
import android.util.Log;

import com.youzan.mobile.config.constants.ConfigKeys;

import rx.functions.Action1;

final class TokenErrorLogger<T> implements Action1<T> {
    public static final TokenErrorLogger INSTANCE = new TokenErrorLogger<>();

    @Override
    public void call(T t) {
        logError((Throwable)t);
    }

    public final void logError(Throwable throwable) {
        // A throwable that is null or has an empty message produces no log line.
        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
            Log.e(ConfigKeys.Companion.getCenterName(), throwable.getMessage());
        }
    }
}
