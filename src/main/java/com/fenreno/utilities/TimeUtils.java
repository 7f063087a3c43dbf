/*
 * Builds Calendars for a time of day, either today's from the current clock or a date's midnight
 * plus minutes.
 */
package com.fenreno.utilities;

import java.util.Calendar;

import org.threeten.bp.LocalDate;

/**
 * Times of day as {@link Calendar}s.
 */
public class TimeUtils {

    /**
     * Today at the given time, seconds and milliseconds 0.
     */
    public static Calendar toCalendar(int hour, int minute) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * The date at midnight, moved on by the given minutes.
     */
    public static Calendar toCalendar(LocalDate date, int minutes) {
        final Calendar calendar = DateConverter.toCalendar(date);
        // Calendar.add carries over, so e.g. 1500 minutes lands at 01:00 on the next day.
        calendar.add(Calendar.MINUTE, minutes);
        return calendar;
    }
}
