/*
 * Builds and drives a wheel of minutes 0 to 59, narrowed to the start or end minute when the
 * selected year, month, day and hour all match the start or end moment in a PickerConfig.
 * populateMinutes computes the list and hands it to the base WheelView through super.setData,
 * since the public setData override always throws. User picks come in through selectItem, which
 * stores the minute and rebuilds the list. scrollToMinute2 and selectMinute select a minute from
 * code. The selected date and hour must be written to the config before populateMinutes runs.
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

public final class MinuteWheelView extends WheelView {
  /**
   * Bounds and selection source; PickerConfigHolder.DEFAULT_CONFIG is used when the constructor
   * gets null.
   */
  private PickerConfig configCenter;

  public MinuteWheelView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public MinuteWheelView(Context context, AttributeSet attributeSet, int defStyle) {
    this(context, attributeSet, defStyle, null);
  }

  public MinuteWheelView(Context context, AttributeSet attributeSet, int defStyle,
      PickerConfig configCenter) {
    super(context, attributeSet, defStyle);
    this.configCenter = PickerConfigHolder.DEFAULT_CONFIG;
    if (configCenter != null) {
      this.configCenter = configCenter;
    }

    // The list must be filled before the minute can be found by value.
    populateMinutes();
    // Mask 4 zeroes the delay, so this is an instant jump to the configured minute.
    scrollToMinute2(this, this.configCenter.getSelectedMinute(), false, 0, 4, null);
  }

  @Override
  public void selectItem(Object selectedItem, int index) {
    // Items are Integer minutes from populateMinutes, so the Number cast holds.
    onMinuteSelected(((Number) selectedItem).intValue(), index);
  }

  public final PickerConfig getConfigCenter() {
    return configCenter;
  }

  public final void setConfigCenter(PickerConfig answers) {
    // Null is rejected; populateMinutes must run again for the new bounds to show.
    Intrinsics.checkParameterIsNotNull(answers, "<set-?>");
    configCenter = answers;
  }

  public void onMinuteSelected(int minute, int index) {
    configCenter.setSelectedMinute(minute);
    // The list does not depend on the selected minute; rebuilding re-runs the realignment check.
    populateMinutes();
  }

  public final void populateMinutes() {
    List minutes = (List) (new ArrayList());
    int i;
    int i2;
    // All six date and hour fields match both bounds, so only startMinute..endMinute are listed,
    // e.g. 15..45 gives 31 items; the list is empty if startMinute exceeds endMinute.
    if (configCenter.getSelectedYear() == configCenter.getStartYear()
        && configCenter.getSelectedYear() == configCenter.getEndYear()
        && configCenter.getSelectedMonth() == configCenter.getEndMonth()
        && configCenter.getSelectedMonth() == configCenter.getStartMonth()
        && configCenter.getSelectedDay() == configCenter.getStartDay()
        && configCenter.getSelectedDay() == configCenter.getEndDay()
        && configCenter.getSelectedHour() == configCenter.getStartHour()
        && configCenter.getSelectedHour() == configCenter.getEndHour()) {
      i = configCenter.getStartMinute();
      i2 = configCenter.getEndMinute();
      if (i <= i2) {
        while (true) {
          minutes.add(Integer.valueOf(i));
          if (i == i2) {
            break;
          }
          ++i;
        }
      }
    } else if (configCenter.getSelectedYear() == configCenter.getStartYear()
        && configCenter.getSelectedMonth() == configCenter.getStartMonth()
        && configCenter.getSelectedDay() == configCenter.getStartDay()
        && configCenter.getSelectedHour() == configCenter.getStartHour()) {
      i = configCenter.getStartMinute();
      if (i <= 59) {
        while (true) {
          minutes.add(Integer.valueOf(i));
          if (i == 59) {
            break;
          }
          ++i;
        }
      }
    } else if (configCenter.getSelectedYear() == configCenter.getEndYear()
        && configCenter.getSelectedMonth() == configCenter.getEndMonth()
        && configCenter.getSelectedDay() == configCenter.getEndDay()
        && configCenter.getSelectedHour() == configCenter.getEndHour()) {
      i = 0;
      i2 = configCenter.getEndMinute();
      if (i <= i2) {
        while (true) {
          minutes.add(Integer.valueOf(i));
          if (i == i2) {
            break;
          }
          ++i;
        }
      }
    } else {
      i = 0;
      if (i <= 59) {
        while (true) {
          minutes.add(Integer.valueOf(i));
          if (i == 59) {
            break;
          }
          ++i;
        }
      }
    }

    // Calls the base setter because the override in this class throws.
    super.setData(minutes);
    if (getData() != null && getSelectedItemData() != null) {
      // Re-selects when the item at the current position is not the configured minute, e.g. after
      // the list changes from 0..59 to 30..59 and position 5 now shows 35.
      if (getSelectedItemPosition() > getData().size() || ((Number) getSelectedItemData())
          .intValue() != configCenter.getSelectedMinute()) {
        int index =
            WheelIndexUtils.Companion.findIndex(configCenter.getSelectedMinute(), (List) minutes);
        scrollToMinute2(this, ((Number) getData().get(index)).intValue(), false, 0, 4, null);
      }
    }
  }

  /**
   * Selects {@code minute}; when bit 4 of {@code mask} is set the delay defaults to 0.
   */
  public static void scrollToMinute2(MinuteWheelView view, int minute,
      boolean smoothScroll, int delay, int mask, Object marker) {
    // Callers here pass mask 4 with delay 0, so the delay stays 0 either way.
    if ((mask & 4) != 0) {
      delay = 0;
    }
    view.selectMinute(minute, smoothScroll, delay);
  }

  public final void selectMinute(int selectedMinute, boolean isFromUser, int delayMillis) {
    // Stored before scrolling, so the config keeps the requested minute even if it is not in the
    // list.
    configCenter.setSelectedMinute(selectedMinute);
    scrollToValue(selectedMinute, isFromUser, delayMillis);
  }

  private void scrollToValue(int value, boolean smoothScroll, int delayMillis) {
    int index = indexOfValue(value);
    super.setSelectedItemPosition(index, smoothScroll, delayMillis);
  }

  /**
   * Linear search by value; an absent minute falls back to index 0.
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
    // Only populateMinutes fills the list.
    throw new UnsupportedOperationException(
        "You can not invoke setData method in " + MinuteWheelView.class
            .getSimpleName() + '.');
  }
}
