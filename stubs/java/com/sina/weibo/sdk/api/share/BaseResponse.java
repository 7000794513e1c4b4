// Plain stand-in for the Sina Weibo SDK (old api.share API): only the members the app calls.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
