/*
 * A row with a left icon, a title, a value shown either as plain text or as a number, a badge and
 * a right arrow. inflateViews finds every child and, when XML attributes exist, reads them in a
 * fixed order before recycling the array. setText and setNumber show a value in textColor, while
 * setHint and setNumberHint show a placeholder in hintColor; each one shows one of the two value
 * views and hides the other. The textEmpty and showingHint flags record which case is current, so
 * getText can return "" for placeholders and refreshTextColors can repaint correctly.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.notification.ZanBadgeView;
import com.youzan.mobile.zui.textview.RobotoTextView;
import com.youzan.yzimg.YzImgView;

public class ItemButtonView extends BaseItemViewWithLeftIconTitle {

  protected TextView textView;
  protected ZanBadgeView badge;
  protected RobotoTextView numberHint;
  private ImageView rightArrow;
  /**
   * True when the shown value is empty or is only a hint; getText then returns an empty string.
   */
  private boolean textEmpty = false;
  private boolean showingHint = false;
  /**
   * Set only from XML, with a default of 1, so it stays 0 without attributes; only the value 2
   * selects numberHint.
   */
  private int textType;
  //normal appearance
  private int textColor;
  private int hintColor;
  private int errorColor;
  private int errorBackgroundColor;

  public ItemButtonView(Context context) {
    super(context);
    // Without attributes nothing is read, so the two value colors are set here after inflation;
    // the error colors stay 0.
    inflateViews(context, null);
    textColor = ContextCompat.getColor(context, R.color.item_tip);
    hintColor = ContextCompat.getColor(context, R.color.item_text_hint);
  }

  public ItemButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateViews(context, attrs);
  }

  private void inflateViews(Context context, AttributeSet attrs) {
    LayoutInflater.from(context)
      .inflate(R.layout.zui_item_button_view, this, true);
    // Children are looked up before any attribute is read, because every read method writes to
    // them.
    leftIcon = (YzImgView) findViewById(R.id.left_icon);
    title = (TextView) findViewById(R.id.title);
    textView = (TextView) findViewById(R.id.text_hint);
    numberHint = (RobotoTextView) findViewById(R.id.number_hint);
    badge = (ZanBadgeView) findViewById(R.id.badge);
    rightArrow = (ImageView) findViewById(R.id.right_arrow);
    //attributes
    if (null != attrs) {
      TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.ZuiItemView);
      readAttributes(context, typedArray);
      readLeftIcon(context, typedArray);
      readTitle(context, typedArray);
      // Runs after readTitle so its visibility check sees any text that readTitle set.
      readTitleStyle(context, typedArray);
      readTextAttributes(context, typedArray);
      readArrowAttribute(context, typedArray);
      readErrorColors(context, typedArray);
      // Subclass hook, called last so it can rely on every child and color above being ready.
      readExtraAttributes(context, typedArray);
      typedArray.recycle();
    }
    // Blocks focus from reaching the children, so the row itself is the focus target.
    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    badge.setLimitCount(99);
  }

  protected void readExtraAttributes(Context context, TypedArray typedArray) {
    // noop
  }

  private void readTitleStyle(Context context, TypedArray typedArray) {
    final int maxEms = typedArray.getInt(R.styleable.ZuiItemView_zivTitleMinEms, 4);
    title.setMinEms(maxEms);
    title.setVisibility(TextUtils.isEmpty(title.getText()) ? View.GONE : View.VISIBLE);
  }

  private void readTextAttributes(Context context, TypedArray typedArray) {
    // Alignment 1 puts the value at the start; the default 2 and any other value put it at the
    // end.
    final int textAlignAttr = typedArray.getInteger(R.styleable.ZuiItemView_zivTextAlign, 2);
    switch (textAlignAttr) {
      case 1:
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        break;
      default:
        textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    final String zivText = typedArray.getString(R.styleable.ZuiItemView_zivText);
    final String zivHint = typedArray.getString(R.styleable.ZuiItemView_zivHint);
    textColor = typedArray.getColor(R.styleable.ZuiItemView_zivTextColor,
      ContextCompat.getColor(context, R.color.item_tip));
    hintColor = typedArray.getColor(R.styleable.ZuiItemView_zivHintColor,
      ContextCompat.getColor(context, R.color.item_text_hint));
    textType = typedArray.getInteger(R.styleable.ZuiItemView_zivTextType, 1);
    // Example: no zivText, zivHint "Select" and zivTextType 2 give setNumberHint("Select"), so
    // numberHint is visible in hintColor, textView is gone and getText returns "".
    if (TextUtils.isEmpty(zivText)) {
      if (2 == textType) {
        setNumberHint(zivHint);
      } else {
        setHint(zivHint);
      }
    } else {
      if (2 == textType) {
        setNumber(zivText);
      } else {
        setText(zivText);
      }
    }
  }

  public void setText(String text) {
    textView.setVisibility(VISIBLE);
    textView.setText(text);
    textView.setTextColor(textColor);
    numberHint.setVisibility(GONE);
    // A null or empty text still counts as empty, so getText returns "" for it.
    textEmpty = TextUtils.isEmpty(text);
    showingHint = false;
  }

  public void setText(int resId) {
    setText(getContext().getString(resId));
  }

  public void setNumber(String number) {
    numberHint.setVisibility(VISIBLE);
    numberHint.setText(number);
    numberHint.setTextColor(textColor);
    textView.setVisibility(GONE);
    textEmpty = TextUtils.isEmpty(number);
    showingHint = false;
  }

  public void setNumber(int resId) {
    setNumber(getContext().getString(resId));
  }

  public void setTextColor(@ColorInt int color) {
    this.textColor = color;
    this.textView.setTextColor(this.textColor);
    this.numberHint.setTextColor(this.textColor);
  }

  public void setHint(String hint) {
    textView.setVisibility(VISIBLE);
    textView.setText(hint);
    textView.setTextColor(hintColor);
    numberHint.setVisibility(GONE);
    // The hint is displayed but marked empty, so getText never returns hint text.
    textEmpty = true;
    showingHint = true;
  }

  public void setHint(int resId) {
    setHint(getContext().getString(resId));
  }

  public void setNumberHint(String hint) {
    numberHint.setVisibility(VISIBLE);
    numberHint.setText(hint);
    numberHint.setTextColor(hintColor);
    textView.setVisibility(GONE);
    textEmpty = true;
    showingHint = true;
  }

  /**
   * Repaints both value views from showingHint, undoing colors set from outside, such as the
   * checked colors in the subclass.
   */
  public void refreshTextColors() {
    textView.setTextColor(showingHint ? hintColor : textColor);
    numberHint.setTextColor(showingHint ? hintColor : textColor);
  }

  public void setNumberHint(int resId) {
    setNumberHint(getContext().getString(resId));
  }

  /**
   * Picks the view by textType, not by which setter ran last: with textType 1, a value set through
   * setNumber is still read from textView.
   */
  public String getText() {
    return textEmpty ?
      ""
      : 2 == textType ? numberHint.getText().toString() : textView.getText().toString();
  }

  public String getHint() {
    return getText();
  }

  private void readArrowAttribute(Context context, TypedArray typedArray) {
    final boolean showRightArrow =
      typedArray.getBoolean(R.styleable.ZuiItemView_zivWithArrow, true);
    setRightArrowVisibility(showRightArrow);
  }

  public void setRightArrowVisibility(boolean visible) {
    // When hidden, the arrow stays INVISIBLE and shrinks to 1x1 pixel instead of becoming GONE, so
    // it keeps a place in the layout while taking almost no width.
    rightArrow.setVisibility(visible ? VISIBLE : INVISIBLE);
    ViewGroup.LayoutParams layoutParams = rightArrow.getLayoutParams();
    if (visible) {
      layoutParams.width = getResources().getDimensionPixelSize(R.dimen.item_arrow_size);
      layoutParams.height = getResources().getDimensionPixelSize(R.dimen.item_arrow_size);
    } else {
      layoutParams.width = 1;
      layoutParams.height = 1;
    }
    rightArrow.setLayoutParams(layoutParams);
  }

  public void setNotifyCount(int count) {
    badge.setShowCount(count);
  }

  private void readErrorColors(Context context, TypedArray typedArray) {
    errorColor =
      typedArray.getColor(R.styleable.ZuiItemView_zivColorError,
        ContextCompat.getColor(context, R.color.item_error));
    errorBackgroundColor =
      typedArray.getColor(R.styleable.ZuiItemView_zivBgError,
        ContextCompat.getColor(context, R.color.default_error_background));
  }

  public void resetAppearance() {
    this.title.setTextColor(titleColor);
    // Puts back the title color read from XML and the theme's selectable background.
    applySelectableBackground(getContext());
  }

  /**
   * Every click first resets the appearance, even when listener is null, and then forwards the row
   * as v.
   */
  @Override public void setOnClickListener(final OnClickListener listener) {
    super.setOnClickListener(new OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        resetAppearance();
        if (null != listener) {
          listener.onClick(v);
        }
      }
    });
  }

  public void setEnable(boolean status) {
    super.setEnabled(status);
    // Enabling always repaints in textColor, even while a hint is showing; disabling uses
    // hintColor for both views.
    if (status) {
      textView.setTextColor(textColor);
      numberHint.setTextColor(textColor);
    } else {
      textView.setTextColor(hintColor);
      numberHint.setTextColor(hintColor);
    }
  }
}
