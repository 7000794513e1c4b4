/*
 * Builds Date bounds for quarters and months using the default time zone and locale. The quarter
 * methods map quarters 1 to 4 to their first or last month and pass that month to the month
 * methods. Those methods set day, hour, minute and second on a fresh GregorianCalendar. Start
 * dates fall at 00:00:00 on the 1st, and end dates at 23:59:59 on the last day.
 */
package com.youzan.retail.ui.timepicker.wheelview.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class CalendarDates {
    /**
     * Single shared instance; the private constructor stops other instances from being created.
     */
    public static final CalendarDates INSTANCE = new CalendarDates();

    private CalendarDates() {
    }

    public final Date getQuarterStart(int year, int quarterIndex) {
        GregorianCalendar calendar = new GregorianCalendar();
        int month;
        switch (quarterIndex) {
            case 1:
                month = Calendar.JANUARY;
                break;

            case 2:
                month = Calendar.APRIL;
                break;

            case 3:
                month = Calendar.JULY;
                break;

            case 4:
                month = Calendar.OCTOBER;
                break;

            default:
                // A quarter outside 1 to 4, such as 0 or 5, uses the current month from the system
                // clock, paired with the given year.
                month = calendar.get(GregorianCalendar.MONTH);
                break;
        }

        return getMonthStart(year, month);
    }

    /**
     * monthIndex is zero-based as in Calendar, so 0 is January; quarter 2 reaches here as April,
     * giving its 1st at 00:00:00.
     */
    public final Date getMonthStart(int year, int monthIndex) {
        GregorianCalendar c = new GregorianCalendar();

        // The calendar is lenient by default, so a monthIndex of 12 becomes January of the
        // following year.
        c.set(year, monthIndex, 1);

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        Date date = c.getTime();
        Intrinsics.checkExpressionValueIsNotNull(date, "c.time");

        return date;
    }

    public final Date getQuarterEnd(int year, int quarterIndex) {
        GregorianCalendar calendar = new GregorianCalendar();
        int month;
        switch (quarterIndex) {
            case 1:
                month = Calendar.MARCH;
                break;

            case 2:
                month = Calendar.JUNE;
                break;

            case 3:
                month = Calendar.SEPTEMBER;
                break;

            case 4:
                month = Calendar.DECEMBER;
                break;

            default:
                month = calendar.get(GregorianCalendar.MONTH);
                break;
        }

        return getMonthEnd(year, month);
    }

    /**
     * For monthIndex 1, February, the result is the 28th, or the 29th in a leap year, at 23:59:59.
     */
    public final Date getMonthEnd(int year, int monthIndex) {
        GregorianCalendar c = new GregorianCalendar();

        c.set(year, monthIndex, 1);

        // rolling back from the 1st wraps to the last day of the same month
        c.roll(Calendar.DATE, -1);

        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);

        Date date = c.getTime();

        Intrinsics.checkExpressionValueIsNotNull(date, "c.time");

        return date;
    }
}
