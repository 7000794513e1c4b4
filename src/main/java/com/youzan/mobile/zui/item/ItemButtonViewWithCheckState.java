/*
 * An ItemButtonView that can switch to a checked look. The checked colors and icon are read
 * through the readExtraAttributes hook. setChecked swaps the icon, text colors, background and
 * badge state, and restores the stored normal values when unchecked.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.youzan.mobile.zui.R;

public class ItemButtonViewWithCheckState extends ItemButtonView {

  private int checkedBgColor;
  private int checkedTitleColor;
  private int checkedHintColor;
  private int checkedLeftIcon;

  public ItemButtonViewWithCheckState(Context context) {
    super(context);
  }

  public ItemButtonViewWithCheckState(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Reached only when XML attributes exist; with the context-only constructor all checked colors
   * and the checked icon stay 0.
   */
  @Override protected void readExtraAttributes(Context context, TypedArray typedArray) {
    super.readExtraAttributes(context, typedArray);
    readTitleStyle(context, typedArray);
  }

  private void readTitleStyle(Context context, TypedArray typedArray) {
    checkedBgColor =
      typedArray.getColor(R.styleable.ZuiItemView_zivBgCheck,
        ContextCompat.getColor(context, android.R.color.darker_gray));
    checkedTitleColor = typedArray.getColor(R.styleable.ZuiItemView_zivTitleColorCheck,
      ContextCompat.getColor(context, android.R.color.white));
    checkedHintColor = typedArray.getColor(R.styleable.ZuiItemView_zivHintColorCheck,
      ContextCompat.getColor(context, android.R.color.white));
    checkedLeftIcon =
      typedArray.getResourceId(R.styleable.ZuiItemView_zivLeftIconCheck, 0);
    // The badge colors are crossed: the checked title color fills the badge and the checked
    // background colors its text.
    badge.setBgColorChecked(checkedTitleColor);
    badge.setTextColorChecked(checkedBgColor);
  }

  public void setChecked(boolean checked) {
    if (checked) {
      // A missing checked icon is 0, which setLeftIcon treats as hide.
      setLeftIcon(checkedLeftIcon);
      title.setTextColor(checkedTitleColor);
      textView.setTextColor(checkedHintColor);
      numberHint.setTextColor(checkedHintColor);
      setBackgroundColor(checkedBgColor);
    } else {
      setLeftIcon(leftIconRes);
      title.setTextColor(titleColor);
      refreshTextColors();
      applySelectableBackground(getContext());
    }
    badge.setChecked(checked);
  }

  /**
   * Affects only later setChecked(true) calls; the badge colors read at inflation are not changed.
   */
  public void setItemBgColorCheck(int checkedBgColor) {
    this.checkedBgColor = checkedBgColor;
  }
}
