package com.youzan.net.http;

/**
 * Predicate that Transfer.accepts uses to match a message; it is never called with a null message.
 */
public interface Filter<T extends Message2> {


    boolean test(T t);
}
