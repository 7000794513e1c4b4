/*
 * Generic response envelope that adds a typed response payload to the fields of the library's
 * BaseResponse.
 */
package com.dornevik.wxd.common.network.response;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CarmenResponse<T> extends BaseResponse {
    public T response;
}
