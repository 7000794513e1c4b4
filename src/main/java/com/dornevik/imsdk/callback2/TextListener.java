/*
 * Callback receiving one warning message as text.
 */
package com.dornevik.imsdk.callback2;

public interface TextListener {

  void onWarning(String message);

}
