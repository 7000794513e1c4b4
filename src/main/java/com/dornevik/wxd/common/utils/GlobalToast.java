package com.dornevik.wxd.common.utils;

/**
 * Toast shown with the application context.
 */
public class GlobalToast {

    public static void show(int resId) {
        ToastUtils2.show(resId);
    }

    public static void show(CharSequence text) {
        ToastUtils2.show(text);
    }
}
