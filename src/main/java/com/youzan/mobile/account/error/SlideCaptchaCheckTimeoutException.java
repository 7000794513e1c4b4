package com.youzan.mobile.account.error;

/**
 * Checked exception with no code; its fixed message matches SlideCaptchaNetworkException's.
 */
public final class SlideCaptchaCheckTimeoutException extends Exception {

    public SlideCaptchaCheckTimeoutException() {
        super("网络异常，请稍后重试");
    }
}
