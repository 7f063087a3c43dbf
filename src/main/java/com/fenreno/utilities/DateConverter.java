/*
 * Turns a LocalDate into a Date at that day's local midnight through a cleared Calendar, and a
 * Date back into its local day number.
 */
package com.fenreno.utilities;

import java.util.Calendar;
import java.util.Date;

import org.threeten.bp.LocalDate;

/**
 * Converts between {@link LocalDate} and {@link Date} at midnight in the default time zone.
 */
public class DateConverter {

    public static Date toDate(LocalDate date) {
        return toCalendar(date).getTime();
    }

    /**
     * The day the date falls on in the default time zone, as days since 1970-01-01.
     */
    public static long toEpochDay(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months count from 0 and LocalDate months from 1, hence the +1.
        return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).toEpochDay();
    }

    static Calendar toCalendar(LocalDate date) {
        final Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, so the time is midnight with no milliseconds left over from
        // now.
        calendar.clear();
        calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        return calendar;
    }
}
