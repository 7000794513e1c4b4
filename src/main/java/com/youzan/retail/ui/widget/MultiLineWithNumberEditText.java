/*
 * Exposes the input-package edit text under this package with the same constructors, and overrides
 * findCachedView to keep looked-up views in its own map.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public final class MultiLineWithNumberEditText extends
        com.youzan.retail.ui.widget.input.MultiLineWithNumberEditText {

  public MultiLineWithNumberEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MultiLineWithNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private HashMap viewCache6;

  /**
   * A null result is stored but looked up again on the next call.
   */
  @Override public View findCachedView(int id) {
    if (viewCache6 == null) {
      viewCache6 = new HashMap();
    }
    View view = (View) viewCache6.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache6.put(id, view);
    }
    return view;
  }
}
