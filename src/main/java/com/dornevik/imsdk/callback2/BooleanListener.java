/*
 * Callback receiving one yes-or-no result; ImLifecycle takes one as its state listener.
 */
package com.dornevik.imsdk.callback2;

public interface BooleanListener {

  void onResult(boolean isOk);

}
