package com.youzan.retail.ui.timepicker.wheelview.util

import android.util.Log

import java.util.Date

/**
 * 按周换算日期的工具
 */

object WeekCalculator {

    /**
     * 根据日期获取该日期在当年的第几周
     *
     * @param date 日期
     * @return 该日期在当年的周数（周一为一周的第一天）
     */
    fun getWeekOfYear(date: Date): Int {
        val calendar = java.util.GregorianCalendar()
        calendar.firstDayOfWeek = java.util.Calendar.MONDAY
        // Week 1 is the first full week that starts on a Monday. Days before that Monday count as
        // the last week of the previous year.
        calendar.minimalDaysInFirstWeek = 7
        calendar.time = date
        Log.d("WeekTimeUtils", "时间$date" + "在第" + calendar.get(java.util.Calendar.WEEK_OF_YEAR) + "周")
        return calendar.get(java.util.Calendar.WEEK_OF_YEAR)
    }

    /**
     * 根据年份获取该年最后一天在第几周
     *
     * @param year 年份
     * @return 该年最后 一天在第几周
     */
    fun getLastWeekOfYear(year: Int): Int {
        val calendar = java.util.GregorianCalendar()
        // The result follows the same Monday, seven-day rule.
        calendar.set(year, java.util.Calendar.DECEMBER, 31, 23, 59, 59)
        val date = calendar.time
        return getWeekOfYear(date)
    }

    /**
     * 根据年份和周数获取周起始日期
     * @param year 年份
     * @param week 周
     * @return 时间
     */
    fun getWeekStartDate(year:Int, week:Int):Date{
        val calendar = java.util.GregorianCalendar()
        // The current time of day is kept. Week N means Jan 1 plus N*7-1 days, moved back to that
        // week's Monday. For week 0 that Monday can fall in the previous December.
        calendar.set(java.util.Calendar.YEAR, year)
        calendar.set(java.util.Calendar.MONTH, java.util.Calendar.JANUARY)
        calendar.set(java.util.Calendar.DATE, 1)
        val cal = calendar.clone() as java.util.GregorianCalendar
        cal.add(java.util.Calendar.DATE,week*7-1)
        return getWeekStart(cal.time)
    }

    /**
     * 根据年份和周数获取周结束日期
     * @param year 年份
     * @param week 周
     * @return 时间
     */
    fun getWeekEndDate(year:Int, week:Int):Date{
        val calendar = java.util.GregorianCalendar()
        calendar.set(java.util.Calendar.YEAR, year)
        calendar.set(java.util.Calendar.MONTH, java.util.Calendar.JANUARY)
        calendar.set(java.util.Calendar.DATE, 1)
        val cal = calendar.clone() as java.util.GregorianCalendar
        cal.add(java.util.Calendar.DATE,week*7-1)
        return getWeekEnd(cal.time)
    }
    /**
     * 根据日期获取周起始日期
     * @param date
     * @return 对应日期 所在  周开始日期
     */
    fun getWeekStart(date: Date): Date {
        val calendar = java.util.GregorianCalendar()
        calendar.firstDayOfWeek = java.util.Calendar.MONDAY
        calendar.time = date
        // The date moves within its Monday-start week and keeps its time of day.
        calendar.set(java.util.Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek);
        return calendar.time;
    }

    /**
     * 根据日期获取周结束日期
     * 周结束  有点绕
     *
     * @param date
     * @return 对应日期 所在结束日期
     */
    fun getWeekEnd(date: Date): Date {
        val calendar = java.util.GregorianCalendar()
        calendar.firstDayOfWeek = java.util.Calendar.MONDAY
        calendar.time = date
        // MONDAY + 6 is 8, past SATURDAY. The lenient calendar reads it as six days after Monday,
        // which is that week's Sunday.
        calendar.set(java.util.Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek+6);
        return calendar.time;
    }


}
