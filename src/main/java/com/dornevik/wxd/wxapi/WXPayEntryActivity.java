package com.dornevik.wxd.wxapi;

import com.dornevik.wxd.common.holder.AppPayResultEvent;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's pay callback into the app (opened by WeChat under this fixed name). The pay answer's
 * errCode is posted as an AppPayResultEvent, which the web pages and WechatPayHandler wait for.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            EventBus.getDefault().post(new AppPayResultEvent(resp.errCode));
        }
        finish();
    }
}
