package com.youzan.mobile.account.error;

/**
 * Carries only a fixed message; the constructor takes no arguments.
 */
public final class SlideCaptchaTokenNullException extends Exception {
    public SlideCaptchaTokenNullException() {
        super("token 为空");
    }
}
