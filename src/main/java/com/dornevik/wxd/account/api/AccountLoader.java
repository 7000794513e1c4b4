/*
 * Declares a contract that loads one target account as an RxJava stream of AccountItem values.
 */
package com.dornevik.wxd.account.api;

import android.content.Context;

import com.dornevik.wxd.account.api.entity.AccountItem;

import io.reactivex.Observable;

public interface AccountLoader {
    Observable<AccountItem> loadAccount(Context context, String targetAccount);
}
