/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the base class, prints
 * it, and reports the event as not handled instead of letting it propagate.
 */
package com.youzan.mobile.picker.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class PreviewViewPager extends ViewPager {
  public boolean onTouchEvent(MotionEvent ev) {
    boolean handled;
    try {
      // Returning false on failure tells the parent the event was not consumed.
      handled = super.onTouchEvent(ev);
    } catch (IllegalArgumentException exception) {
      exception.printStackTrace();
      handled = false;
    }

    return handled;
  }

  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean handled;
    try {
      handled = super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException exception) {
      exception.printStackTrace();
      handled = false;
    }

    return handled;
  }

  public PreviewViewPager(Context context) {
    super(context);
  }

  public PreviewViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
