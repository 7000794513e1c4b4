/*
 * Shows a caller-supplied list of strings on a wheel and selects an entry by its text. setItems is
 * the only way to fill the wheel, since setData always throws. scrollToItem2 and selectValue find
 * the string's position and hand it to the base WheelView.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.retail.ui.timepicker.wheelview.base.WheelView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * WheelView that shows a list of strings.
 */
public final class NormalWheelView extends WheelView {
  public NormalWheelView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public NormalWheelView(Context context, AttributeSet attributeSet, int defStyle) {
    super(context, attributeSet, defStyle);
    // Starts with an empty list, so the selection read next has nothing to find.
    this.setItems((List) (new ArrayList()));
    String currentItem = (String) this.getSelectedItemData();
    // A null current item becomes an empty string, which selectValue's null check requires.
    scrollToItem2(this, currentItem != null ? currentItem : "", false, 0, 4, null);
  }

  public final void setItems(List<String> list) {
    // Rejects null; the list is passed to the base setData as is.
    Intrinsics.checkParameterIsNotNull(list, "list");
    super.setData(list);
  }

  /**
   * Selects {@code item}; when bit 4 of {@code mask} is set the delay defaults to 0.
   */
  public static void scrollToItem2(NormalWheelView view, String item, boolean smoothScrolls,
      int delay, int mask, Object marker) {
    if ((mask & 4) != 0) {
      delay = 0;
    }
    view.selectValue(item, smoothScrolls, delay);
  }

  public final void selectValue(String selectedItem, boolean smoothScroll, int delayMillis) {
    // Rejects null.
    Intrinsics.checkParameterIsNotNull(selectedItem, "selectedItem");
    this.scrollToValue(selectedItem, smoothScroll, delayMillis);
  }

  private void scrollToValue(String value, boolean smoothScroll, int delayMillis) {
    int index = this.indexOfItem(value);
    super.setSelectedItemPosition(index, smoothScroll, delayMillis);
  }

  /**
   * Linear search using null-safe equality; a missing string maps to index 0, the first item.
   */
  private int indexOfItem(String item) {
    int i = 0;

    for (int count = this.getData().size(); i < count; ++i) {
      if (Intrinsics.areEqual((Object) (String) this.getData().get(i), (Object) item)) {
        return i;
      }
    }

    return 0;
  }

  @Override
  public void setData(List data) {
    // setItems is the way to fill the list.
    throw new UnsupportedOperationException(
        "You can not invoke setData method in " + NormalWheelView.class
            .getSimpleName() + '.');
  }
}
