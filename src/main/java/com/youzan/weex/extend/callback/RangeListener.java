/*
 * Declares a listener receiving old and new values plus an animate flag.
 */
package com.youzan.weex.extend.callback;

public interface RangeListener {
    void onRangeChanged(long old, long now, boolean animate);
}
