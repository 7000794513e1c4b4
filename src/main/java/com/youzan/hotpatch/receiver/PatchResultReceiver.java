/*
 * Carries patch results as broadcasts. sendResult packs an error code and a message into an intent
 * aimed at this receiver, and onReceive turns them back into a success flag passed to
 * PatchManager.onPatchResult.
 */
package com.youzan.hotpatch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.youzan.hotpatch.PatchManager;

public class PatchResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {

            //错误码 -1000001 且消息为 Success 时视为补丁成功
            int errorCode = bundle.getInt("patch_error_code");
            // A code of 0, or a missing code (getInt then yields 0), is dropped without a
            // callback. So is an empty or null message.
            if (errorCode != 0) {
                String error = bundle.getString("patch_error_msg");
                if (!TextUtils.isEmpty(error)) {
                    if (errorCode == -1000001 && error.equals("Success")) {
                        PatchManager.getInstance().onPatchResult(true, errorCode, error);
                    } else {
                        PatchManager.getInstance().onPatchResult(false, errorCode, error);
                    }
                }
            }
        }
    }


    public static void sendResult(int errorCode, String msg, Context context) {
        // The intent names this receiver class as its component, so the broadcast is delivered to
        // it directly.
        Intent intent = new Intent(context, PatchResultReceiver.class);
        intent.putExtra("patch_error_code", errorCode);
        intent.putExtra("patch_error_msg", msg);
        context.sendBroadcast(intent);
    }
}
