package com.youzan.mobile.account.error;

/**
 * Checked exception carrying only a fixed message and no error code.
 */
public final class SlideCaptchaErrorException extends Exception {
    public SlideCaptchaErrorException() {
        super("滑动验证码校验失败");
    }
}
