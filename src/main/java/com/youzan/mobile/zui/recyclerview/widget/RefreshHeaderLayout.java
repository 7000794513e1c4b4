/*
 * Single-child container that lets its child be taller than itself and pins the child's bottom to
 * its own bottom, so a shorter layout reveals only the lower part of the child. onMeasure gives
 * the child an unbounded height before sizing this layout from the incoming specs. layoutChildren
 * then shifts the child up by the difference, and only the first child is measured or placed.
 */
package com.youzan.mobile.zui.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RefreshHeaderLayout extends ViewGroup {

  public RefreshHeaderLayout(Context context) {
    this(context, null);
  }

  public RefreshHeaderLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RefreshHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * These generateLayoutParams overrides give children margin-aware params, which
   * measureChildWithMargins and the MarginLayoutParams cast in layoutChildren depend on.
   */
  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new LayoutParams(p);
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (getChildCount() > 0) {
      int widthUsed = 0;
      // UNSPECIFIED lets the child report its full natural height however small this layout is.
      int unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      measureChildWithMargins(getChildAt(0), widthMeasureSpec, widthUsed, unspecifiedHeightSpec, 0);
    }

    // This layout's own size comes from the specs, not from the child, so it can be shorter than
    // the child.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    layoutChildren();
  }

  private void layoutChildren() {
    final int width = getMeasuredWidth();
    final int height = getMeasuredHeight();

    final int paddingLeft = getPaddingLeft();
    final int paddingTop = getPaddingTop();
    final int paddingRight = getPaddingRight();
    final int paddingBottom = getPaddingBottom();

    if (getChildCount() > 0) {
      View child = getChildAt(0);
      final int childWidth = child.getMeasuredWidth();
      final int childHeight = child.getMeasuredHeight();

      final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

      final int childLeft = paddingLeft + lp.leftMargin;

      // the child is aligned to the bottom edge of this layout
      final int delta = childHeight - height;
      // Example: layout height 100 and child height 300 give delta 200. With no padding or margin
      // the child spans -200 to 100, so only its bottom 100 pixels show; at height 0 the child
      // sits wholly above.
      final int childTop = paddingTop + lp.topMargin - delta;

      child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }
  }

  public static class LayoutParams extends ViewGroup.MarginLayoutParams {

    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);
    }

    public LayoutParams(int width, int height) {
      super(width, height);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }
  }
}
