package com.dornevik.wxd.common.utils;

import com.youzan.mobile.remote.response.ApiException;

/**
 * 统一处理请求失败：接口失败以 {@link ApiException}（带错误码）重新抛出，其他异常原样抛出，
 * 由调用者按类型分别处理。
 */
public class ErrorHandler {

    public static void handle(Throwable t) throws Throwable {
        if (t == null) {
            return;
        }
        if (t instanceof ApiException) {
            throw t;
        }
        if (t instanceof retrofit2.HttpException) {
            retrofit2.HttpException e = (retrofit2.HttpException) t;
            throw new ApiException(e.message(), e.code(), e);
        }
        throw t;
    }

    public static void handleError(Throwable t) throws Throwable {
        handle(t);
    }

    public static void rethrow(Throwable t) throws Throwable {
        handle(t);
    }
}
