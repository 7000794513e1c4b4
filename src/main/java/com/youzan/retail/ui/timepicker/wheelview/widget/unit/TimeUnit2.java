/*
 * Names the time fields a picker column can show, plus interval and year-month kinds.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.unit;

public enum TimeUnit2 {
  YEAR,
  MONTH,
  WEEK,
  QUARTER,
  DAY,
  HOUR,
  MINUTE,
  SECOND,
  INTERVAL,
  YEARMONTH;
}
