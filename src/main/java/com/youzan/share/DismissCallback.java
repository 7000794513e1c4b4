/*
 * A one-method listener whose onDismiss takes no arguments and returns nothing.
 */
package com.youzan.share;

public interface DismissCallback {
  void onDismiss();
}
