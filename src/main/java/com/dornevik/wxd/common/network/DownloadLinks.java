/*
 * Holds the fixed download address of the app's APK, returned by a static method as a constant
 * string.
 */
package com.dornevik.wxd.common.network;

/**
 * 下载链接
 */
public class DownloadLinks {
    public static final class ApkLinks {
        public static String getApkUrl() {
            return "https://dl.cdn.example/app/online/shop-app.apk";
        }
    }
}
