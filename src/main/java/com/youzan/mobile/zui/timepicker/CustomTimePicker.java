/*
 * TimePicker that installs its own change listener. It accepts a new time only when it lies within
 * the minHour:minMinute to maxHour:maxMinute bounds, and otherwise writes the last accepted hour
 * and minute back to the picker. Callers register this class's own listener interface through the
 * overloaded setter and receive only the accepted time.
 */
package com.youzan.mobile.zui.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class CustomTimePicker extends TimePicker {
    private OnTimeChangedListener minuteChangedListener;
    /**
     * The defaults -1/-1 and 25/61 admit every hour 0–23 and minute 0–59.
     */
    private int minHour = -1;
    private int minMinute = -1;

    private int maxHour = 25;
    private int maxMinute = 61;

    /**
     * Last accepted time; both start at 0, so a first rejected change resets the picker to 0:00.
     */
    private int hour, minute;


    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTimeListener();
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimeListener();
    }

    private void initTimeListener() {
        // Passing a TimePicker.OnTimeChangedListener resolves to the inherited setter, not to the
        // overload below.
        setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                boolean isValid = true;
                // Both bounds are inclusive: with a minimum of 9:30, 9:30 passes and 9:29 is
                // rejected.
                if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute))
                    isValid = false;
                if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute))
                    isValid = false;
                if (isValid) {
                    hour = hourOfDay;
                    CustomTimePicker.this.minute = minute;
                }
                setCurrentMinute(CustomTimePicker.this.minute);
                setCurrentHour(hour);
                if (minuteChangedListener != null) {
                    minuteChangedListener.onTimeChanged(view, hour, CustomTimePicker.this.minute);
                }
            }
        });
    }

    /**
     * Only stores the callback; the internal validating listener stays installed.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.minuteChangedListener = onTimeChangedListener;
    }

    public interface OnTimeChangedListener {
        /**
         * Called when time has changed
         *
         * @param hourOfDay hour of day
         * @param minute    minute
         */
        void onTimeChanged(TimePicker view, int hourOfDay, int minute);
    }

}
