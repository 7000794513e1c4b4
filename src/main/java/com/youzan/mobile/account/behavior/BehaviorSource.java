/*
 * Inputs a behavior action reads: the business type, whether checking is on, the country code and
 * phone, and the host FragmentActivity.
 */
package com.youzan.mobile.account.behavior;

import android.support.v4.app.FragmentActivity;

import com.youzan.mobile.account.api.AccountBizType;

public interface BehaviorSource {

    /**
     * 业务类型：如登录、注册等，{@link com.youzan.mobile.account.api.AccountBizType}
     */
    @AccountBizType
    int bizType();

    /**
     * 是否开启能力验证
     */
    boolean checkEnable();

    /**
     * 国籍号正确性由外面保证
     */
    String countryCode();

    String phone();

    FragmentActivity getHostActivity();
}
