/*
 * Base row for the item widgets. Every constructor runs initView, which loads the standard row
 * height, centres children vertically, applies the side padding and sets the theme's selectable
 * background. onMeasure then forces that height, so each row is exactly itemHeight pixels tall
 * whatever height the parent offers, while the width follows the parent's spec.
 */
package com.youzan.mobile.zui.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.youzan.mobile.zui.R;

public class BaseItemView extends RelativeLayout {

  protected int itemHeight;

  public BaseItemView(Context context) {
    super(context);
    initView(context);
  }

  public BaseItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's height spec is discarded; a subclass changes the height by setting itemHeight
    // before the next measure pass.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
  }

  protected void initView(Context context) {
    itemHeight = getResources().getDimensionPixelSize(R.dimen.item_general_height);
    setGravity(Gravity.CENTER_VERTICAL);
    int padding = getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_15);
    setPadding(padding, 0, padding, 0);
    applySelectableBackground(context);
  }

  protected void applySelectableBackground(Context context) {
    TypedValue typedValue = new TypedValue();
    // resolveRefs is true so resourceId names the final drawable, which is what
    // setBackgroundResource needs.
    context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
    setBackgroundResource(typedValue.resourceId);
  }
}
