package com.dornevik.wxd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.wxd.common.wechat.payload.TextHolder;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback into the app (opened by WeChat under this fixed name). A sign-in answer's auth
 * code is posted as a TextHolder, which the withdrawal WeChat wallet screen and WechatAuthHelper
 * wait for.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && ((SendAuth.Resp) resp).code != null) {
            EventBus.getDefault().post(new TextHolder(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
