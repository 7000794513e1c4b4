@file:JvmName("AccountThrowableExtKt")

package com.youzan.mobile.account.error

import io.reactivex.ObservableEmitter

/**
 * Extension forms of the helpers in AccountThrowableKt, as the Kotlin callers use them.
 */
fun <T> ObservableEmitter<T>?.safelyOnNext(value: T) = AccountThrowableKt.safelyOnNext(this, value)

fun <T> ObservableEmitter<T>?.safelyOnComplete() = AccountThrowableKt.safelyOnComplete(this)

fun <T> ObservableEmitter<T>?.safelyOnError(error: Throwable) = AccountThrowableKt.safelyOnError(this, error)
