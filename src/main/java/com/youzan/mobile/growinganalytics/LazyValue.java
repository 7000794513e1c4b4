/*
 * Creates a value once, on the first get, from that call's argument, using double-checked locking
 * over a volatile field; later calls return the cached value, ignore their argument, and the
 * creator is released after use.
 */
package com.youzan.mobile.growinganalytics;

import kotlin.jvm.functions.Function1;

public class LazyValue<T, A> {

	private volatile T value;
	private Function1<? super A, ? extends T> creator;

	public LazyValue(Function1<? super A, ? extends T> creator) {
		this.creator = creator;
	}

	public final T get(A a) {
		T result = value;
		if (result == null) {
			synchronized (this) {
				result = value;
				if (result == null) {
					Function1<? super A, ? extends T> localCreator = creator;
					result = localCreator.invoke(a);
					value = result;
					creator = null;
				}
			}
		}
		return result;
	}
}
