/*
 * Lists the picker layouts, from year-month-day down to hour-minute and a year-month interval, and
 * gives each a fixed int code from 1 to 7.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.unit;

public enum SelectType {
  /**
   * 年-月-日选择
   */
  SELECT_TYPE_YEAR_MONTH_DAY(1),

  /**
   * 年-周选择
   */
  SELECT_TYPE_YEAR_WEEK(2),

  /**
   * 年-月选择
   */
  SELECT_TYPE_YEAR_MONTH(3),

  /**
   * 年-季选择
   */
  SELECT_TYPE_YEAR_QUARTER(4),

  /**
   * 时-分-秒选择
   */
  SELECT_TYPE_HOUR_MINUTE_SECOND(5),

  /**
   * 时-分选择
   */
  SELECT_TYPE_HOUR_MINUTE(6),

  /**
   * 年-月区间 选择
   */
  SELECT_TYPE_YEARMONTH_INTERVAL(7);

  private final int type;

  private SelectType(int type) {
    this.type = type;
  }
}
