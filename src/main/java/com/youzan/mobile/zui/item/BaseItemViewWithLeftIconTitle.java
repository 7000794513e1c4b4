/*
 * Shared left-icon and title handling for item rows. The fields leftIcon and title are not
 * assigned here: a subclass inflates its layout, assigns them, then calls the read methods with
 * its TypedArray, and only after that the public setters. Each reader and setter hides the icon or
 * the title when there is nothing to show, so an empty part of the row takes no space.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.youzan.mobile.zui.R;
import com.youzan.yzimg.YzImgView;

public abstract class BaseItemViewWithLeftIconTitle extends BaseItemView {

  protected YzImgView leftIcon;
  protected TextView title;
  protected int titleColor;
  protected int leftIconRes;

  public BaseItemViewWithLeftIconTitle(Context context) {
    super(context);
  }

  public BaseItemViewWithLeftIconTitle(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseItemViewWithLeftIconTitle(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BaseItemViewWithLeftIconTitle(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  protected void readAttributes(Context context, TypedArray typedArray) {
    // Overrides the values initView set, falling back to the same dimensions when the attributes
    // are absent; the new itemHeight takes effect at the next measure.
    itemHeight = typedArray.getDimensionPixelSize(R.styleable.ZuiItemView_zivHeight,
        getResources().getDimensionPixelSize(R.dimen.item_general_height));
    int padding = typedArray.getDimensionPixelSize(R.styleable.ZuiItemView_zivPadding,
        getResources().getDimensionPixelSize(R.dimen.item_padding_left_right_15));
    setPadding(padding, 0, padding, 0);
  }

  protected void readLeftIcon(Context context, TypedArray typedArray) {
    // getResourceId returns the default 0 when the attribute is missing, and the check below
    // treats 0 as no icon.
    leftIconRes = typedArray.getResourceId(R.styleable.ZuiItemView_zivLeftIcon, 0);
    if (leftIconRes > 0) {
      leftIcon.setImageResourceId(leftIconRes);
      leftIcon.setVisibility(VISIBLE);
    } else {
      leftIcon.setVisibility(GONE);
    }
  }

  public void setLeftIcon(@DrawableRes int resId) {
    if (resId > 0) {
      leftIcon.setImageResourceId(resId);
      leftIcon.setVisibility(VISIBLE);
    } else {
      leftIcon.setVisibility(GONE);
    }
  }

  public void setLeftIcon(String url) {
    // Null and empty URLs both hide the icon.
    if (TextUtils.isEmpty(url)) {
      leftIcon.setVisibility(GONE);
    } else {
      leftIcon.setRetryResId(R.drawable.default_image)
             .load(url);
      leftIcon.setVisibility(VISIBLE);
    }
  }

  protected void readTitle(Context context, TypedArray typedArray) {
    final String titleStr = typedArray.getString(R.styleable.ZuiItemView_zivTitle);
    // An empty attribute keeps whatever text the layout already gave the title; visibility is then
    // decided from the view's actual text.
    if (!TextUtils.isEmpty(titleStr)) {
      title.setText(titleStr);
    }
    title.setVisibility(TextUtils.isEmpty(title.getText()) ? View.GONE : View.VISIBLE);
    // Kept in titleColor so subclasses can restore it after recolouring the title.
    titleColor = typedArray.getColor(R.styleable.ZuiItemView_zivTitleColor,
      ContextCompat.getColor(context, R.color.item_text));
    title.setTextColor(titleColor);
  }

  public void setTitle(String title) {
    this.title.setText(title);
    this.title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
  }

  public String getTitle() {
    return title.getText().toString();
  }

  public void setTitleColor(@ColorInt int color) {
    this.title.setTextColor(color);
  }
}
