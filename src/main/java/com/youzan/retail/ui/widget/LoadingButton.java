/*
 * Builds a horizontal, centred button from an inflated layout that holds a text view, a spacer and
 * a left-view frame, with a progress bar placed in that frame during construction. Appearance
 * comes either from the preset enums, whose resource ids are applied by applyColors and
 * applyTextSize, or from setCustomStyle, which builds state-dependent shapes and text colours in
 * code. The constructor must inflate first, then add the progress bar, then read XML attributes,
 * so that colour setters find both the inflated views and the bar. Every child lookup goes through
 * findCachedView, which keeps each view it finds in a map after the first lookup.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.youzan.retail.ui.R;
import com.youzan.retail.ui.drawable.shape.RoundRectBorderShape;
import com.youzan.retail.ui.style.LoadingButtonStyle;

import java.util.HashMap;

public final class LoadingButton extends LinearLayout {
  public static final Companion Companion = new Companion();

  public enum TextSizeStyle {
    /**
     * Each constant holds a dimension resource id; applyTextSize turns it into pixels.
     */
    PHONE_BIG(R.dimen.sp_16), PHONE_SMALL(R.dimen.sp_12), PAD_BIG(R.dimen.sp_17), PAD_SMALL(
            R.dimen.sp_13);

    private final int textSize;

    TextSizeStyle(int textSize) {
      this.textSize = textSize;
    }

    public int getTextSizeRes() {
      return textSize;
    }
  }

  /**
   * The PHONE_ and PAD_ constants with the same flag carry identical resources, so only the flag
   * and name tell them apart.
   */
  public enum ColorStyle {
    PHONE_NORMAL(0, R.drawable.yzwidget_btn_solid_corner_dsb4, R.color.yzwidget_color_text_n0,
            R.color.yzwidget_base_w, R.color.yzwidget_alpha_24_white),
    PHONE_NORMAL_STROKE(1, R.drawable.yzwidget_btn_stroke_dsb4,
            R.color.yzwidget_color_text_dsb4, R.color.yzwidget_base_mc4,
            R.color.yzwidget_base_mc2),
    PHONE_SECONDARY(2, R.drawable.yzwidget_btn_solid_corner_dsb5,
            R.color.yzwidget_color_text_dsb5, R.color.yzwidget_base_w,
            R.color.yzwidget_alpha_16_black),
    PHONE_SECONDARY_STROKE(3, R.drawable.yzwidget_btn_stroke_dsb5,
            R.color.yzwidget_color_text_dsb5, R.color.yzwidget_base_w,
            R.color.yzwidget_alpha_16_black),

    PAD_NORMAL(0, R.drawable.yzwidget_btn_solid_corner_dsb4, R.color.yzwidget_color_text_n0,
            R.color.yzwidget_base_w, R.color.yzwidget_alpha_24_white),
    PAD_NORMAL_STROKE(1, R.drawable.yzwidget_btn_stroke_dsb4,
            R.color.yzwidget_color_text_dsb4, R.color.yzwidget_base_mc4,
            R.color.yzwidget_base_mc2),
    PAD_SECONDARY(2, R.drawable.yzwidget_btn_solid_corner_dsb5,
            R.color.yzwidget_color_text_dsb5, R.color.yzwidget_base_w,
            R.color.yzwidget_alpha_16_black),
    PAD_SECONDARY_STROKE(3, R.drawable.yzwidget_btn_stroke_dsb5,
            R.color.yzwidget_color_text_dsb5, R.color.yzwidget_base_w,
            R.color.yzwidget_alpha_16_black);

    private final int background;
    private final int textColor;
    private final int progressColor;
    private final int progressBgColor;
    /**
     * Flag matching the integer form of the style attribute; setColorStyle(int) maps flags 0 to 3
     * only to the PHONE_ constants.
     */
    private final int modeFlag;

    ColorStyle(int modeFlag, int background, int textColor, int progressColor,
               int progressBgColor) {
      this.modeFlag = modeFlag;
      this.background = background;
      this.textColor = textColor;
      this.progressColor = progressColor;
      this.progressBgColor = progressBgColor;
    }

    public int getBackgroundRes() {
      return background;
    }

    public int getTextColorRes() {
      return textColor;
    }

    public int getProgressColorRes() {
      return progressColor;
    }

    public int getProgressBgColorRes() {
      return progressBgColor;
    }
  }

  public static final class Companion {
    private Companion() {
    }
  }

  private String loadingText = "";
  private String text = "";

  private ColorStyle colorStyle = ColorStyle.PHONE_NORMAL;
  /**
   * Replaced in the constructor, because applyAttributes always calls setTextSizeStyle.
   */
  private TextSizeStyle textSizeStyle = TextSizeStyle.PAD_BIG;

  private ZanProgressBar progressBar;
  /**
   * Number of children right after inflation; any child at or past this index was declared in XML
   * and is moved into the left-view frame by onMeasure.
   */
  private int baseChildCount;

  private HashMap viewCache;

  public ColorStyle getColorStyle() {
    return colorStyle;
  }

  public void setColorStyle(ColorStyle value) {
    colorStyle = value;
    applyColors();
  }

  public TextSizeStyle getTextSizeStyle() {
    return textSizeStyle;
  }

  public void setTextSizeStyle(TextSizeStyle value) {
    textSizeStyle = value;
    applyTextSize();
  }

  public LoadingButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // init must run first because the later steps look up views from the inflated layout, and
    // initProgressBar must run before applyAttributes so that applyColors sees a non-null bar and
    // colours it.
    init();
    initProgressBar();
    applyAttributes(attrs);
  }

  private void init() {
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);

    // Inflating with this as the root attaches the layout's views directly as children of this
    // layout.
    LayoutInflater.from(getContext()).inflate(R.layout.yzwidget_loading_button, this);
    baseChildCount = getChildCount();
  }

  private void applyAttributes(AttributeSet attrs) {
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.yzwidget_LoadingButton);
    if (a != null) {
      // The default flag is 0, which setColorStyle(int) resolves to PHONE_NORMAL.
      setColorStyle(a.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_style,
              LoadingButton.ColorStyle.PAD_NORMAL.modeFlag));
      // The default ordinal is 0, which setTextSizeStyle(int) resolves to PHONE_BIG; any value
      // other than 0 or 1 also becomes PHONE_BIG.
      setTextSizeStyle(a.getInt(R.styleable.yzwidget_LoadingButton_yzwidget_textSizeStyle,
              TextSizeStyle.PHONE_BIG.ordinal()));

      text = a.getString(R.styleable.yzwidget_LoadingButton_android_text);
      updateText(text);

      loadingText = a.getString(R.styleable.yzwidget_LoadingButton_yzwidget_loadingText);
      setLoadingVisible(a.getBoolean(R.styleable.yzwidget_LoadingButton_yzwidget_left_view_visible,
              false));
      // setTextColor ignores a null list, so the colour that setColorStyle applied just above
      // stays when the attribute is absent.
      setTextColor(a.getColorStateList(R.styleable.yzwidget_LoadingButton_android_textColor));

      a.recycle();
    }
  }

  private void initProgressBar() {
    ZanProgressBar progressBar = new ZanProgressBar(getContext());

    // getDimension returns pixels, which are truncated to an int and used for both width and
    // height, giving a square bar.
    int pbSize = (int) progressBar.getContext().getResources().getDimension(R.dimen.dp_16);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pbSize, pbSize);
    if (this.progressBar != null) {
      this.progressBar.setTime(1000L);
    }
    // addLeftView clears the frame first, so the bar becomes its only child.
    addLeftView(progressBar, lp);

    this.progressBar = progressBar;
  }

  private void applyTextSize() {
    // The dimension is already resolved to pixels, so it is passed in PX units to avoid a second
    // sp scaling.
    setButtonTextSize(getResources().getDimensionPixelSize(textSizeStyle.getTextSizeRes()),
            TypedValue.COMPLEX_UNIT_PX);
  }

  private void applyColors() {
    setBackgroundResource(colorStyle.getBackgroundRes());
    setTextColor(ContextCompat.getColorStateList(getContext(), colorStyle.getTextColorRes()));
    if (progressBar != null) {
      progressBar.setCycleColor(ContextCompat.getColor(getContext(),
              colorStyle.getProgressBgColorRes()));
    }
    if (progressBar != null) {
      progressBar
              .setProgressColor(ContextCompat.getColor(getContext(), colorStyle.getProgressColorRes()));
    }
  }

  /**
   * Does nothing, so calls to setSelected never change this view's selected state.
   */
  @Override
  public void setSelected(boolean selected) {
    //no-ops
  }

  public void setCustomStyle(LoadingButtonStyle style) {
    if (style != null) {
      setTextSizeStyle(style.getTextSize());
      int normalColor = ContextCompat.getColor(getContext(), style.getNormalColor());
      int pressedColor = ContextCompat.getColor(getContext(), style.getPressedColor());
      int disabledColor = ContextCompat.getColor(getContext(), style.getDisabledColor());
      int disabledTextColor = ContextCompat.getColor(getContext(), style.getDisabledTextColor());
      // All custom shapes share this corner radius, whatever style is passed.
      float radius = getContext().getResources().getDimension(R.dimen.yzwidget_corner_radius_2);

      ColorStateList textColor;

      RoundRectBorderShape normalShape = new RoundRectBorderShape();
      RoundRectBorderShape pressedShape = new RoundRectBorderShape();
      RoundRectBorderShape disabledShape = new RoundRectBorderShape();

      // StateListDrawable and ColorStateList both use the first entry that matches, so order
      // decides the result: a disabled view fails entries 0 and 1 because they require enabled,
      // and lands on entry 2. An enabled, selected, unpressed view fails entries 0 to 2 and lands
      // on entry 3.
      int[][] states = new int[][] {
          new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled,
              -android.R.attr.state_selected },
          new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
          new int[] { -android.R.attr.state_enabled }, new int[] { android.R.attr.state_selected } };

      if (style.isFill()) {
        // The border is given the fill colour, so the 1px outline blends into the fill.
        normalShape.setFillColor(normalColor);
        normalShape.setBorderColor(normalColor);
        normalShape.setBorderWidth(1f);
        normalShape.setCornerRadius(radius);

        pressedShape.setFillColor(pressedColor);
        pressedShape.setBorderColor(pressedColor);
        pressedShape.setBorderWidth(1f);
        pressedShape.setCornerRadius(radius);

        disabledShape.setFillColor(disabledColor);
        disabledShape.setBorderColor(disabledColor);
        disabledShape.setBorderWidth(1f);
        disabledShape.setCornerRadius(radius);

        textColor = new ColorStateList(states,
            new int[] { Color.WHITE, disabledColor, disabledTextColor, disabledColor });

        if (this.progressBar != null) {
          progressBar.setProgressColor(Color.WHITE);
        }
        if (this.progressBar != null) {
          // Alpha 61 out of 255 is about 24% opacity, which gives a faint white track behind the
          // white progress arc.
          progressBar.setCycleColor(Color.argb(61, 255, 255, 255));
        }
      } else {
        float strokeWidth =
                getContext().getResources()
                        .getDimension(R.dimen.yzwidget_stroke_width);
        // The outlined variant keeps a white body and marks the button only with a border in the
        // style colour.
        normalShape.setFillColor(Color.WHITE);
        normalShape.setBorderWidth(strokeWidth);
        normalShape.setBorderColor(normalColor);
        normalShape.setCornerRadius(radius);

        pressedShape.setFillColor(pressedColor);
        pressedShape.setBorderWidth(strokeWidth);
        pressedShape.setBorderColor(normalColor);
        pressedShape.setCornerRadius(radius);

        disabledShape.setFillColor(Color.WHITE);
        disabledShape.setBorderWidth(strokeWidth);
        disabledShape.setBorderColor(disabledColor);
        disabledShape.setCornerRadius(radius);

        textColor = new ColorStateList(states,
            new int[] { normalColor, normalColor, disabledColor, normalColor });

        if (this.progressBar != null) {
          progressBar.setProgressColor(normalColor);
        }
        if (this.progressBar != null) {
          // Keeps the RGB of normalColor and replaces its alpha with 61; for example 0xFF1989FA
          // gives red 0x19, green 0x89 and blue 0xFA.
          progressBar.setCycleColor(Color.argb(61,
              (normalColor >>> 16) & 0xFF,
              (normalColor >>> 8) & 0xFF,
              normalColor & 0xFF));
        }
      }
      setTextColor(textColor);

      StateListDrawable btnBackground = new StateListDrawable();
      btnBackground.addState(states[0], new ShapeDrawable(normalShape));
      btnBackground.addState(states[1], new ShapeDrawable(pressedShape));
      btnBackground.addState(states[2], new ShapeDrawable(disabledShape));
      // The selected state reuses the pressed shape.
      btnBackground.addState(states[3], new ShapeDrawable(pressedShape));

      setBackgroundDrawable(btnBackground);
    }
  }

  /**
   * Maps the integer flag to the PHONE_ constants; PAD_ constants are never chosen here, and
   * unknown values fall back to PHONE_NORMAL.
   */
  public void setColorStyle(int value) {
    ColorStyle style;
    switch (value) {
      case 0:
        style = ColorStyle.PHONE_NORMAL;
        break;
      case 1:
        style = ColorStyle.PHONE_NORMAL_STROKE;
        break;
      case 2:
        style = ColorStyle.PHONE_SECONDARY;
        break;
      case 3:
        style = ColorStyle.PHONE_SECONDARY_STROKE;
        break;
      default:
        style = ColorStyle.PHONE_NORMAL;
        break;
    }
    setColorStyle(style);
  }

  public void setTextSizeStyle(int value) {
    TextSizeStyle style;
    switch (value) {
      case 0:
        style = TextSizeStyle.PHONE_BIG;
        break;
      case 1:
        style = TextSizeStyle.PHONE_SMALL;
        break;
      default:
        style = TextSizeStyle.PHONE_BIG;
        break;
    }
    setTextSizeStyle(style);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A child declared in XML after the inflated layout becomes the left view.
    if (getChildCount() > baseChildCount) {
      // Only the first extra child is kept: with a base count of 3 and two XML children, index 3
      // becomes the left view, and both extra children are detached from this layout beforehand so
      // it can be reparented.
      View leftView = getChildAt(baseChildCount);
      removeViews(baseChildCount, getChildCount() - baseChildCount);
      // This replaces the progress bar in the frame with the XML-declared view.
      setLeftView(leftView);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Measured height is never below the minimum height, so pinning the minimum to it makes both
    // this layout's and the frame's heights never shrink between measures, for example when the
    // loading view is hidden.
    setMinimumHeight(getMeasuredHeight());
    ((FrameLayout) findCachedView(R.id.left_view_container)).setMinimumHeight(
            ((FrameLayout) findCachedView(R.id.left_view_container)).getMeasuredHeight());
  }

  public void setText(String text) {
    this.text = text;
    updateText(text);
  }

  public void setText(int resId) {
    text = getResources().getString(resId);
    updateText(text);
  }

  public void setLoadingText(String loadingText) {
    // Only stored; no method shown here displays it.
    this.loadingText = loadingText;
  }

  public void setLoadingText(int resId) {
    loadingText = getResources().getString(resId);
  }

  private void setButtonTextSize(float size, int unit) {
    ((TextView) findCachedView(R.id.zan_button_text_view)).setTextSize(unit, size);
  }

  public void setTextColor(ColorStateList colorStateList) {
    if (colorStateList != null) {
      ((TextView) findCachedView(R.id.zan_button_text_view)).setTextColor(colorStateList);
    }
  }

  public void setTextColor(int color) {
    ((TextView) findCachedView(R.id.zan_button_text_view)).setTextColor(color);
  }

  private void setTextVisible(boolean visible) {
    ((TextView) findCachedView(R.id.zan_button_text_view)).setVisibility(visible ? VISIBLE : GONE);
    updateSpaceVisibility();
  }

  private void updateText(String text) {
    ((TextView) findCachedView(R.id.zan_button_text_view)).setText(text);
  }

  /**
   * The spacer appears only when both the text and the left frame are not GONE, so the gap
   * separates two items and never pads a single one; INVISIBLE counts as present.
   */
  private void updateSpaceVisibility() {
    if (((TextView) findCachedView(R.id.zan_button_text_view)).getVisibility() != GONE
            && ((FrameLayout) findCachedView(R.id.left_view_container)).getVisibility() != GONE) {
      ((Space) findCachedView(R.id.space)).setVisibility(VISIBLE);
    } else {
      ((Space) findCachedView(R.id.space)).setVisibility(GONE);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // The text view gets the enabled flag too, so its own state drives the disabled entry of its
    // colour list.
    super.setEnabled(enabled);
    ((TextView) findCachedView(R.id.zan_button_text_view)).setEnabled(enabled);
  }

  private void setLeftView(View leftView) {
    ((FrameLayout) findCachedView(R.id.left_view_container)).removeAllViews();
    ((FrameLayout) findCachedView(R.id.left_view_container)).addView(leftView);
  }

  private void addLeftView(View leftView, FrameLayout.LayoutParams lp) {
    ((FrameLayout) findCachedView(R.id.left_view_container)).removeAllViews();
    ((FrameLayout) findCachedView(R.id.left_view_container)).addView(leftView, lp);
  }

  private void setLoadingVisible(boolean visible) {
    ((FrameLayout) findCachedView(R.id.left_view_container)).setVisibility(visible ? VISIBLE : GONE);
    updateSpaceVisibility();
  }

  // Looks up a view by id once and keeps it for later calls.
  public View findCachedView(int id) {
    // The map is created on first use and never cleared, so it keeps each found view for the life
    // of this widget.
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = (View) viewCache.get(id);
    // A missing id is stored as null and looked up again on the next call, because a null entry
    // looks the same as no entry.
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }
}
