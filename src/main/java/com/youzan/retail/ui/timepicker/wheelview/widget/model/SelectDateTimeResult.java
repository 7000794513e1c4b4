/*
 * Turns the picker's selected values into a start and end Date for the chosen picker type, and
 * into a Chinese display string. The constructor computes both dates once from the selections held
 * in the config. format later rebuilds the text from the same config and reads the stored dates
 * only for the week type. Equality and hashing use only the type and the config passed in, never
 * the computed dates.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.model;

import com.youzan.retail.ui.timepicker.config.PickerConfig;
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder;
import com.youzan.retail.ui.timepicker.wheelview.util.CalendarDates;
import com.youzan.retail.ui.timepicker.wheelview.util.WeekCalculator;
import com.youzan.retail.ui.timepicker.wheelview.widget.unit.SelectType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class SelectDateTimeResult {
    /**
     * Chooses both the date range built in the constructor and the label layout in format.
     */
    private final SelectType pickerType;

    /**
     * Kept as passed, possibly null; toString, equals and hashCode use this value rather than the
     * fallback config.
     */
    private PickerConfig pickerConfig;
    /**
     * Set by the constructor for each type its switch lists, and left null for any other type.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Branches on the same type as the constructor. A type with no branch raises
     * NoWhenBranchMatchedException instead of returning a label. Numbers are unpadded except the
     * times in the interval label.
     */
    public final String format() {
        String label;
        switch (pickerType) {
            case SELECT_TYPE_YEAR_MONTH_DAY:
                label = config.getSelectedYear() + "年" + config.getSelectedMonth() + "月" + config.getSelectedDay() + "日";
                break;
            case SELECT_TYPE_YEAR_WEEK: {
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(startDate);
                // Calendar field 2 is MONTH, counted from 0, hence the +1; field 5 is the day of
                // the month.
                int startMonth = calendar.get(2) + 1;
                int startDay = calendar.get(5);
                calendar.setTime(endDate);
                int endMonth = calendar.get(2) + 1;
                int endDay = calendar.get(5);
                // Uses the dates computed in the constructor, so the week number text and the
                // shown range come from the same selection.
                label = config.getSelectedYear() + "年第" + config.getSelectedWeek() + "周(" + startMonth + "月" + startDay + "日-"
                        + endMonth + "月" + endDay + "日)";
                break;
            }
            case SELECT_TYPE_YEAR_MONTH:
                label = config.getSelectedYear() + "年" + config.getSelectedMonth() + "月";
                break;
            case SELECT_TYPE_YEAR_QUARTER:
                label = config.getSelectedYear() + "年" + config.getSelectedQuarter() + "季度";
                break;
            case SELECT_TYPE_HOUR_MINUTE_SECOND:
                label = config.getSelectedHour() + "时" + config.getSelectedMinute() + "分" + config.getSelectedSecond() + "秒";
                break;
            case SELECT_TYPE_HOUR_MINUTE:
                label = config.getSelectedHour() + "时" + config.getSelectedMinute() + "分";
                break;
            case SELECT_TYPE_YEARMONTH_INTERVAL: {
                int currentHour = config.getSelectedHour();
                int currentMinute = config.getSelectedMinute();
                // Uses >= 60 and adds no wrap past midnight: 23:30 with a 30-minute interval
                // prints 23:30-24:00, while HourMinuteResult shows 00 for that hour.
                int timeTotal = config.getSelectedMinute() + config.getTimeIntervalMinute();
                int endHour = timeTotal >= 60 ? currentHour + timeTotal / 60 : currentHour;
                int endMinute = timeTotal >= 60 ? timeTotal % 60 : timeTotal;
                label = config.getSelectedYear() + "年" + config.getSelectedMonth() + "月" + config.getSelectedDay() + "日 "
                        + String.format("%02d", Arrays.copyOf(new Object[]{currentHour}, 1)) + ":"
                        + String.format("%02d", Arrays.copyOf(new Object[]{currentMinute}, 1)) + "-"
                        + String.format("%02d", Arrays.copyOf(new Object[]{endHour}, 1)) + ":"
                        + String.format("%02d", Arrays.copyOf(new Object[]{endMinute}, 1));
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        return label;
    }

    @Override
    public String toString() {
        return "SelectDateTimeResult(pickerTypeEnum=" + pickerType + ", pickerConfig=" + pickerConfig + ")";
    }

    @Override
    public int hashCode() {
        // Type hash times 31 plus config hash, with null counting as 0.
        int result = 0;
        result = (pickerType != null?pickerType.hashCode() : 0) * 31;
        result = result + (pickerConfig != null?pickerConfig.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // True for the same instance, or for the same type with equal configs; the dates are not
        // compared.
        if (this != other) {
            if (other instanceof SelectDateTimeResult && Intrinsics.areEqual(this.pickerType,
                        ((SelectDateTimeResult) other).pickerType) && Intrinsics.areEqual(this.pickerConfig, ((SelectDateTimeResult) other).pickerConfig)) {
                return true;
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Initialized before the constructor body runs, so it already holds the default when the null
     * check below decides whether to replace it.
     */
    private PickerConfig config = PickerConfigHolder.DEFAULT_CONFIG;


    public SelectDateTimeResult(SelectType pickerTypeEnum, PickerConfig pickerConfig) {
        super();
        Intrinsics.checkParameterIsNotNull(pickerTypeEnum, "pickerTypeEnum");
        this.pickerType = pickerTypeEnum;
        this.pickerConfig = pickerConfig;


        if (this.pickerConfig != null) {
            config = this.pickerConfig;
        }

        switch (pickerType) {
            case SELECT_TYPE_YEAR_MONTH_DAY:
                // Months are passed minus 1 because Calendar counts them from 0; this constructor
                // sets the time to midnight.
                GregorianCalendar calendar = new GregorianCalendar(config.getSelectedYear(), config.getSelectedMonth() - 1, config.getSelectedDay());
                startDate = calendar.getTime();
                // Same day at 23:59:59. Milliseconds stay 0 from construction, so the range covers
                // the whole day.
                calendar.set(config.getSelectedYear(), config.getSelectedMonth() - 1, config.getSelectedDay(), 23, 59, 59);
                endDate = calendar.getTime();
                break;
            case SELECT_TYPE_YEAR_MONTH:
                // Month boundaries come from the helper, with the month again made 0-based.
                startDate = CalendarDates.INSTANCE.getMonthStart(config.getSelectedYear(), config.getSelectedMonth() - 1);
                endDate = CalendarDates.INSTANCE.getMonthEnd(config.getSelectedYear(), config.getSelectedMonth() - 1);
                break;
            case SELECT_TYPE_YEAR_WEEK:
                startDate = WeekCalculator.INSTANCE.getWeekStart(config.getSelectedYear(), config.getSelectedWeek());
                GregorianCalendar weekCalendar = new GregorianCalendar();
                weekCalendar.setTime(startDate);
                // The week range runs from the week start to 23:59:59 on the sixth day after it.
                weekCalendar.set(weekCalendar.get(Calendar.YEAR), weekCalendar.get(Calendar.MONTH),
                        weekCalendar.get(Calendar.DATE) + 6, 23, 59, 59);
                // The calendar is lenient, so a day past the end of the month rolls over: day 28
                // plus 6 in a 30-day month becomes day 4 of the next month.
                endDate = weekCalendar.getTime();
                break;
            case SELECT_TYPE_YEAR_QUARTER:
                // The quarter number goes to the helper as selected, without the minus 1 applied
                // to months.
                startDate = CalendarDates.INSTANCE.getQuarterStart(config.getSelectedYear(), config.getSelectedQuarter());
                endDate = CalendarDates.INSTANCE.getQuarterEnd(config.getSelectedYear(), config.getSelectedQuarter());
                break;
            case SELECT_TYPE_HOUR_MINUTE:
                // Covers one minute, from second 0 to second 59 of the selected minute on the
                // selected day.
                startDate = new GregorianCalendar(config.getSelectedYear(), config.getSelectedMonth() - 1, config.getSelectedDay(),
                        config.getSelectedHour(),
                        config.getSelectedMinute(),
                        0).getTime();

                endDate =
                        new GregorianCalendar(config.getSelectedYear(), config.getSelectedMonth() - 1, config.getSelectedDay(), config.getSelectedHour(), config.getSelectedMinute(),
                                59).getTime();
                break;
            case SELECT_TYPE_HOUR_MINUTE_SECOND:
                GregorianCalendar calendar5 = new GregorianCalendar(config.getSelectedYear(),
                        config.getSelectedMonth() - 1,
                        config.getSelectedDay(),
                        config.getSelectedHour(),
                        config.getSelectedMinute(),
                        config.getSelectedSecond());
                // Both dates are the same instant, so the range has zero length.
                startDate = calendar5.getTime();
                endDate = calendar5.getTime();
                break;
            case SELECT_TYPE_YEARMONTH_INTERVAL:
                int currentHour = config.getSelectedHour();
                int currentMinute = config.getSelectedMinute();
                int timeTotal = config.getSelectedMinute() + config.getTimeIntervalMinute();
                // Uses > 60 here, unlike format. With minute 30 and a 30-minute interval,
                // timeTotal is 60, so endMinute is 60 and the lenient calendar turns it into
                // minute 0 of the next hour. Above 60, 10:45 plus 30 gives 75, so the end becomes
                // 11:15.
                int endHour = timeTotal > 60 ? currentHour + timeTotal / 60 : currentHour;
                int endMinute = timeTotal > 60 ? timeTotal % 60 : timeTotal;

                startDate =
                        (new GregorianCalendar(config.getSelectedYear(), config.getSelectedMonth() - 1, config.getSelectedDay(), currentHour, currentMinute, 0)).getTime();
                // The end carries second 59, so the range includes the whole final minute; an end
                // hour of 24 rolls to 00 on the next day through leniency.
                endDate =
                        (new GregorianCalendar(config.getSelectedYear(), config.getSelectedMonth() - 1, config.getSelectedDay(), endHour, endMinute, 59)).getTime();
                break;
        }
    }

}
