/*
 * File callback for sendRequestWithHandler; returning true from handleResponse keeps WxdApi's
 * default error handling from running.
 */
package com.dornevik.wxd.common.base;

import com.dornevik.wxd.common.network.response.ResultStatus;
import com.youzan.http.FileCallback;

public abstract class ResponseHandler extends FileCallback {

    /**
     * 是否已经处理错误
     * @return false:未处理错误
     */
    public boolean handleResponse(ResultStatus resultStatus) {
        return false;
    }

}
