package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.wxd.R;

/**
 * Toast 工具类。
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context) {
        show(context, R.string.request_msg_failed);
    }

    public static void showFailure(Context context) {
        show(context, R.string.request_msg_failed);
    }

    public static void showDefaultError(Context context) {
        show(context, R.string.request_msg_failed);
    }

    public static void showDefaultToast(Context context) {
        show(context, R.string.request_msg_failed);
    }

    public static void showNetworkError(Context context) {
        show(context, R.string.request_msg_network_error);
    }
}
