package com.youzan.mobile.assetsphonesdk.ui;

/**
 * Selections made on a {@link DatePickerView}; months are 1-12.
 */
public interface DatePickCallback {

    /** a single day was picked (the first end of a range) */
    void onDateSelect(Integer year, Integer month, Integer day);

    /** a second day was picked: the range runs from the earlier to the later day */
    void onDateRangeSelect(Integer startYear, Integer startMonth, Integer startDay,
                           Integer endYear, Integer endMonth, Integer endDay);
}
