package com.youzan.mobile.account;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Client type of the host app; ZanAccount falls back to 1 when none is set.
 */
@IntDef({1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface ClientType {
}
