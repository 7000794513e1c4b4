/*
 * Builds and drives a wheel of month numbers 1 to 12, cut to the start and end months of a
 * PickerConfig depending on which year is selected. populateMonths computes the list and passes it
 * to the base WheelView through super.setData, because the public setData override always throws.
 * A user pick reaches selectItem, which stores the month and rebuilds the list; scrollToMonth2 and
 * selectMonth select from code. The day wheel reads the selected month from a config, so it needs
 * repopulating after a month change if both use the same config.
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
 * WheelView that shows the months of the year.
 */
public final class MonthWheelView extends WheelView {
  /**
   * Bounds and selection source; PickerConfigHolder.DEFAULT_CONFIG is used when the constructor
   * gets null.
   */
  private PickerConfig configCenter;

  public MonthWheelView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public MonthWheelView(Context context, AttributeSet attributeSet, int defStyle) {
    this(context, attributeSet, defStyle, null);
  }

  public MonthWheelView(Context context, AttributeSet attributeSet, int defStyle,
      PickerConfig configCenter) {
    super(context, attributeSet, defStyle);
    this.configCenter = PickerConfigHolder.DEFAULT_CONFIG;
    if (configCenter != null) {
      this.configCenter = configCenter;
    }

    // The list is built first, since selection looks the month up by value in getData().
    populateMonths();
    scrollToMonth2(this, this.configCenter.getSelectedMonth(), false, 0, 4, null);
  }

  @Override
  public void selectItem(Object selectedItem, int index) {
    // Items are Integer months from populateMonths, so the Number cast holds.
    onMonthSelected(((Number) selectedItem).intValue(), index);
  }

  public final PickerConfig getConfigCenter() {
    return configCenter;
  }

  public final void setConfigCenter(PickerConfig answers) {
    // Null is rejected; the list follows the new config only after populateMonths runs.
    Intrinsics.checkParameterIsNotNull(answers, "<set-?>");
    configCenter = answers;
  }

  public final void populateMonths() {
    int startMonth = configCenter.getStartMonth();
    int endMonth = configCenter.getEndMonth();

    // A selected month of 0 counts as unset and becomes the start month, so the later comparison
    // has a real month.
    if (configCenter.getSelectedMonth() == 0) {
      configCenter.setSelectedMonth(startMonth);
    }

    // The initial capacity is 1; the list grows as months are added.
    ArrayList daysList = new ArrayList(1);
    // When start and end share a year, startMonth..endMonth are listed whatever year is selected,
    // e.g. 3..8.
    if (configCenter.getStartYear() == configCenter.getEndYear()) {
      if (startMonth <= endMonth) {
        while (true) {
          daysList.add(Integer.valueOf(startMonth));
          if (startMonth == endMonth) {
            break;
          }
          ++startMonth;
        }
      }
    } else if (configCenter.getStartYear() == configCenter.getSelectedYear()) {
      if (startMonth <= 12) {
        while (true) {
          daysList.add(Integer.valueOf(startMonth));
          if (startMonth == 12) {
            break;
          }
          ++startMonth;
        }
      }
    } else if (configCenter.getEndYear() == configCenter.getSelectedYear()) {
      if (1 <= endMonth) {
        int i = 1;

        while (true) {
          daysList.add(Integer.valueOf(i));
          if (i == endMonth) {
            break;
          }
          ++i;
        }
      }
    } else if (1 <= 12) {
      int i = 1;

      while (true) {
        daysList.add(Integer.valueOf(i));
        if (i == 12) {
          break;
        }
        ++i;
      }
    }

    List monthList = (List) daysList;
    // Calls the base setter because the override throws.
    super.setData(monthList);
    if (this.getData() != null && this.getSelectedItemData() != null) {
      // Re-selects when the item at the current position is not the configured month, e.g. after
      // switching to the start year with startMonth 10.
      if (this.getSelectedItemPosition() > this.getData().size()
          || ((Number) this.getSelectedItemData()).intValue() != configCenter.getSelectedMonth()) {
        int index =
            WheelIndexUtils.Companion.findIndex(configCenter.getSelectedMonth(), monthList);
        scrollToMonth2(this, ((Number) this.getData().get(index)).intValue(), false, 0, 4, null);
      }
    }
  }

  /**
   * Selects {@code month}; when bit 4 of {@code mask} is set the delay defaults to 0.
   */
  public static void scrollToMonth2(MonthWheelView view, int month, boolean isFromUser,
      int delayMillis, int mask, Object marker) {
    // Zeroes the delay when mask bit 4 is set; every call here passes 4.
    if ((mask & 4) != 0) {
      delayMillis = 0;
    }

    view.selectMonth(month, isFromUser, delayMillis);
  }

  public final void selectMonth(int selectedMonth, boolean isFromUser, int delayMillis) {
    // The month is stored first, so the config keeps it even when it is not in the list.
    configCenter.setSelectedMonth(selectedMonth);
    scrollToValue(configCenter.getSelectedMonth(), isFromUser, delayMillis);
  }

  private void scrollToValue(int value, boolean smoothScroll, int delayMillis) {
    int index = indexOfValue(value);
    super.setSelectedItemPosition(index, smoothScroll, delayMillis);
  }

  /**
   * Linear search by value; an absent month maps to index 0, the first item.
   */
  private int indexOfValue(int value) {
    int i = 0;

    for (int count = this.getData().size(); i < count; ++i) {
      if (((Number) this.getData().get(i)).intValue() == value) {
        return i;
      }
    }

    return 0;
  }

  public void onMonthSelected(int month, int index) {
    configCenter.setSelectedMonth(month);
    // The list depends only on years and bounds; rebuilding re-runs the realignment check.
    populateMonths();
  }

  @Override
  public void setData(List data) {
    // Only populateMonths fills the list.
    throw new UnsupportedOperationException(
        "You can not invoke setData method in " + MonthWheelView.class
            .getSimpleName() + '.');
  }
}
