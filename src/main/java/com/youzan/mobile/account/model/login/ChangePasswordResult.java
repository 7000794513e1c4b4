package com.youzan.mobile.account.model.login;

import android.support.annotation.Keep;

/**
 * Result of resetting the password by SMS; only the code and message are read.
 */
@Keep
public final class ChangePasswordResult extends BaseAccountResult {
}
