package com.youzan.mobile.assetsphonesdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * A month calendar for picking a date range: the first tap picks one day, the second tap the
 * other end of the range; a third tap starts a new range.
 */
public class DatePickerView extends FrameLayout {

    private final CalendarView calendarView;
    private DatePickCallback callback;
    private Calendar first;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        calendarView.setMaxDate(System.currentTimeMillis());
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                pick(year, month + 1, dayOfMonth);
            }
        });
    }

    public void setDatePickCallback(DatePickCallback callback) {
        this.callback = callback;
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }

    /**
     * Picks a day (month 1-12), as a tap on the calendar does.
     */
    public void pick(int year, int month, int day) {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year, month - 1, day);
        if (first == null) {
            first = picked;
            if (callback != null) {
                callback.onDateSelect(year, month, day);
            }
            return;
        }
        Calendar start = first.before(picked) ? first : picked;
        Calendar end = first.before(picked) ? picked : first;
        first = null;
        if (callback != null) {
            callback.onDateRangeSelect(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
                    start.get(Calendar.DAY_OF_MONTH), end.get(Calendar.YEAR),
                    end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
        }
    }
}
