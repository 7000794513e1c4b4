/*
 * ViewPager that by default neither handles nor intercepts touch events, so swipes cannot change
 * pages until setPagingEnabled(true) is called. While paging is disabled, touches still reach the
 * page contents. Its vertical-scroll check is passed on to the view tagged with the current page's
 * title.
 */
package com.youzan.mobile.zui.scrollview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.youzan.mobile.zui.util.ZuiUtils;

/**
 * 禁用滑屏的PaperView
 */
public class FixedPaperView extends ViewPager {

  private boolean pagingEnabled = false;

  public FixedPaperView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (this.pagingEnabled) {
      return super.onTouchEvent(event);
    }

    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (this.pagingEnabled) {
      return super.onInterceptTouchEvent(ev);
    }

    return false;
  }

  public void setPagingEnabled(boolean enabled) {
    this.pagingEnabled = enabled;
  }

  @Override
  public boolean canScrollVertically(int direction) {
    PagerAdapter adapter = getAdapter();
    if (adapter == null) {
      return false;
    }
    // Page titles must be Strings, since any other CharSequence type fails this cast. If no view
    // carries the title as its tag, the check returns false.
    String title = (String) adapter.getPageTitle(getCurrentItem());

    View view = findViewWithTag(title);
    return view != null && ZuiUtils.IdGenerator.canScrollVertically(view, direction);
  }
}
