/*
 * Callback reporting a failure with a command code, an rid string and a message; registered
 * through setErrorListener.
 */
package com.dornevik.imsdk.callback2;

public interface ErrorListener {

  void onFailure(int cmd, String rid, String errorMessage);

}
