/*
 * Builds and drives a scrolling wheel of day numbers whose range follows the selected year and
 * month and the start and end bounds held in a PickerConfig. populateDays computes the list and
 * gives it to the base WheelView through super.setData, because the public setData override always
 * throws. A user pick reaches selectItem, which stores the day in the config and rebuilds the
 * list. Code-driven selection goes through scrollToDay2 or selectDay, which also write the config
 * before moving the wheel. The selected year and month are only read here, so they must be current
 * before populateDays runs.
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
import java.util.Calendar;
import java.util.List;

/**
 * WheelView that shows the days, numbered 1-31.
 */
public final class DayWheelView extends WheelView {
  /**
   * Scratch calendar used only to find the month length; its year, month and day are set before
   * each read.
   */
  private final Calendar calendar;

  /**
   * Source of the bounds and the selection; without a constructor argument it is
   * PickerConfigHolder.DEFAULT_CONFIG, so every view built that way writes to the same static
   * object.
   */
  private PickerConfig configCenter;

  public DayWheelView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public DayWheelView(Context context, AttributeSet attributeSet, int defStyle) {
    this(context, attributeSet, defStyle, null);
  }

  public DayWheelView(Context context, AttributeSet attributeSet, int defStyle,
      PickerConfig configCenter) {
    super(context, attributeSet, defStyle);
    calendar = Calendar.getInstance();
    this.configCenter = PickerConfigHolder.DEFAULT_CONFIG;
    if (configCenter != null) {
      this.configCenter = configCenter;
    }

    // The list must exist before scrolling, since selection looks the day up by value in
    // getData().
    populateDays();
    // Mask 4 forces a zero delay, so the wheel jumps to the configured day without smooth
    // scrolling.
    scrollToDay2(this, this.configCenter.getSelectedDay(), false, 0, 4, null);
  }

  @Override
  public void selectItem(Object selectedItem, int index) {
    // Items are the Integer day numbers built in populateDays, so the Number cast holds for data
    // set here.
    onDaySelected(((Number) selectedItem).intValue(), index);
  }

  public final PickerConfig getConfigCenter() {
    return configCenter;
  }

  public final void setConfigCenter(PickerConfig answers) {
    // Rejects null; this only swaps the reference, so call populateDays afterwards for the list to
    // follow the new bounds.
    Intrinsics.checkParameterIsNotNull(answers, "<set-?>");
    configCenter = answers;
  }

  public final void populateDays() {
    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based, so config
    // month 2 becomes 1.
    calendar.set(1, configCenter.getSelectedYear());
    calendar.set(2, configCenter.getSelectedMonth() - 1);
    // Setting day 1 and rolling back one day wraps within the same month to its last day without
    // changing the month; for 2024 and month 2 this gives 29.
    calendar.set(5, 1);
    calendar.roll(5, -1);

    int daysInMonth = calendar.get(5);
    List days = (List) (new ArrayList());
    int i;
    // Start and end both fall in the selected month, so only startDay..endDay are listed, e.g.
    // 10..20 for bounds on March 10 and March 20; the list is empty if startDay exceeds endDay.
    if (configCenter.getSelectedYear() == configCenter.getStartYear()
        && configCenter.getSelectedYear() == configCenter.getEndYear()
        && configCenter.getSelectedMonth() == configCenter.getEndMonth()
        && configCenter.getSelectedMonth() == configCenter.getStartMonth()) {
      i = configCenter.getStartDay();
      int endDay = configCenter.getEndDay();
      if (i <= endDay) {
        while (true) {
          days.add(Integer.valueOf(i));
          if (i == endDay) {
            break;
          }
          ++i;
        }
      }
    } else if (configCenter.getSelectedYear() == configCenter.getStartYear()
        && configCenter.getSelectedMonth() == configCenter.getStartMonth()) {
      i = configCenter.getStartDay();
      if (i <= daysInMonth) {
        while (true) {
          days.add(Integer.valueOf(i));
          if (i == daysInMonth) {
            break;
          }
          ++i;
        }
      }
    } else if (configCenter.getSelectedYear() == configCenter.getEndYear()
        && configCenter.getSelectedMonth() == configCenter.getEndMonth()) {
      i = 1;
      int endDay = configCenter.getEndDay();
      if (i <= endDay) {
        while (true) {
          days.add(Integer.valueOf(i));
          if (i == endDay) {
            break;
          }
          ++i;
        }
      }
    } else {
      i = 1;
      if (i <= daysInMonth) {
        while (true) {
          days.add(Integer.valueOf(i));
          if (i == daysInMonth) {
            break;
          }
          ++i;
        }
      }
    }

    // Calls the base class directly because this class's setData always throws.
    super.setData(days);

    if (getData() != null
        && getSelectedItemData() != null) {
      // Re-selects when the item now shown differs from the configured day, which can happen when
      // the list shrinks or its first value shifts.
      if (getSelectedItemPosition() > getData().size() ||
          ((Number) getSelectedItemData()).intValue() != configCenter.getSelectedDay()) {
        // The index from findIndex is applied to getData(), which at this point holds this same
        // days list.
        int index =
            WheelIndexUtils.Companion.findIndex(configCenter.getSelectedDay(), (List) days);
        scrollToDay2(this, ((Number) getData().get(index)).intValue(), false, 0, 4, null);
      }
    }
  }

  /**
   * Selects {@code day}; when bit 4 of {@code mask} is set the delay defaults to 0.
   */
  public static void scrollToDay2(DayWheelView view, int day, boolean smoothScroll,
      int delay, int mask, Object marker) {
    if ((mask & 4) != 0) {
      delay = 0;
    }
    view.selectDay(day, smoothScroll, delay);
  }

  public final void selectDay(int selectedDay, boolean isFromUser, int delayMillis) {
    // The config is written first, so it keeps the requested day even when that day is not in the
    // list.
    configCenter.setSelectedDay(selectedDay);
    scrollToValue(configCenter.getSelectedDay(), isFromUser, delayMillis);
  }

  private void scrollToValue(int value, boolean smoothScroll, int delayMillis) {
    int index = indexOfValue(value);
    super.setSelectedItemPosition(index, smoothScroll, delayMillis);
  }

  /**
   * Linear search by value; a value that is absent maps to index 0, so the wheel falls back to its
   * first item.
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
    // Keeps the list under this class's control; populateDays is the way to fill it.
    throw new UnsupportedOperationException(
        "You can not invoke setData method in " + DayWheelView.class
            .getSimpleName() + '.');
  }

  public void onDaySelected(int day, int index) {
    // The list depends only on year, month and bounds, so rebuilding here mainly re-runs the check
    // that realigns the wheel with the stored day.
    configCenter.setSelectedDay(day);
    populateDays();
  }
}
