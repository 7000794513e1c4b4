package com.dornevik.wxd.common.base;

/**
 * Receives data loaded by a service.
 */
public interface DataCallback<T> {
    void onData(T data, int statusCode);
}
