/*
 * Wheel item for a start time of day that labels itself as a range ending one configured interval
 * later. It takes the interval from the supplied picker config, or from the default config when
 * none is given.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.model;

import com.youzan.retail.ui.timepicker.config.PickerConfig;
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder;
import com.youzan.retail.ui.timepicker.wheelview.base.WheelLabel;

import java.io.Serializable;
import java.util.Arrays;

public final class HourMinuteResult implements WheelLabel, Serializable {
    private int currentHour;
    private int currentMinute;
    private PickerConfig configCenter;

    public final int getHour() {
        return this.currentHour;
    }

    public final int getMinute() {
        return this.currentMinute;
    }

    @Override
    public String getLabel() {
        // Minutes past 59 carry into the hour: 10:45 with a 30-minute interval gives a total of
        // 75, so the end is 11:15.
        int timeTotal = this.currentMinute + this.configCenter.getTimeIntervalMinute();
        int result;
        if (timeTotal >= 60) {
            result = this.currentHour + timeTotal / 60;
        } else {
            result = this.currentHour;
        }

        int endHour = result;
        result = timeTotal >= 60 ? timeTotal % 60 : timeTotal;
        int endMinute = result;
        // Every part is zero-padded to two digits. An end hour of exactly 24 prints as 00, so
        // 23:30 with 30 minutes gives 23:30-00:00; end hours above 24 print unchanged.
        return String.format("%02d", Arrays.copyOf(new Object[]{this.currentHour}, 1)) + ':' + String.format("%02d", Arrays.copyOf(new Object[]{this.currentMinute}, 1)) +
                '-' + String.format("%02d", Arrays.copyOf(new Object[]{endHour == 24 ? 0 : endHour}, 1)) + ':' + String.format("%02d", Arrays.copyOf(new Object[]{endMinute}, 1));
    }

    public HourMinuteResult(int currentHour, int currentMinute, PickerConfig configCenter) {
        super();
        this.currentHour = currentHour;
        this.currentMinute = currentMinute;
        // The default is applied first, so a null argument leaves the shared default config in
        // place.
        this.configCenter = PickerConfigHolder.DEFAULT_CONFIG;
        if (configCenter != null) {
            this.configCenter = configCenter;
        }

    }
}
