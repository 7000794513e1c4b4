/*
 * Builds and drives a wheel of hours 0 to 23, narrowed to the start or end hour when the selected
 * year, month and day match the start or end date in a PickerConfig. populateHours computes the
 * list and passes it to the base WheelView through super.setData, because the public setData
 * override always throws. User picks arrive at selectItem, which stores the hour and rebuilds the
 * list. Code-driven picks use scrollToHour2 or selectHour. The selected date must already be
 * updated in the config when populateHours is called, or the wrong bounds apply.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.retail.ui.timepicker.config.PickerConfig;
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder;
import com.youzan.retail.ui.timepicker.wheelview.base.WheelView;
import com.youzan.retail.ui.timepicker.wheelview.util.WheelIndexUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * WheelView that shows the hours, numbered 0-23.
 */
public final class HourWheelView extends WheelView {

  /**
   * Holds the bounds and the selection; it falls back to PickerConfigHolder.DEFAULT_CONFIG when
   * the constructor receives null.
   */
  private PickerConfig configCenter;

  public HourWheelView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public HourWheelView(Context context, AttributeSet attributeSet, int defStyle) {
    this(context, attributeSet, defStyle, null);
  }

  public HourWheelView(Context context, AttributeSet attributeSet, int defStyle,
      PickerConfig configCenter) {
    super(context, attributeSet, defStyle);
    this.configCenter = PickerConfigHolder.DEFAULT_CONFIG;
    if (configCenter != null) {
      this.configCenter = configCenter;
    }

    // The list is built first, then the selection, since scrolling finds the hour by value in
    // getData().
    populateHours();
    scrollToHour2(this, this.configCenter.getSelectedHour(), false, 0, 4, null);
  }

  @Override
  public void selectItem(Object selectedItem, int index) {
    // Data set here holds Integer hours, so the Number cast holds.
    onHourSelected(((Number) selectedItem).intValue(), index);
  }

  public final PickerConfig getConfigCenter() {
    return configCenter;
  }

  public final void setConfigCenter(PickerConfig answers) {
    // Null is rejected; the new config affects the list only on the next populateHours call.
    Intrinsics.checkParameterIsNotNull(answers, "<set-?>");
    configCenter = answers;
  }

  public void onHourSelected(int hour, int index) {
    configCenter.setSelectedHour(hour);
    // Rebuilding re-runs the check in populateHours that realigns the wheel with the stored hour.
    populateHours();
  }

  public final void populateHours() {
    List hours = (List) (new ArrayList());
    int i;
    int i2;
    // Start and end are the same selected day, so only startHour..endHour are listed, e.g. 9..18;
    // the list is empty if startHour exceeds endHour.
    if (configCenter.getSelectedYear() == configCenter.getStartYear()
        && configCenter.getSelectedYear() == configCenter.getEndYear()
        && configCenter.getSelectedMonth() == configCenter.getEndMonth()
        && configCenter.getSelectedMonth() == configCenter.getStartMonth()
        && configCenter.getSelectedDay() == configCenter.getStartDay()
        && configCenter.getSelectedDay() == configCenter.getEndDay()) {
      i = configCenter.getStartHour();
      i2 = configCenter.getEndHour();
      if (i <= i2) {
        while (true) {
          hours.add(Integer.valueOf(i));
          if (i == i2) {
            break;
          }
          ++i;
        }
      }
    } else if (configCenter.getSelectedYear() == configCenter.getStartYear()
        && configCenter.getSelectedMonth() == configCenter.getStartMonth()
        && configCenter.getSelectedDay() == configCenter.getStartDay()) {
      i = configCenter.getStartHour();
      if (i <= 23) {
        while (true) {
          hours.add(Integer.valueOf(i));
          if (i == 23) {
            break;
          }
          ++i;
        }
      }
    } else if (configCenter.getSelectedYear() == configCenter.getEndYear()
        && configCenter.getSelectedMonth() == configCenter.getEndMonth()
        && configCenter.getSelectedDay() == configCenter.getEndDay()) {
      i = 0;
      i2 = configCenter.getEndHour();
      if (i <= i2) {
        while (true) {
          hours.add(Integer.valueOf(i));
          if (i == i2) {
            break;
          }
          ++i;
        }
      }
    } else {
      i = 0;
      if (i <= 23) {
        while (true) {
          hours.add(Integer.valueOf(i));
          if (i == 23) {
            break;
          }
          ++i;
        }
      }
    }

    // Calls the base setter because the override throws.
    super.setData(hours);
    if (getData() != null && getSelectedItemData() != null) {
      // Triggers a re-select when the item at the current position is not the configured hour,
      // e.g. after the list changes from 0..23 to 9..23 and position 3 now shows 12.
      if (getSelectedItemPosition() > getData().size()
          || ((Number) getSelectedItemData()).intValue() != configCenter.getSelectedHour()) {
        int index = WheelIndexUtils.Companion.findIndex(configCenter.getSelectedHour(), hours);
        scrollToHour2(this, ((Number) getData().get(index)).intValue(), false, 0, 4, null);
      }
    }
  }

  /**
   * Selects {@code hour}; when bit 4 of {@code mask} is set the delay defaults to 0.
   */
  public static void scrollToHour2(HourWheelView view, int hour, boolean smoothScroll,
      int delay, int mask, Object marker) {
    // The constructor and populateHours pass mask 4 with delay 0, so both give an immediate jump
    // without smooth scrolling.
    if ((mask & 4) != 0) {
      delay = 0;
    }
    view.selectHour(hour, smoothScroll, delay);
  }

  public final void selectHour(int selectedHour, boolean isFromUser, int delayMillis) {
    // The hour is stored first, so later populateHours checks compare against it.
    configCenter.setSelectedHour(selectedHour);
    scrollToValue(selectedHour, isFromUser, delayMillis);
  }

  private void scrollToValue(int value, boolean smoothScroll, int delayMillis) {
    int index = indexOfValue(value);
    super.setSelectedItemPosition(index, smoothScroll, delayMillis);
  }

  /**
   * Linear search by value; returns 0 when the hour is absent, so the first item is selected.
   */
  private int indexOfValue(int value) {
    int i = 0;

    for (int count = getData().size(); i < count; ++i) {
      if (((Number) getData().get(i)).intValue() == value) {
        return i;
      }
    }

    return 0;
  }

  @Override
  public void setData(List data) {
    // Only populateHours may set the list.
    throw new UnsupportedOperationException(
        "You can not invoke setData method in " + HourWheelView.class
            .getSimpleName() + '.');
  }
}
