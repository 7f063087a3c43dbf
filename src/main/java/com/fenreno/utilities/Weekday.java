/*
 * Maps Calendar's day-of-week numbers to named constants and back.
 */
package com.fenreno.utilities;

import java.util.Calendar;

/**
 * A day of the week, numbered as {@link Calendar#DAY_OF_WEEK} numbers it: Sunday 1 to
 * Saturday 7.
 */
public enum Weekday {
    SUNDAY(Calendar.SUNDAY), MONDAY(Calendar.MONDAY), TUESDAY(Calendar.TUESDAY),
    WEDNESDAY(Calendar.WEDNESDAY), THURSDAY(Calendar.THURSDAY), FRIDAY(Calendar.FRIDAY),
    SATURDAY(Calendar.SATURDAY);

    public final int dayOfWeek;

    Weekday(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * @param dayOfWeek a Calendar day of week, 1 (Sunday) to 7 (Saturday)
     * @throws IllegalArgumentException for any other number
     */
    public static Weekday of(int dayOfWeek) {
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            throw new IllegalArgumentException("No day of week: " + dayOfWeek);
        }
        // The constants are declared Sunday to Saturday, in the order of Calendar's numbers 1 to
        // 7, so the number minus one is the index; e.g. 2 gives MONDAY.
        return values()[dayOfWeek - 1];
    }
}
