/*
 * ScrollView that reads an optional maxHeight dimension attribute. When the attribute is set, the
 * view measures itself against that cap instead of the parent's height constraint.
 */
package com.youzan.mobile.zui.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.youzan.mobile.zui.R;

/**
 * 支持最大高度限制的ScrollView
 */

public class MaxHeightScrollView extends ScrollView {

  /** 最大高度 */
  private int maxHeight = -1;

  public MaxHeightScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  /**
   * A missing attribute set leaves maxHeight at -1. A missing maxHeight attribute gives -1, meaning
   * no cap.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
      maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, -1);
      typedArray.recycle();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With a cap, the parent's height spec is replaced, not combined. For maxHeight 300, content
    // of 500 measures 300 and content of 200 measures 200, even if the parent offered exactly 400.
    super.onMeasure(widthMeasureSpec, -1 != maxHeight ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
  }
}
