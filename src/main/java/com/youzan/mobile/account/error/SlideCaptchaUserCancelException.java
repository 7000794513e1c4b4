package com.youzan.mobile.account.error;

/**
 * Exception with a constant message and no code or cause.
 */
public final class SlideCaptchaUserCancelException extends Exception {
    public SlideCaptchaUserCancelException() {
        super("验证失败，用户主动取消了拼图验证码验证。");
    }
}
