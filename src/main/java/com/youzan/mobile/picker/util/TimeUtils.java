package com.youzan.mobile.picker.util;

import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** A duration in milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(int millis) {
        int totalSeconds = Math.max(0, millis / 1000);
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
