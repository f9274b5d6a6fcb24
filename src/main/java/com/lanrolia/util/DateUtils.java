/*
 * Converts between java.util.Date, java.sql.Date and Timestamp, builds dates from day, month and
 * year or from a time of day, and counts whole days between two instants; all methods are static
 * and share no state, and the converters return null for null input.
 */
package com.lanrolia.util;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;

public class DateUtils {

    /**
     * One day is 86,400,000 milliseconds.
     */
    static final long DAY_MILLISECONDS = 24 * 3600 * 1000L;

    public static Date getSqlDate(java.util.Date time) {
        return (time != null) ? new Date(time.getTime()) : null;
    }

    public static Date getSqlDate(Timestamp time) {
        // The cast selects the java.util.Date overload rather than this method itself.
        return getSqlDate((java.util.Date) time);
    }

    public static Timestamp getTimestamp(java.util.Date time) {
        return (time != null) ? new Timestamp(time.getTime()) : null;
    }

    public static Timestamp getTimestamp(Date time) {
        return getTimestamp((java.util.Date) time);
    }

    public static java.util.Date getDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // Months arrive 1-based but Calendar counts from 0, so March (3) becomes 2; the time of
        // day stays that of now.
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    public static java.util.Date getTime(int hours, int minutes, int seconds) {
        String hoursStr =
        hours + ":" + minutes + ":" + seconds;
        return FormatDate.parse(hoursStr, "HH:mm:ss");
    }

    public static java.util.Date getAbsolutDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0); // midnight itself, not the milliseconds of now
        return calendar.getTime();
    }

    public static long getDaysBetween(java.util.Date dateFrom, java.util.Date dateTo){
        // Order does not matter, and division truncates partial days, so 36 hours gives 1.
        return Math.abs(dateTo.getTime() - dateFrom.getTime())/DAY_MILLISECONDS;
    }

    public static long getDaysBetween(Calendar from, Calendar to){
        return Math.abs(to.getTimeInMillis() - from.getTimeInMillis())/DAY_MILLISECONDS;
    }
}
