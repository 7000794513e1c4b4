/*
 * Serves pointer coordinates by passing each pointer index straight to the wrapped MotionEvent's
 * getX and getY, with no conversion.
 */
package com.youzan.mobile.zui.imageview;

import android.view.MotionEvent;

public class DefaultMotionEventCompat extends MotionEventCompat2 {

  protected DefaultMotionEventCompat(MotionEvent event) {
    super(event);
  }

  @Override public float getPointerX(int pointerIndex) {
    return motionEvent.getX(pointerIndex);
  }

  @Override public float getPointerY(int pointerIndex) {
    return motionEvent.getY(pointerIndex);
  }
}
