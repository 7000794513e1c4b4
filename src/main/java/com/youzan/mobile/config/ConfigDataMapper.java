/*
 * Unwraps a ConfigResponse into its ConfigData for an Rx map step, using one shared instance that
 * keeps no state.
 */
package com.youzan.mobile.config;

import com.youzan.mobile.config.remote.ConfigResponse;

import rx.functions.Func1;

final class ConfigDataMapper<T,R> implements Func1<T,R> {
    public static final ConfigDataMapper INSTANCE = new ConfigDataMapper<>();


    public final ConfigResponse.ConfigData extractData(ConfigResponse event) {
        return event.getData();
    }

    @Override
    public R call(T t) {
        // The casts are unchecked, so any input that is not a ConfigResponse throws
        // ClassCastException here.
        return (R)extractData((ConfigResponse)t);
    }
}
