package com.youzan.mobile.account.error;

/**
 * Code-less checked exception whose message is fixed at construction.
 */
public final class SlideCaptchaTimeoutException extends Exception {
    public SlideCaptchaTimeoutException() {
        super("停留时间过长，请重试");
    }
}
