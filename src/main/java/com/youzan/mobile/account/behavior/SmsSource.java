/*
 * Behavior source plus an SMS type, which SMSAction passes to the presenter.
 */
package com.youzan.mobile.account.behavior;

public interface SmsSource extends BehaviorSource {

    String getSmsType();
}
