package com.fenreno.utilities;

/**
 * A day of the week, numbered as {@link java.util.Calendar#DAY_OF_WEEK} numbers it: Sunday 1 to
 * Saturday 7.
 */
public enum Weekday {
    SUNDAY(1), MONDAY(2), TUESDAY(3), WEDNESDAY(4), THURSDAY(5), FRIDAY(6), SATURDAY(7);

    public final int dayOfWeek;

    Weekday(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * @param dayOfWeek a Calendar day of week, 1 (Sunday) to 7 (Saturday)
     * @throws IllegalArgumentException for any other number
     */
    public static Weekday of(int dayOfWeek) {
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            throw new IllegalArgumentException("No day of week: " + dayOfWeek);
        }
        return values()[dayOfWeek - 1];
    }
}
