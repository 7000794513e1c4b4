// Plain stand-in for the WeChat OpenSDK (old package com.tencent.mm.sdk): only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
