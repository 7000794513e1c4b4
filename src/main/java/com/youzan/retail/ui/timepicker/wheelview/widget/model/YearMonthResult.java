/*
 * Wheel item holding a year and month and showing them as a Chinese label.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.model;

import com.youzan.retail.ui.timepicker.wheelview.base.WheelLabel;

import java.io.Serializable;

public final class YearMonthResult implements WheelLabel, Serializable {
    private int currentYear;
    private int currentMonth;

    public final int getYear() {
        return this.currentYear;
    }

    public final int getMonth() {
        return this.currentMonth;
    }

    @Override
    public String getLabel() {
        // No padding and no range check: month 3 prints as 3月, and any int is printed as given.
        return "" + this.currentYear + "年" + this.currentMonth + "月";
    }

    public YearMonthResult(int currentYear, int currentMonth) {
        super();
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
    }
}
