/*
 * Wheel item for one week that shows its number and its date range as a Chinese label.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.model;

import com.youzan.retail.ui.timepicker.wheelview.base.WheelLabel;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

public final class WeekResult implements WheelLabel, Serializable {
    private final int weekNum;
    private final Date startDate;
    private final Date endDate;
    /**
     * Copy of weekNum set in the constructor and returned by getWeek.
     */
    private int week;

    public final int getWeek() {
        return this.week;
    }

    /**
     * Month is read 0-based and shifted by 1. A week crossing a month shows both months, e.g. week
     * 5 from the 29th of month 1 to the 4th of month 2 reads 第5周(1月29日-2月4日).
     */
    @Override
    public String getLabel() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(this.startDate);
        int startMonth = calendar.get(2) + 1;
        int startDay = calendar.get(5);
        calendar.setTime(this.endDate);
        int endMonth = calendar.get(2) + 1;
        int endDay = calendar.get(5);
        return "第" + weekNum + "周(" + startMonth + "月" + startDay + "日-" + endMonth + "月" + endDay + "日)";
    }

    public WeekResult(int weekNum, Date startDate, Date endDate) {
        super();
        // Both dates are rejected when null because getLabel reads them.
        Intrinsics.checkParameterIsNotNull(startDate, "startDate");
        Intrinsics.checkParameterIsNotNull(endDate, "endDate");
        this.weekNum = weekNum;
        this.startDate = startDate;
        this.endDate = endDate;
        this.week = this.weekNum;
    }
}
