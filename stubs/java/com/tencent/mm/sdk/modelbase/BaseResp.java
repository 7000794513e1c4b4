// Plain stand-in for the WeChat OpenSDK (old package com.tencent.mm.sdk): only the members the app calls.
// A response travels to the app's wxapi activity as Intent extras written by toBundle (this stand-in's
// own keys), and handleIntent reads it back with fromBundle.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_TYPE = "wxapi_stub_type";

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("wxapi_stub_errcode", errCode);
        bundle.putString("wxapi_stub_errstr", errStr);
        bundle.putString("wxapi_stub_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wxapi_stub_errcode");
        errStr = bundle.getString("wxapi_stub_errstr");
        transaction = bundle.getString("wxapi_stub_transaction");
    }
}
