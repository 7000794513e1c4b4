/*
 * A selectable row with a title, a check icon and a hint that shows while the row is disabled. The
 * enabled state and the checked flag are kept in fields. While the row is disabled, updateChecked
 * ignores every change, so row clicks, setChecked and updateChecked do nothing. Clicking an
 * enabled row flips checked, shows or hides the icon, and tells the listener unless the caller
 * asked for no callback.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;

public class ItemCheckView extends BaseItemView {

  private TextView title;
  private TextView hintText;
  private ImageView checkIcon;
  /**
   * Mirrors View's enabled state; set only during inflation and through setIsEnabled.
   */
  private boolean enabledState;
  private boolean checked;
  private int unableTextColor;
  private ColorStateList normalTitleColors;
  /**
   * Title and hint color for the disabled look when XML gives none.
   */
  private static final int defaultUnableColor = Color.parseColor("#FF999999");
  private OnCheckedChangeListener checkedChangeListener;

  public ItemCheckView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateViews(context, attrs);
  }

  public void setOnCheckedChangedListener(OnCheckedChangeListener listener) {
    this.checkedChangeListener = listener;
  }

  private void inflateViews(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.zui_item_check_view, this, true);
    title = (TextView) findViewById(R.id.title);
    // Captured before any recolouring, so enabling can restore the layout's colors.
    normalTitleColors = title.getTextColors();
    hintText = (TextView) findViewById(R.id.text_hint);
    checkIcon = (ImageView) findViewById(R.id.checked);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemCheckView);
    enabledState = typedArray.getBoolean(R.styleable.ZuiItemCheckView_zivEnabled, true);
    int defaultCheckIconResId = R.drawable.ic_selected_sign_green;
    int iconResId =
      typedArray.getResourceId(R.styleable.ZuiItemCheckView_zivCheckIcon, defaultCheckIconResId);
    // Runs before unableTextColor is read, so a disabled row first gets color 0; the check below
    // repaints the title with the real disabled color.
    setIsEnabled(enabledState);
    unableTextColor = typedArray.getColor(R.styleable.ZuiItemCheckView_zivUnableTextColor, defaultUnableColor);
    String titleStr = typedArray.getString(R.styleable.ZuiItemCheckView_zivCheckTitle);
    title.setText(titleStr);
    if (!enabledState) {
      title.setTextColor(unableTextColor);
    }
    checked = typedArray.getBoolean(R.styleable.ZuiItemCheckView_zivChecked, false);
    checkIcon.setImageResource(iconResId);
    // A disabled row stores checked but leaves the icon's visibility as the layout set it.
    if (enabledState) {
      if (checked) {
        checkIcon.setVisibility(VISIBLE);
      } else {
        checkIcon.setVisibility(GONE);
      }
    }
    String hint = typedArray.getString(R.styleable.ZuiItemCheckView_zivUnableHint);
    hintText.setText(hint);
    // The hint always uses the disabled color, since it is only visible while the row is disabled.
    hintText.setTextColor(unableTextColor);
    typedArray.recycle();
    setOnClickListener(new OnClickListener() {
      @Override @Instrumented public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // setChecked goes through updateChecked, which ignores the click while the row is
        // disabled.
        setChecked(!isChecked());
      }
    });
  }

  public void setTitle(String titleStr) {
    title.setText(titleStr);
  }

  public void setTitle(int resId) {
    title.setText(resId);
  }

  /**
   * Enabling hides the hint and restores the title's normal color.
   */
  public void setIsEnabled(boolean enabled) {
    // Updates both View's enabled flag and enabledState, and enabledState is what gates
    // updateChecked.
    setEnabled(enabled);
    enabledState = enabled;
    if (enabled) {
      hintText.setVisibility(GONE);
      title.setTextColor(normalTitleColors);
    } else {
      hintText.setVisibility(VISIBLE);
      title.setTextColor(unableTextColor);
    }
  }

  public void setChecked(boolean checked) {
    updateChecked(checked, true);
  }

  /**
   * Pass callback false to change the state without notifying. The listener fires even when on
   * equals the current value.
   */
  public void updateChecked(boolean on, boolean callback) {
    if (enabledState) {
      this.checked = on;
      if (checked) {
        checkIcon.setVisibility(VISIBLE);
      } else {
        checkIcon.setVisibility(GONE);
      }
      if (checkedChangeListener != null && callback) {
        checkedChangeListener.onCheckedChanged(checked);
      }
    }
  }

  public void setCheckIcon(@DrawableRes int drawableRes) {
    checkIcon.setImageResource(drawableRes);
  }

  public void setCheckIcon(Bitmap bitmap) {
    checkIcon.setImageBitmap(bitmap);
  }

  public boolean isChecked() {
    return checked;
  }

  public interface OnCheckedChangeListener {
    void onCheckedChanged(boolean isChecked);
  }
}
