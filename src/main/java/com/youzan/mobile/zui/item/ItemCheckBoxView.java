/*
 * A full-width row with a check box, a title and a clickable link, framed by top and bottom
 * dividers. XML attributes set the check box's enabled state, the texts and the dividers; the row
 * then gets a white background, no padding and two click handlers. A click on the row toggles the
 * check box when it is enabled, and a click on the link goes to the listener stored by
 * setOnLinkClick.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;

public class ItemCheckBoxView extends BaseItemView {

  private CheckBox checkBox;
  private TextView title;
  private TextView linkView;
  private View.OnClickListener linkClickListener;
  private View bottomDivider;
  private View topDivider;

  public ItemCheckBoxView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateViews(attrs);
  }

  public ItemCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflateViews(attrs);
  }

  public void setChecked(boolean checked) {
    checkBox.setChecked(checked);
  }

  /**
   * The argument sets the enabled state of the check box, not its checked state.
   */
  public void setCheckBoxEnable(boolean checked){
    checkBox.setEnabled(checked);
  }

  /**
   * The wrapper tolerates a null listener; it also fires for toggles caused by row clicks and by
   * setChecked.
   */
  public void setOnCheckChangedListener(final CompoundButton.OnCheckedChangeListener listener){
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override @Instrumented public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        if (null != listener) {
          listener.onCheckedChanged(buttonView, isChecked);
        }
      }
    });
  }

  /**
   * Read at click time, so it can be set or replaced after inflation; a null value makes link
   * clicks do nothing.
   */
  public void setOnLinkClick(View.OnClickListener linkClickListener) {
    this.linkClickListener = linkClickListener;
  }

  public void setShowDivider(boolean showDivider) {
    topDivider.setVisibility(showDivider ? VISIBLE : GONE);
    bottomDivider.setVisibility(showDivider ? VISIBLE : GONE);
  }

  public void setTitle(String title) {
    this.title.setText(title);
  }

  public void setLinkText(String linkText) {
    this.linkView.setText(linkText);
  }

  private void inflateViews(AttributeSet attrs) {
    LayoutInflater.from(getContext()).inflate(R.layout.zui_item_checkbox_view, this, true);
    checkBox = (CheckBox) findViewById(R.id.check);
    title = (TextView) findViewById(R.id.title);
    linkView = (TextView) findViewById(R.id.link);
    topDivider = findViewById(R.id.top_divider);
    bottomDivider = findViewById(R.id.bottom_divider);
    // Without attributes this block is skipped and the children keep the values from the layout.
    if (null != attrs) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZuiItemCheckBoxView, 0, 0);
      boolean checkBoxEnable = typedArray.getBoolean(R.styleable.ZuiItemCheckBoxView_ztcbCheckBoxEnable, true);
      checkBox.setEnabled(checkBoxEnable);
      String titleStr = typedArray.getString(R.styleable.ZuiItemCheckBoxView_ztcbTitle);
      title.setText(titleStr);
      String linkStr = typedArray.getString(R.styleable.ZuiItemCheckBoxView_ztcbLink);
      linkView.setText(linkStr);
      boolean showDivider = typedArray.getBoolean(R.styleable.ZuiItemCheckBoxView_ztcbShowDivider, true);
      topDivider.setVisibility(showDivider ? VISIBLE : GONE);
      bottomDivider.setVisibility(showDivider ? VISIBLE : GONE);
      typedArray.recycle();
    }
    // Replaces the selectable background that BaseItemView.initView applied.
    setBackgroundColor(Color.parseColor("#ffffff"));
    linkView.setOnClickListener(new OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (null != linkClickListener) {
          // Passes the whole row, not the link view, to the listener.
          linkClickListener.onClick(ItemCheckBoxView.this);
        }
      }
    });
    setOnClickListener(new OnClickListener() {
      @Override @Instrumented public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // A disabled check box ignores row clicks; toggling an enabled one fires its change
        // listener.
        if (checkBox.isEnabled()) {
          checkBox.setChecked(!checkBox.isChecked());
        }
      }
    });
    // Clears the side padding set in initView.
    setPadding(0, 0, 0, 0);
  }
}
