/*
 * Base for callbacks that carry a Gson TypeToken for the expected data type and receive either a
 * result object or a failure.
 */
package com.youzan.mobile.zanim.command;

import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;

public abstract class TypedCallback {

	private final TypeToken<?> type;

	public TypedCallback(TypeToken<?> type) {
		super();
		Intrinsics.checkParameterIsNotNull(type, "type");
		this.type = type;
	}

	public final TypeToken<?> getType() {
		return type;
	}

	public abstract void onSuccess(Object data);

	public abstract void onFailure(Throwable t);
}
