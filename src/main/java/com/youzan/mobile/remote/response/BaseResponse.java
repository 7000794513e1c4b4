package com.youzan.mobile.remote.response;

/**
 * The gateway's response envelope (code, msg, error_response): the same one as
 * com.youzan.benedict.medium.http.BaseResponse, under the name the remote callers import.
 */
public class BaseResponse extends com.youzan.benedict.medium.http.BaseResponse {
}
