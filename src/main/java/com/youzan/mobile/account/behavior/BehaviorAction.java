/*
 * Contract for an account step that a behavior check may intercept before it runs. A caller reads
 * behaviorCheckEnable, reports failures before the check to onCheckFailed, and on success calls
 * onCheckSuccess with the presenter that performs the step.
 */
package com.youzan.mobile.account.behavior;

import android.support.annotation.NonNull;

import com.youzan.mobile.account.ui.BehaviorPresenter;

//在用户进行登录注册操作时，可能会被行为能力平台拦截进行校验
// 校验成功后会继续执行上次的业务流程
//能力验证可能会验证成功后，也自这个动作失败。
//能力验证是一种校验行为，能力验证后的动作可以是任意类型的逻辑
public interface BehaviorAction {

    /**
     * 是否打开能力验证,默认为开启
     */
    boolean behaviorCheckEnable();

    /**
     * 能力验证前请求失败，各种异常取消等
     */
    void onCheckFailed(@NonNull Throwable throwable);

    /**
     * 开始上次动作，即能力验证成功后执行
     */
    void onCheckSuccess(BehaviorPresenter presenter);

    BehaviorCallback<?> getBehaviorCallback();

    BehaviorSource getBehaviorSource();

}
