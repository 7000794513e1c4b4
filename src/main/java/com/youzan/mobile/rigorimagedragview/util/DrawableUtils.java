/*
 * Clears a drawable's state by setting an empty state array; a null drawable is skipped.
 */
package com.youzan.mobile.rigorimagedragview.util;

import android.graphics.drawable.Drawable;

public class DrawableUtils {

  private final static int[] EMPTY_STATE = new int[0];

  public static void resetState(Drawable drawable) {
    if (drawable != null) {
      drawable.setState(EMPTY_STATE);
    }
  }
}
