/*
 * Adds the account source type, password and captcha to BehaviorSource, for the login,
 * registration and password actions.
 */
package com.youzan.mobile.account.behavior;

import com.youzan.mobile.account.api.AccountSource;

public interface CommonSource extends BehaviorSource {
    /**
     * reference {@link com.youzan.mobile.account.api.AccountSource}
     */
    @AccountSource
    int source();

    String passWord();

    String getCaptcha();
}
