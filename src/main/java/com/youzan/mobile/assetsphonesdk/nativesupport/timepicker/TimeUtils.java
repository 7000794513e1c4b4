/*
 * Formats and parses times with SimpleDateFormat in the Chinese locale and the default time zone,
 * creating a new formatter on each call.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String[] WEEK_DAY_NAMES = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * The input goes through toMillis first, so a 10-digit seconds value is scaled by 1000 and a
     * value of any other length prints the epoch start.
     */
    public static String formatTime(long millis, String format) {
        millis = toMillis(millis);
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.CHINA);
        return f.format(new Date(millis));
    }

    /**
     * Returns 0 instead of throwing when the text does not match, so callers cannot tell a failed
     * parse from the epoch itself.
     */
    public static long parseTime(String time, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        Date date = null;
        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    // Accepts seconds (10 digits) or milliseconds (13 digits); anything else becomes 0.
    private static long toMillis(long timestamp) {
        final String ts = String.valueOf(timestamp);
        switch (ts.length()) {
            case 10:
                timestamp *= 1000;
                break;
            case 13:
                break;
            default:
                timestamp = 0;
                break;
        }
        return timestamp;
    }
}
