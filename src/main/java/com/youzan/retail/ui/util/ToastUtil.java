/*
 * Shows short toasts by passing them to VdsAgent.showToast rather than calling show directly, with
 * one overload for a Context and one for an Activity.
 */
package com.youzan.retail.ui.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import kotlin.jvm.internal.Intrinsics;
public final class ToastUtil {

    public static final void showToast(Context context, String msg) {
        // Both arguments must be non-null; the failure message names the context receiver$0.
        Intrinsics.checkParameterIsNotNull(context, "receiver$0");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        VdsAgent.showToast(Toast.makeText(context, msg, Toast.LENGTH_SHORT));
    }

    public static final void showToast(Activity activity, String msg) {
        Intrinsics.checkParameterIsNotNull(activity, "receiver$0");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        // An Activity is a Context, so this overload builds the same toast as the one above.
        VdsAgent.showToast(Toast.makeText(activity, msg, Toast.LENGTH_SHORT));
    }
}
