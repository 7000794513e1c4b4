/*
 * Two wheels pick an hour and one of a few fixed minute marks (00 and 30, plus 59 in hour 23),
 * bounded by optional min and max hour and minute limits. The setters only store values.
 * onAttachedToWindow rebuilds both wheels through refreshPickers, applies the stored current hour
 * and minute if they fit, and trims the minute list for the chosen hour. Hour values can run past
 * 23 to cover the next day, and each hour change rebuilds the minute list through onHourChanged.
 * getCurrentMinute reads the label under the minute wheel, so minuteValues must match what the
 * wheel shows.
 */
package com.youzan.mobile.zui.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.youzan.mobile.zui.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceTimePicker extends LinearLayout {

    private NumberPicker minutePicker;
    private NumberPicker hourPicker;
    private List<String> minuteValues;
    private List<String> hourValues;

    private int currentMinute;
    private int currentHour;
    private int minHour = 0;
    private int maxHour;
    /**
     * -1 matches no minute label, so there is no lower minute bound until setMinMinute is called.
     */
    private int minMinute = -1;
    private int maxMinute;

    public ServiceTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ServiceTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zui_service_time_picker_view, this, true);
        minutePicker = (NumberPicker) view.findViewById(R.id.minute);
        hourPicker = (NumberPicker) view.findViewById(R.id.hour);

        refreshPickers();

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onHourChanged(newVal);
            }
        });
    }

    private void refreshPickers() {
        minuteValues = new ArrayList<>();
        hourValues = new ArrayList<>();

        // Starts from the 00/30 list; the hour range below depends on it through indexOfMinute.
        resetMinuteValues(false);

        // If the minimum minute lies past the first mark, the first hour is skipped: minHour 9
        // with minMinute 30 starts at 10. At hour 23 only a minimum of 59 skips, because the list
        // built above has no 59 for computeMinOffset to find.
        int minValue = minHour;
        if (23 == this.minHour) {
            minValue += (59 == minMinute) ? 1 : 0;
        } else {
            minValue += computeMinOffset();
        }

        hourPicker.setMinValue(minValue);

        int maxValue;
        // The range spans at most 24 hours. A maxHour of 0 (unset), or one more than 24 above the
        // start, gives 24 hours; for example, a start of 10 gives values 10..33.
        if (maxHour - minValue > 24 || maxHour == 0) {
            maxValue = minValue + 24;
        } else {
            maxValue = maxHour;
        }

        for (int i = minValue; i < maxValue; ++i) {
            // Values of 24 and over get a next-day prefix followed by the hour minus 24, so 26
            // shows the prefix then 02.
            if (24 <= i) {
                hourValues.add(String.format("次日%02d", i - 24));
            } else {
                hourValues.add(String.format("%02d", i));
            }
        }

        minutePicker.setDisplayedValues(minuteValues.toArray(new String[0]));

        // The old labels are cleared before the maximum changes, so the label array always
        // matches the range it is shown with.
        hourPicker.setDisplayedValues(null);
        hourPicker.setMaxValue(maxValue - 1);
        hourPicker.setDisplayedValues(hourValues.toArray(new String[0]));

        updateMinuteDisplay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshPickers();
        int hourValue;
        // A stored hour outside the wheel range is ignored, and the wheel's minimum is used for
        // minute trimming instead.
        if (isHourInRange(currentHour)) {
            hourPicker.setValue(currentHour);
            hourValue = currentHour;
        } else {
            hourValue = hourPicker.getMinValue();
        }
        // The stored minute becomes its index in the 00/30 list. A minute that is not a mark gives
        // -1, which fails the range check and leaves the minute wheel where it is.
        int minuteValue = indexOfMinute(currentMinute);
        if (isMinuteInRange(minuteValue)) {
            minutePicker.setValue(minuteValue);
        }
        // Runs after the minute is placed, so trimming may shrink the list and clamp the selected
        // index.
        onHourChanged(hourValue);
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public void setCurrentMinute(int currentMinute) {
        this.currentMinute = currentMinute;
    }

    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    public void setMaxMinute(int maxMinute) {
        this.maxMinute = maxMinute;
    }

    public void setMinHour(int minHour) {
        this.minHour = minHour;
    }

    public void setMinMinute(int minMinute) {
        this.minMinute = minMinute;
    }

    public int getCurrentHour() {
        return hourPicker.getValue();
    }

    public int getCurrentMinute() {
        // Parses the label at the wheel index, so trimmed lists still give real minutes: after
        // trimming to [30], index 0 returns 30.
        return Integer.parseInt(minuteValues.get(minutePicker.getValue()));
    }

    private int indexOfMinute(int minute) {
        int index;
        for (index = 0; index < minuteValues.size(); ++index) {
            if (minuteValues.get(index).equals(String.format("%02d", minute))) {
                return index;
            }
        }
        return -1;
    }

    private void updateMinuteDisplay() {
        if (null != minuteValues && 0 != minuteValues.size()) {
            minutePicker.setMinValue(0);
            int maxValue = minuteValues.size() - 1;
            int displayMaxValue = minuteValues.size() - 1;
            // Labels and maximum are set in an order that keeps the label array no shorter than
            // the wheel's range at each step, whether the list grows or shrinks.
            if (displayMaxValue > minutePicker.getMaxValue()) {
                minutePicker.setDisplayedValues(minuteValues.toArray(new String[0]));
                minutePicker.setMaxValue(maxValue);
            } else {
                minutePicker.setMaxValue(maxValue);
                minutePicker.setDisplayedValues(minuteValues.toArray(new String[0]));
            }
        }
    }

    private void onHourChanged(int hour) {
        // Hour 23 gets a 59 mark in addition to 00 and 30 before the limits are applied.
        if (23 == hour) {
            resetMinuteValues(true);
            trimMinuteValues(hour, true);
            updateMinuteDisplay();
        } else {
            resetMinuteValues(false);
            trimMinuteValues(hour, false);
            updateMinuteDisplay();
        }
    }

    private boolean isHourInRange(int hour) {
        return hourPicker.getMinValue() <= hour && hourPicker.getMaxValue() >= hour;
    }

    private boolean isMinuteInRange(int minute) {
        return minutePicker.getMinValue() <= minute && minutePicker.getMaxValue() >= minute;
    }

    private int computeMinOffset() {
        // Gives 1 when the minimum minute is a mark after 00 (that is, 30), and 0 for 00 or for a
        // minute not in the list.
        return indexOfMinute(minMinute) > 0 ? 1 : 0;
    }

    private void resetMinuteValues(boolean hourIs23) {
        minuteValues.clear();
        minuteValues.add("00");
        minuteValues.add("30");
        if (hourIs23) {
            minuteValues.add("59");
        }
    }

    private void trimMinuteValues(int hour, boolean hourIs23) {
        int minute = indexOfMinute(minMinute);
        int maxIndex = indexOfMinute(maxMinute);
        // Nothing is trimmed when minMinute is not a mark and maxMinute is either not a mark or
        // 00.
        if (minute < 0 && maxIndex <= 0) {
            return;
        }

        // On the first hour, marks up to and including minMinute are dropped (minMinute 00 leaves
        // [30]), and the full list is restored if that empties it. On the last hour, marks from
        // maxMinute on are dropped (maxMinute 30 leaves [00]). The first-hour rule wins when both
        // apply.
        if (minute >= 0 && hourPicker.getMinValue() == hour) {
            minuteValues = minuteValues.subList(minute + 1, minuteValues.size());
            if (0 == minuteValues.size()) {
                resetMinuteValues(hourIs23);
            }
        } else if (hourPicker.getMaxValue() == hour && 0 < maxIndex) {
            minuteValues = minuteValues.subList(0, maxIndex);
        }
    }

}
