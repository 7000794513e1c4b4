/*
 * Time picker with hour, minute and second NumberPickers inflated from a layout, plus an AM/PM
 * button for 12-hour display. The hour field always holds 0–23. refreshHour maps it to the
 * picker's 1–12 or 0–23 range, and the hour picker listener maps picker values back using isAm.
 * Every setter, picker change and AM/PM toggle ends by calling the listener with hour, minute and
 * second, so a no-op listener is installed before the constructor sets the current time. Saved
 * state carries only hour and minute.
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

public class CustomSecTimePicker extends FrameLayout {

    /**
     * A no-op callback used in the constructor to avoid null checks
     * later in the code.
     */
    private static final OnSecTimeChangedListener noOpListener = new OnSecTimeChangedListener() {
        public void onTimeChanged(CustomSecTimePicker view, int hourOfDay, int minute, int seconds) {
        }
    };

    /**
     * Two digit formatter, to pad single digit numbers with a leading zero.
     */
    public static final NumberPicker.Formatter twoDigitFormatter =
            new NumberPicker.Formatter() {
                @SuppressLint("DefaultLocale")
                @Override
                public String format(int value) {
                    // Example: 7 becomes "07"; values of 100 or more keep all their digits.
                    return String.format("%02d", value);
                }
            };

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private final Button amPmButton;
    private OnSecTimeChangedListener timeChangedListener;
    private final String amString, pmString;
    /**
     * hour is 0–23 in both display modes; minute and second are 0–59, matching their pickers.
     */
    private int hour = 0, minute = 0, second = 0;
    /**
     * True when hour is below 12; kept in step with hour by refreshHour and the button click.
     */
    private boolean isAm;
    /**
     * Starts false, so the constructor's configureHourPicker sets up the 12-hour range 1–12 with
     * the button visible.
     */
    private Boolean is24HourView = false;

    public CustomSecTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CustomSecTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.zui_time_picker_widget, this, true);

        hourPicker = (NumberPicker) findViewById(R.id.hour);
        hourPicker.setOnValueChangedListener(new hourPickerValueChangeListener());

        minutePicker = (NumberPicker) findViewById(R.id.minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(twoDigitFormatter);
        minutePicker.setOnValueChangedListener(new minutePickerValueChangeListener());

        secondPicker = (NumberPicker) findViewById(R.id.seconds);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setFormatter(twoDigitFormatter);
        secondPicker.setOnValueChangedListener(new secondPickerValueChangeListener());

        // The button must be found before configureHourPicker, which changes its visibility.
        amPmButton = (Button) findViewById(R.id.amPm);

        configureHourPicker();

        Calendar calendar = Calendar.getInstance();

        // Installed before the setters below, because each of them calls the listener, which is
        // used without a null check.
        setOnTimeChangedListener(noOpListener);
        // amString and pmString are still unassigned here, so refreshHour gives the button null
        // text until the label is set a few steps below.
        setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(calendar.get(Calendar.MINUTE));
        setCurrentSecond(calendar.get(Calendar.SECOND));

        isAm = hour < 12;

        // AM and PM labels of the default locale, at indices 0 and 1.
        String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
        amString = amPmStrings[0];
        pmString = amPmStrings[1];
        amPmButton.setText((isAm ? amString : pmString));
        amPmButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View button) {
                VdsAgent.onClick(this, button);
                CustomSecTimePicker.this.requestFocus();
                // Flips the half of the day while keeping the shown hour: AM 9 becomes 21, PM 21
                // becomes 9, and 0 (12 AM) becomes 12 (12 PM). The hour picker is left alone,
                // since 9 and 21 both display as 9.
                if (isAm) {
                    if (hour < 12) {
                        hour += 12;
                    }
                } else {
                    if (hour >= 12) {
                        hour -= 12;
                    }
                }
                isAm = !isAm;
                amPmButton.setText((isAm ? amString : pmString));
                notifyListener();
            }
        });

        // Pushes a disabled state from XML down to the child pickers and the button through the
        // override below.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps all three pickers and the button in the same enabled state as the container.
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        secondPicker.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        amPmButton.setEnabled(enabled);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Second is not written, so after a restore second keeps the value the constructor took
        // from the clock.
        return new SavedState(superState, hour, minute);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above; restoring through the
        // setters refreshes the pickers and fires the listener twice.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentHour(ss.getHour());
        setCurrentMinute(ss.getMinute());
    }

    public void setOnTimeChangedListener(OnSecTimeChangedListener onTimeChangedListener) {
        this.timeChangedListener = onTimeChangedListener;
    }

    /**
     * Gets the current hour.
     */
    public Integer getCurrentHour() {
        return hour;
    }

    /**
     * Set the current hour.
     */
    public void setCurrentHour(Integer currentHour) {
        // Expects 0–23 even in 12-hour mode; a null argument fails on unboxing.
        this.hour = currentHour;
        refreshHour();
    }

    public void setIs24HourView(Boolean is24HourView) {
        // The range is reconfigured before refreshHour writes the value, so the value lands inside
        // the new range, e.g. hour 0 is written as 12 into a 1–12 picker.
        if (this.is24HourView != is24HourView) {
            this.is24HourView = is24HourView;
            configureHourPicker();
            refreshHour();
        }
    }

    /**
     * Gets current minute in the range (0-59).
     */
    public Integer getCurrentMinute() {
        return minute;
    }

    public void setCurrentMinute(Integer currentMinute) {
        this.minute = currentMinute;
        updateMinuteView();
    }

    public Integer getCurrentSeconds() {
        return second;
    }

    public void setCurrentSecond(Integer currentSecond) {
        this.second = currentSecond;
        updateSecondView();
    }

    @Override
    public int getBaseline() {
        return hourPicker.getBaseline();
    }

    private void refreshHour() {
        // 12-hour mapping: 13–23 become 1–11, 0 becomes 12, and 1–12 are shown as they are, so 0
        // shows as 12 AM and 12 as 12 PM.
        int displayHour = hour;
        if (!is24HourView) {
            if (displayHour > 12) {
                displayHour -= 12;
            } else if (displayHour == 0) {
                displayHour = 12;
            }
        }
        hourPicker.setValue(displayHour);
        // Recomputes isAm from the stored hour, so the button and later hour picker changes agree
        // with it.
        isAm = hour < 12;
        amPmButton.setText((isAm ? amString : pmString));
        notifyListener();
    }

    private void configureHourPicker() {
        if (is24HourView) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setFormatter(twoDigitFormatter);
            amPmButton.setVisibility(GONE);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(12);
            hourPicker.setFormatter(null);
            amPmButton.setVisibility(VISIBLE);
        }
    }

    private void notifyListener() {
        // Unboxes the three getters; reached after every change to the time.
        timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
    }

    private void updateMinuteView() {
        minutePicker.setValue(minute);
        // Same call as notifyListener, so setting the minute also notifies.
        timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
    }

    private void updateSecondView() {
        secondPicker.setValue(second);
        // Same call as notifyListener, so setting the second also notifies.
        timeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
    }

    /**
     * The callback interface used to indicate the time has been adjusted.
     */
    public interface OnSecTimeChangedListener {

        /**
         * @param view      The view associated with this listener.
         * @param hourOfDay The current hour.
         * @param minute    The current minute.
         */
        void onTimeChanged(CustomSecTimePicker view, int hourOfDay, int minute, int seconds);
    }

    /**
     * Parcels hour then minute, and the Parcel constructor reads them back in that same order,
     * which must match writeToParcel.
     */
    private static class SavedState extends BaseSavedState {

        public static final Creator<CustomSecTimePicker.SavedState> CREATOR =
                new Creator<CustomSecTimePicker.SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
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

    private class hourPickerValueChangeListener implements NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Maps the 1–12 display back to 0–23 using the current isAm: 12 AM gives 0, 12 PM
            // gives 12, 3 PM gives 15. In 24-hour mode the picker value is taken as is.
            hour = newVal;
            if (!is24HourView) {
                if (hour == 12) hour = 0;
                if (!isAm) hour += 12;
            }
            notifyListener();
        }
    }

    private class minutePickerValueChangeListener implements NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            minute = newVal;
            notifyListener();
        }
    }

    private class secondPickerValueChangeListener implements NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            second = newVal;
            notifyListener();
        }
    }
}
