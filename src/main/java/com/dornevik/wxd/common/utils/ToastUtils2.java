package com.dornevik.wxd.common.utils;

import com.dornevik.wxd.common.base.BaseApplication;

/**
 * 不需要 Context 的 Toast 工具类，使用当前 Application。
 */
public class ToastUtils2 {

    public static void show(CharSequence text) {
        ToastUtils.show(BaseApplication.getCurrentApplication(), text);
    }

    public static void show(int resId) {
        ToastUtils.show(BaseApplication.getCurrentApplication(), resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
