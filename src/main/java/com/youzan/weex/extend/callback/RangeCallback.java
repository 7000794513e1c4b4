/*
 * Declares a callback receiving a start and end value plus a ready flag.
 */
package com.youzan.weex.extend.callback;

public interface RangeCallback {
    void onRangeChanged(long start, long end, boolean ready);
}
