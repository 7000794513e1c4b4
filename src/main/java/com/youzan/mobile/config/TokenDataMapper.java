/*
 * Unwraps an AccessTokenResponse into its AccessTokenData for an Rx map step, using one shared
 * instance that keeps no state.
 */
package com.youzan.mobile.config;

import com.youzan.mobile.config.remote.AccessTokenResponse;

import rx.functions.Func1;

final class TokenDataMapper<T,R> implements Func1<T,R> {
    public static final TokenDataMapper INSTANCE = new TokenDataMapper<>();

    public final AccessTokenResponse.AccessTokenData extractData(AccessTokenResponse event) {
        return event.getData();
    }

    @Override
    public R call(T t) {
        // The casts are unchecked, so any input that is not an AccessTokenResponse throws
        // ClassCastException here.
        return (R)extractData((AccessTokenResponse)t);
    }

}
