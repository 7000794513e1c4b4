/*
 * Reports the outcome of a token request as a single success flag.
 */
package com.youzan.weex;

public interface InitTokenCallback {
    void onResult(boolean succ);
}
