/*
 * Acts on the re-login broadcast that ApiClient.sendRequest sends for its login error codes, picks
 * a message, and passes it to the current BaseApplication's handleKickOut.
 */
package com.dornevik.wxd.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornevik.wxd.R;
import com.youzan.mobile.account.ZanAccount;

public class SingleLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (TextUtils.equals("com.dornevik.account.action.LOGIN", intent.getAction())) {
            String message = intent.getStringExtra("extra_message");
            // 未携带消息时：Token 已过期则不提示，否则提示被踢下线
            if (TextUtils.isEmpty(message)) {
                long currentTimeMills = System.currentTimeMillis();
                long tokenSaveTimeMills =  ZanAccount.services().accountStore().tokenSaveTimeMillis();
                long expiresInMills = ZanAccount.services().accountStore().expiresInMillis();
                // Example: a token saved at 1,000 ms with a 500 ms lifetime is expired at 1,600
                // ms, since 600 > 500, so the message stays empty. At 1,400 ms it is not expired,
                // and the kick-out text is used instead.
                boolean expired =  (currentTimeMills - tokenSaveTimeMills > expiresInMills);
                if (expired) {
                    message = "";
                } else {
                    message = context.getResources().getString(R.string.kick_out_relogin_message);
                }
            }
            BaseApplication.getInstance().handleKickOut(context, message);
        }
    }
}
