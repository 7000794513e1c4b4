/*
 * A framework TimePicker whose minute wheel steps by a configurable interval and whose hour wheel
 * is limited to a min–max range. The inner hour and minute NumberPickers are reached through
 * framework view ids. Their ranges and labels are rebuilt on each attach, so setMinHour and
 * setMaxHour take effect at the next attach. The minute wheel then holds slot indexes, which
 * getCurrentMinute and setCurrentMinute convert to and from real minutes.
 */
package com.youzan.mobile.zui.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.youzan.mobile.zui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class IntervalTimePicker extends TimePicker {

    private NumberPicker minutePicker;
    private NumberPicker hourPicker;
    private int minuteInterval = 1;
    private int maxHour = 23;
    private int minHour = 0;
    private List<String> displayedMinutes;
    private List<String> displayedHours;

    public IntervalTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayedMinutes = new ArrayList<>();
        displayedHours = new ArrayList<>();
        // TypedArray choose minuteInterval from xml config
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IntervalTimePicker);
        // Defaults to 1, which gives one slot per minute.
        minuteInterval = typedArray.getInteger(R.styleable.IntervalTimePicker_minuteInterval, 1);
        typedArray.recycle();

        // Through reflection to get the minute and hour pickers
        try {
            // The inner hour and minute wheels are found through framework ids looked up by
            // reflection; if the lookup fails the fields stay null and the wheels keep their
            // default behaviour.
            Class<?> idClass = Class.forName("com.android.internal.R$id");
            Field minuteField = idClass.getField("minute");
            Field hourField = idClass.getField("hour");
            minutePicker = (NumberPicker) findViewById(minuteField.getInt(null));
            hourPicker = (NumberPicker) findViewById(hourField.getInt(null));

        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        // Without both inner wheels the interval cannot be shown, so it falls back to 1 and the
        // minute conversions leave values unchanged.
        if (minutePicker == null || hourPicker == null) {
            minuteInterval = 1;
        }

    }

    @Override
    public Integer getCurrentMinute() {
        // The wheel holds a slot index; for example, slot 3 at interval 15 returns 45. An interval
        // of 0 is treated as 1.
        return super.getCurrentMinute() * (minuteInterval == 0 ? 1 : minuteInterval);
    }

    @Override
    public void setCurrentMinute(Integer currentMinute) {
        // Integer division rounds down to a slot: 50 at interval 15 selects slot 3, which reads
        // back as 45.
        super.setCurrentMinute(currentMinute / (minuteInterval == 0 ? 1 : minuteInterval));
    }

    public void setMaxHour(int hour) {
        maxHour = hour;
    }

    public void setMinHour(int hour) {
        minHour = hour;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (minutePicker == null || hourPicker == null) {
            return;
        }

        minutePicker.setMinValue(0);
        // At interval 15 the maximum is 3, giving four slots; the label loop below produces
        // exactly that many labels when the interval divides 60.
        minutePicker.setMaxValue(60 / minuteInterval - 1);

        hourPicker.setMinValue(minHour);
        hourPicker.setMaxValue(maxHour);

        displayedMinutes.clear();
        displayedHours.clear();

        for (int i = 0; i < 60; i += minuteInterval) {
            displayedMinutes.add(String.format("%02d", i));
        }

        minutePicker.setDisplayedValues(displayedMinutes.toArray(new String[0]));

        // One unpadded label per hour from minHour to maxHour inclusive, matching the wheel range
        // set above.
        for (int i = minHour; i <=  maxHour ; i++) {
            displayedHours.add(i + "");
        }

        hourPicker.setDisplayedValues(displayedHours.toArray(new String[0]));
        minutePicker.setWrapSelectorWheel(true);
    }

}
