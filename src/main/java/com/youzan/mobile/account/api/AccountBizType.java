/*
 * Lint-checked set of int codes for SMS-captcha business types. @IntDef constrains annotated
 * values only at compile time and performs no check at runtime.
 */
package com.youzan.mobile.account.api;

import android.support.annotation.IntDef;

/**
 * 说明 => 发送验证码的biz类型
 */

@IntDef({
        AccountBizType.RETAIL_SEND_SMS,
        AccountBizType.RETAIL_LOGIN,
        AccountBizType.RETAIL_REGISTER,
        AccountBizType.RETAIL_RESET_PASSWORD,

        AccountBizType.WSC_SEND_SMS,
        AccountBizType.WSC_LOGIN,
        AccountBizType.WSC_REGISTER,
        AccountBizType.WSC_RESET_PASSWORD,

        AccountBizType.WXD_SEND_SMS,
        AccountBizType.WXD_LOGIN,
        AccountBizType.WXD_REGISTER,
        AccountBizType.WXD_RESET_PASSWORD,

        AccountBizType.MY_SEND_SMS,
        AccountBizType.MY_LOGIN,
        AccountBizType.MY_REGISTER,
        AccountBizType.MY_RESET_PASSWORD,

        AccountBizType.JX_SEND_SMS,
        AccountBizType.JX_LOGIN,
        AccountBizType.JX_REGISTER,
        AccountBizType.JX_RESET_PASSWORD,

        AccountBizType.YZK_SEND_SMS,
        AccountBizType.YZK_LOGIN,
        AccountBizType.YZK_REGISTER,
        AccountBizType.YZK_RESET_PASSWORD,

        AccountBizType.JX_REGISTER_AND_LOGIN_SEND_SMS,
        AccountBizType.YZK_REGISTER_AND_LOGIN_SEND_SMS,
})
public @interface AccountBizType {
    // Each product block uses four consecutive codes counted from a base: base for login, base+1
    // for register, base+2 for reset password and base+3 for send SMS. Here the block runs from
    // 0x30 to 0x33.
    int RETAIL_SEND_SMS = 0x33;
    int RETAIL_LOGIN = 0x30;
    int RETAIL_REGISTER = 0x31;
    int RETAIL_RESET_PASSWORD = 0x32;

    int WSC_SEND_SMS = 0x2B;
    int WSC_LOGIN = 0x28;
    int WSC_REGISTER = 0x29;
    int WSC_RESET_PASSWORD = 0x2A;

    int WXD_SEND_SMS = 0x3B;
    int WXD_LOGIN = 0x38;
    int WXD_REGISTER = 0x39;
    int WXD_RESET_PASSWORD = 0x3A;

    int MY_SEND_SMS = 0x43;
    int MY_LOGIN = 0x40;
    int MY_REGISTER = 0x41;
    int MY_RESET_PASSWORD = 0x42;

    int JX_SEND_SMS = 0x4B;
    int JX_LOGIN = 0x48;
    int JX_REGISTER = 0x49;
    int JX_RESET_PASSWORD = 0x4A;

    int YZK_SEND_SMS = 0x53;
    int YZK_LOGIN = 0x50;
    int YZK_REGISTER = 0x51;
    int YZK_RESET_PASSWORD = 0x52;

    // These two combined codes sit outside the four-code blocks, at 0x55 and 0x57.
    int JX_REGISTER_AND_LOGIN_SEND_SMS = 0x55;
    int YZK_REGISTER_AND_LOGIN_SEND_SMS = 0x57;
}
