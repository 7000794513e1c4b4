/*
 * A time picker with hour, minute and second wheels and an AM/PM button. It keeps the time in
 * hourOfDay (0–23), minute and second fields, which the wheel and button listeners update. In
 * 12-hour mode, the default, the hour wheel shows 1–12 and isAm maps it back to 0–23; in 24-hour
 * mode the wheel shows padded 0–23 and the button is hidden. Each setter and wheel change reports
 * the full time to a single listener, which is a no-op by default. Saved state holds only hour and
 * minute.
 */
package com.youzan.mobile.zui.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class ZanSecTimePicker extends FrameLayout {

    /**
     * Installed in the constructor before the setters that notify, so construction never calls a
     * null listener.
     */
    private static final OnTimeChangedListener emptyTimeChangedListener = new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(ZanSecTimePicker view, int hour, int minute, int second) {
        }
    };

    /**
     * Pads values to two digits, so 5 shows as 05; shared by the minute, second and 24-hour hour
     * wheels.
     */
    public static final NumberPicker.Formatter twoDigitFormatter = new NumberPicker.Formatter() {
        @SuppressLint("DefaultLocale")
        @Override
        public String format(int i) {
            return String.format("%02d", i);
        }
    };

    private int hourOfDay = 0;

    private int minute = 0;

    private int second = 0;

    /**
     * Starts false, so the picker is in 12-hour mode until setIs24HourView(true).
     */
    private Boolean is24Hour = false;

    /**
     * True for hours 0–11; decides whether a 12-hour wheel value gets 12 added.
     */
    private boolean isAm;

    private final NumberPicker hourPicker;

    private final NumberPicker minutePicker;

    private final NumberPicker secondPicker;

    private final Button amPmButton;

    private final String amString;

    private final String pmString;

    private OnTimeChangedListener timeChangedListener;

    public ZanSecTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZanSecTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.zui_time_picker, this, true);

        hourPicker = (NumberPicker) findViewById(R.id.hour);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // In 12-hour mode the wheel's 12 means hour 0 of its half-day, and PM then adds
                // 12: wheel 12 in AM gives 0, 12 in PM gives 12, and 3 in PM gives 15.
                hourOfDay = newVal;
                if (!is24Hour) {
                    if (hourOfDay == 12) hourOfDay = 0;
                    if (!isAm) hourOfDay = hourOfDay + 12;
                }
                notifyTimeChanged();
            }
        });

        minutePicker = (NumberPicker) findViewById(R.id.minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(twoDigitFormatter);
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
                minute = newVal;
                notifyTimeChanged();
            }
        });

        secondPicker = (NumberPicker) findViewById(R.id.seconds);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setFormatter(twoDigitFormatter);
        secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
                second = newVal;
                notifyTimeChanged();
            }
        });

        amPmButton = (Button) findViewById(R.id.amPm);

        // update controls to initial state
        updateHourRange();

        Calendar calender = Calendar.getInstance();
        // The no-op listener goes in first because each of the three setters below notifies.
        setOnTimeChangedListener(emptyTimeChangedListener);
        setCurrentHour(calender.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(calender.get(Calendar.MINUTE));
        setCurrentSecond(calender.get(Calendar.SECOND));
        isAm = hourOfDay < 12;
        // AM and PM labels come from the default locale's symbols, with index 0 for AM and index 1
        // for PM.
        String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
        amString = amPmStrings[0];
        pmString = amPmStrings[1];

        amPmButton.setText(isAm ? amString : pmString);
        amPmButton.setOnClickListener(new OnClickListener() {
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                requestFocus();

                // Switching half-days shifts hourOfDay by 12 only when it is on the old side: 9 AM
                // becomes 21 and 21 becomes 9. The hour wheel is left alone because its 12-hour
                // value does not change.
                if (isAm) {
                    // If I'm AM
                    if (hourOfDay < 12) {
                        hourOfDay = hourOfDay + 12;
                    }
                } else {
                    if (hourOfDay >= 12) {
                        hourOfDay = hourOfDay - 12;
                    }
                }
                isAm = !isAm;
                amPmButton.setText(isAm ? amString : pmString);
                notifyTimeChanged();
            }
        });

        // Reapplies the disabled state to the child wheels when the view is created disabled.
        if (!this.isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        secondPicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        amPmButton.setEnabled(enabled);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only hour and minute go into the saved state; seconds keep whatever value the view
        // already holds.
        return new SavedState(superState, hourOfDay, minute);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState; setCurrentHour and
        // setCurrentMinute then notify the listener once each.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentHour(ss.getHour());
        setCurrentMinute(ss.getMinute());
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        timeChangedListener = onTimeChangedListener;
    }

    public Integer getCurrentHour() {
        return hourOfDay;
    }

    public void setCurrentHour(Integer currentHour) {
        this.hourOfDay = currentHour;
        updateHourDisplay();
    }

    public void setIs24HourView(Boolean is24HourView) {
        // Does nothing when the mode is unchanged. Otherwise the range is reset first, so the
        // converted hour fits the new wheel bounds.
        if (this.is24Hour != is24HourView) {
            this.is24Hour = is24HourView;
            updateHourRange();
            updateHourDisplay();
        }
    }

    public Integer getCurrentMinute() {
        return minute;
    }

    public void setCurrentMinute(Integer currentMinute) {
        this.minute = currentMinute;
        updateMinutePicker();
    }

    public Integer getCurrentSeconds() {
        return second;
    }

    public void setCurrentSecond(Integer second) {
        this.second = second;
        updateSecondPicker();
    }

    @Override
    public int getBaseline() {
        return hourPicker.getBaseline();
    }

    /**
     * Set the state of the hours NumberPicker based on the 'am/pm' value and
     * the 24 hours mode setting.
     */
    private void updateHourDisplay() {
        int value = hourOfDay;
        if (!is24Hour) {
            // Maps 0–23 onto 1–12: 0 becomes 12, 13 becomes 1, and 12 stays 12.
            if (value > 12) {
                value -= 12;
            } else if (value == 0) {
                value = 12;
            }
        }

        hourPicker.setValue(value);
        // isAm is recomputed from hourOfDay, so setCurrentHour also updates the AM/PM label.
        isAm = hourOfDay < 12;
        amPmButton.setText(isAm ? amString : pmString);
        notifyTimeChanged();
    }

    /**
     * Set the range and format of the hours NumberPicker and the visibility
     * of the am/pm button based on the 24 hours mode setting.
     */
    private void updateHourRange() {
        if (is24Hour) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setFormatter(twoDigitFormatter);
            amPmButton.setVisibility(View.GONE);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            // With no formatter in 12-hour mode, hours show without padding.
            hourPicker.setFormatter(null);
            amPmButton.setVisibility(View.VISIBLE);
        }
    }

    private void notifyTimeChanged() {
        timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
    }

    private void updateMinutePicker() {
        minutePicker.setValue(minute);
        timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
    }

    private void updateSecondPicker() {
        secondPicker.setValue(second);
        timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
    }

    /**
     * Holds the superclass state, then hour, then minute. writeToParcel and the Parcel constructor
     * must keep the same order.
     */
    private static class SavedState extends BaseSavedState {

        @SuppressWarnings("UnusedDeclaration")
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private final int hour;

        private final int minute;

        private SavedState(Parcelable superState, int hour, int minute) {
            super(superState);
            this.hour = hour;
            this.minute = minute;
        }

        private SavedState(Parcel in) {
            super(in);
            hour = in.readInt();
            minute = in.readInt();
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(hour);
            dest.writeInt(minute);
        }
    }

    public interface OnTimeChangedListener {

        void onTimeChanged(ZanSecTimePicker view, int hourOfDay, int minute, int second);
    }

}
