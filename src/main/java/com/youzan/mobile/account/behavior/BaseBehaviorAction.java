/*
 * Base for the behavior actions: it holds the source that describes the request and the callback
 * that receives results, and it maps failures to the numeric type passed to onFailed. Subclasses
 * supply onCheckSuccess to run the real request. Failures before or during the check go through
 * onCheckFailed, and failures of the request after the check go through dealFail.
 */
package com.youzan.mobile.account.behavior;

import android.support.annotation.NonNull;

import com.youzan.mobile.account.error.SlideCaptchaErrorException;
import com.youzan.mobile.account.error.SlideCaptchaNetworkException;
import com.youzan.mobile.account.error.SlideCaptchaUserCancelException;

public abstract class BaseBehaviorAction<T extends BehaviorSource, Arg> implements BehaviorAction {

    @SuppressWarnings("MemberVisibilityCanBePrivate")
    @NonNull
    private final T source;

    @SuppressWarnings("MemberVisibilityCanBePrivate")
    @NonNull
    private final BehaviorCallback<Arg> callback;

    public BaseBehaviorAction(@NonNull T source, @NonNull BehaviorCallback<Arg> callback) {
        this.source = source;
        this.callback = callback;
    }

    @NonNull
    public final BehaviorCallback<Arg> getCallback() {
        return callback;
    }

    @NonNull
    public final T getSource() {
        return source;
    }

    @Override
    public BehaviorCallback<?> getBehaviorCallback() {
        return callback;
    }

    @Override
    public BehaviorSource getBehaviorSource() {
        return source;
    }

    /**
     * The check is on by default; subclasses that return false opt out.
     */
    @Override
    public boolean behaviorCheckEnable() {
        return true;
    }

    /**
     * 用户没有进行滑动验证，及请求秒验前用户的各种异常取消。
     */
    @Override
    public void onCheckFailed(@NonNull Throwable throwable) {
        // A user cancel before the check is dropped without any callback, so the host gets no
        // onFailed for it. Every other check failure is reported with type 1.
        if (throwable instanceof SlideCaptchaUserCancelException) {
            return;
        }
        //能力验证之前请求时或者服务端返回的各种错误
        getCallback().onFailed(1, throwable);
    }

    /**
     * 包含服务端返回结果为异常，包括网络异常这两种情况
     */
    public final void dealFail(@NonNull Throwable throwable) {
        // Types: 2 for a captcha server error, 3 for a user cancel, 4 for a network error, and 5
        // for anything else. Subclasses call this only after their own typed exception has been
        // ruled out.
        if (throwable instanceof SlideCaptchaErrorException) {
            //服务端返回结果失败，这种情况下不知道是什么异常，算作能力验证服务端失败
            getCallback().onFailed(2, throwable);
        } else if (throwable instanceof SlideCaptchaUserCancelException) {
            //用户手动取消
            getCallback().onFailed(3, throwable);
        } else if (throwable instanceof SlideCaptchaNetworkException) {
            //网络异常，
            getCallback().onFailed(4, throwable);
        } else {
            //返回结果失败,能力验证通过后的请求返回失败后会到此方法
            getCallback().onFailed(5, throwable);
        }

    }
}
