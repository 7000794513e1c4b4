package com.youzan.retail.ui.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import e.d.b.h;

public final class ToastUtil {

    public static final void showToast(Context context, String msg) {
        h.b(context, "receiver$0");
        h.b(msg, "msg");
        VdsAgent.showToast(Toast.makeText(context, (CharSequence) msg, Toast.LENGTH_SHORT));
    }

    public static final void showToast(Activity activity, String msg) {
        h.b(activity, "receiver$0");
        h.b(msg, "msg");
        VdsAgent.showToast(Toast.makeText((Context) activity, (CharSequence) msg, Toast.LENGTH_SHORT));
    }
}
