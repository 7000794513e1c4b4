/*
 * Common source plus a session id, used by LoginAndRegisterAction.
 */
package com.youzan.mobile.account.behavior;

public interface LoginAndRegisterSource extends CommonSource {

    String sessionId();
}
