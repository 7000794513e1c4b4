/*
 * ScrollView whose height is capped using the screen height read once in the constructor.
 * onMeasure lets ScrollView measure normally, then overrides only the measured height. The width
 * and the children's measurements stay as ScrollView computed them.
 */
package com.youzan.mobile.zui.scrollview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * 高度上限为半屏的ScrollView，屏幕高度不超过480像素时取屏幕高度的0.4倍
 */

public class LimitedScrollView extends ScrollView {

  private int screenHeight = 0;

  public LimitedScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LimitedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public LimitedScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr);
    // 拖拽时不显示阴影
    setOverScrollMode(OVER_SCROLL_NEVER);
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(dm);
    // Pixel height of the default display at construction time; it is read only here.
    screenHeight = dm.heightPixels;
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int viewHeight = 0;
    if (screenHeight <= 480) {
      // This branch ignores the content height: a 480-pixel screen gives 192 even for a one-line
      // child.
      viewHeight = (int) (screenHeight * 0.4);
    } else {
      // 根据content优先，但上限为半屏
      final int halfScreen = screenHeight / 2;
      // Example: a 1920-pixel screen gives halfScreen 960. Content measuring 1200 is cut to 960,
      // and content measuring 500 keeps 500.
      viewHeight = getMeasuredHeight() > halfScreen ? halfScreen : getMeasuredHeight();
    }

    setMeasuredDimension(getMeasuredWidth(), viewHeight);
  }
}
