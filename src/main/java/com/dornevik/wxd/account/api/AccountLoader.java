package com.dornevik.wxd.account.api;

import android.content.Context;

import com.dornevik.wxd.account.api.entity.AccountItem;

import d.a.l;

/**
 * Returns a reactive stream of type l that delivers the AccountItem for targetAccount.
 */
public interface AccountLoader {
    l<AccountItem> loadAccount(Context context, String targetAccount);
}
