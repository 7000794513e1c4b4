/*
 * Callback for ApiClient sends. onData is a no-op to override, and a true result from
 * handleResponse stops WxdApi's default error handling from running.
 */
package com.dornevik.wxd.common.base;

import com.dornevik.wxd.common.network.response.ResultStatus;
import com.youzan.http.GenericCallback;

/**
 * 统一默认处理所有api的 error_response
 */
public abstract class ApiCallback<T> extends GenericCallback<T> {
    /**
     * 是否已经处理错误
     *
     * @return false:未处理错误, 继续调用默认错误处理回调
     */
    public boolean handleResponse(ResultStatus resultStatus) {
        return false;
    }

    @Override
    public void onData(T data, int id) {

    }
}
