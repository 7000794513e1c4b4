package com.youzan.mobile.zui.imageview;

import android.view.MotionEvent;

/**
 * Wraps a MotionEvent and gives its pointer coordinates by pointer index; subclasses decide how a
 * coordinate is read.
 */
public abstract class MotionEventCompat2 {

  protected final MotionEvent motionEvent;

  protected MotionEventCompat2(MotionEvent event) {
    this.motionEvent = event;
  }

  public MotionEvent getMotionEvent() {
    return motionEvent;
  }

  public abstract float getPointerX(int pointerIndex);

  public abstract float getPointerY(int pointerIndex);
}
