/*
 * Immutable holder for a what code, a request id, a needAuth flag and optional Bundle arguments.
 * Its identity is the reqId alone, so instances act as map keys or set elements by request id.
 */
package com.youzan.mobile.zanim.protocol;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public final class PendingParameter {

	private final int what;

	private final String reqId;

	private final boolean needAuth;

	@Nullable
	private final Bundle args;

	/**
	 * reqId must be non-null; the Intrinsics check rejects null before any field is set.
	 */
	public PendingParameter(int what, @NotNull String reqId, boolean needAuth, @Nullable Bundle args) {
		Intrinsics.checkParameterIsNotNull(reqId, "reqId");
		this.what = what;
		this.reqId = reqId;
		this.needAuth = needAuth;
		this.args = args;
	}

	public final int getWhat() {
		return what;
	}

	public final String getReqId() {
		return reqId;
	}

	public final boolean getNeedAuth() {
		return needAuth;
	}

	public final Bundle getArgs() {
		return args;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality compares only reqId, and hashCode likewise depends only on reqId.
		PendingParameter parameter = (obj instanceof PendingParameter) ? (PendingParameter) obj : null;
		// If obj is not a PendingParameter, the left side is null and reqId never is, so the
		// result is false; two instances with reqId "a" but what 3 and 4 compare equal.
		return Intrinsics.areEqual(parameter != null ? parameter.reqId : null, reqId);
	}

	@Override
	public int hashCode() {
		// Cannot throw, because the constructor rejects a null reqId.
		return reqId.hashCode();
	}

	@Override
	public String toString() {
		return "PendingParameter(what=" + what + ", reqId=" + reqId + ", needAuth=" + needAuth + ", args=" + args + ")";
	}
}
