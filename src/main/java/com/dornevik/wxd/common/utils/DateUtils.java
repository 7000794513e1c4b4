package com.dornevik.wxd.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间的格式化。接口给出的时间可以是 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd"、"yyyyMMdd"，
 * 或以秒/毫秒计的时间戳。
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd"};

    private static String fmt(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static long toMillis(long time) {
        // 秒级时间戳（小于 1e11）换成毫秒
        return time < 100000000000L ? time * 1000L : time;
    }

    /**
     * 把时间字符串解析为 Date，无法解析时返回 null。
     */
    public static Date parse(String str) {
        if (StringUtils.isBlank(str)) {
            return null;
        }
        String s = str.trim();
        if (s.matches("\\d{9,}")) {
            return new Date(toMillis(Long.parseLong(s)));
        }
        for (String p : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
            f.setLenient(false);
            try {
                return f.parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static String now() {
        return fmt("yyyyMMdd_HHmmss", new Date());
    }

    public static String getCurrentHour() {
        return fmt("HH", new Date());
    }

    /**
     * 去掉首尾空白，null 时为空串；数字串原样返回（由调用者当作时间戳处理）。
     */
    public static String getTimestamp(String time) {
        return time == null ? "" : time.trim();
    }

    public static String normalizeTime(String time) {
        return getTimestamp(time);
    }

    public static String format(Date date) {
        return date == null ? "" : fmt("yyyy-MM-dd HH:mm", date);
    }

    public static String formatTimestamp(long time) {
        return fmt("yyyy-MM-dd HH:mm:ss", new Date(toMillis(time)));
    }

    public static String formatDate(long time) {
        return fmt("yyyy-MM-dd", new Date(toMillis(time)));
    }

    /**
     * 日期部分 yyyy-MM-dd；纯数字串原样返回（调用者会再当作时间戳格式化），其他无法解析的原样返回。
     */
    public static String formatDate(String time) {
        if (time == null) {
            return "";
        }
        if (time.trim().matches("\\d{9,}")) {
            return time.trim();
        }
        Date d = parse(time);
        return d == null ? time : fmt("yyyy-MM-dd", d);
    }

    /**
     * 区间的结束日：下一个区间起始日的前一天。
     */
    public static String formatRangeEnd(String nextStart) {
        Date d = parse(nextStart);
        if (d == null) {
            return nextStart == null ? "" : nextStart;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return fmt("yyyy-MM-dd", c.getTime());
    }

    public static String formatEndDate(String nextStart) {
        return formatRangeEnd(nextStart);
    }

    public static String toSlashDate(String time) {
        Date d = parse(time);
        return d == null ? (time == null ? "" : time) : fmt("yyyy/MM/dd", d);
    }

    public static String formatMonth(String time) {
        Date d = parse(time);
        return d == null ? (time == null ? "" : time) : fmt("yyyy年MM月", d);
    }

    public static String formatTime(long time) {
        return fmt("yyyy-MM-dd HH:mm", new Date(toMillis(time)));
    }

    /**
     * 纯数字串原样返回（调用者会再当作时间戳格式化），否则格式化为 yyyy-MM-dd HH:mm。
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        if (time.trim().matches("\\d{9,}")) {
            return time.trim();
        }
        Date d = parse(time);
        return d == null ? time : fmt("yyyy-MM-dd HH:mm", d);
    }

    /**
     * 聊天时间：今天只显示 HH:mm，今年显示 MM-dd HH:mm，否则 yyyy-MM-dd HH:mm。
     */
    public static String formatChatTime(long time) {
        Date d = new Date(toMillis(time));
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                return fmt("HH:mm", d);
            }
            return fmt("MM-dd HH:mm", d);
        }
        return fmt("yyyy-MM-dd HH:mm", d);
    }
}
