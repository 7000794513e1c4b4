/*
 * Subclass of MaxHeightScrollView, so the maxHeight attribute still caps it. From onScrollChanged
 * it notifies an OnBottomListener whenever the last child's bottom edge lines up exactly with the
 * bottom of the visible area.
 */
package com.youzan.mobile.zui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BottomListenScrollView extends MaxHeightScrollView {

  public interface OnBottomListener {
    void onBottom();
  }

  private OnBottomListener bottomListener;

  public BottomListenScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public BottomListenScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    final View child = getChildAt(getChildCount() - 1);
    // Example: child bottom 2000, view height 800 and scrollY 1200 give diff 0, and the listener
    // fires; any nonzero diff, positive or negative, does not.
    int diff = child.getBottom() - (getHeight() + getScrollY());

    if (diff == 0 && bottomListener != null) {
      bottomListener.onBottom();
    }

    super.onScrollChanged(l, t, oldl, oldt);
  }

  public void setOnBottomListener(OnBottomListener onBottomListener) {
    this.bottomListener = onBottomListener;
  }
}
