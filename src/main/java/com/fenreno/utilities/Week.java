/*
 * Reads the alternation settings from SharedPreferences on every call, so a Week follows changes
 * to them. A dated Week finds its type from the date's week number since the epoch plus the stored
 * offset, modulo two or four; an undated Week is just a mask that add extends. switchWeek raises
 * the stored offset, which shifts every date's week at once, and getWeekTypeId and toString turn
 * the mask into an id or names.
 */
package com.fenreno.utilities;

import android.content.SharedPreferences;

import org.threeten.bp.LocalDate;

/**
 * Alternating weeks: with A/B weeks enabled in the settings, every week of the year is week A or B,
 * and with four weeks enabled it is A, B, C or D, counted on from Monday to Monday. A Week is either
 * the week a date falls in, or the set of weeks a lesson takes place in (its value, a bit mask of
 * {@link WeekType} ids, where 0 means every week).
 */
public class Week {

    /**
     * Settings keys: whether weeks alternate, whether there are four weeks instead of two, and how
     * many weeks the switch has moved the current week on.
     */
    public static final String KEY_AB_ENABLED = "ab_enabled";
    public static final String KEY_FOUR_WEEKS = "four_weeks";
    public static final String KEY_WEEK_OFFSET = "week_offset";

    private final SharedPreferences preferences;
    private final LocalDate date;
    /**
     * The only mutable field: add ORs into it, and copy gives a Week with its own value.
     */
    private int value;

    /**
     * An empty week: it counts for every week until a type is added.
     */
    public Week(SharedPreferences preferences) {
        this(preferences, WeekType.ALL.getId());
    }

    public Week(SharedPreferences preferences, WeekType type) {
        this(preferences, type.getId());
    }

    /**
     * @param value a bit mask of {@link WeekType} ids as returned by {@link #getValue()}
     */
    public Week(SharedPreferences preferences, int value) {
        this(preferences, null, value);
    }

    /**
     * The week the date falls in: A, B (C, D) when weeks alternate, else ALL.
     */
    public Week(SharedPreferences preferences, LocalDate date) {
        this(preferences, date, WeekType.ALL.getId());
        if (isAbWeekEnabled()) {
            // Index 0 of the enum is ALL, so A to D sit at 1 to 4 and the week index 0 to 3 maps
            // onto them.
            value = WeekType.values()[1 + indexOf(date)].getId();
        }
    }

    private Week(SharedPreferences preferences, LocalDate date, int value) {
        this.preferences = preferences;
        this.date = date;
        this.value = value;
    }

    public static boolean usesFourWeeks(SharedPreferences preferences) {
        return preferences.getBoolean(KEY_AB_ENABLED, false) && preferences.getBoolean(KEY_FOUR_WEEKS, false);
    }

    /**
     * Whether weeks alternate (A/B, or A to D) in the settings.
     */
    public boolean isAbWeekEnabled() {
        return preferences.getBoolean(KEY_AB_ENABLED, false);
    }

    /**
     * Moves every week on by one (A becomes B, B becomes A, or with four weeks on to the next),
     * stores that in the settings and returns the switched week of this week's date (today for a
     * week without a date).
     */
    public Week switchWeek() {
        // floorMod keeps the offset in 0 to weekCount-1; with two weeks it goes 0, 1, 0, with four
        // 0, 1, 2, 3, 0.
        final int offset = Math.floorMod(preferences.getInt(KEY_WEEK_OFFSET, 0) + 1, weekCount());
        preferences.edit().putInt(KEY_WEEK_OFFSET, offset).apply();
        // A new Week is built because this one's value was fixed when it was created.
        return new Week(preferences, date != null ? date : LocalDate.now());
    }

    public void add(WeekType type) {
        value |= type.getId();
    }

    /**
     * A week with no type added counts for every week, so it contains each type.
     */
    public boolean contains(WeekType type) {
        // E.g. value 5 (A and C) contains C since 5 & 4 is 4, but not B.
        return value == WeekType.ALL.getId() || (value & type.getId()) != 0;
    }

    public Week copy() {
        return new Week(preferences, date, value);
    }

    /**
     * The bit mask to store, e.g. in a lesson: A is 1, B 2, C 4, D 8, and 0 means every week.
     */
    public int getValue() {
        return value;
    }

    /**
     * The week as the settings see it now: ALL's id when weeks do not alternate or the week
     * covers every week there is, else the mask of its weeks.
     */
    public int getWeekTypeId() {
        // With two weeks every is 3 and with four 15, so a mask holding A and B counts as ALL only
        // while two weeks are in use.
        final int every = (1 << weekCount()) - 1;
        if (!isAbWeekEnabled() || (value & every) == every) {
            return WeekType.ALL.getId();
        }
        return value;
    }

    /**
     * Whether the week stands for particular weeks that can be named, such as "A".
     */
    public boolean hasName() {
        return getWeekTypeId() != WeekType.ALL.getId();
    }

    /**
     * The names of the weeks, e.g. "A" or "A/C"; empty for every week.
     */
    @Override
    public String toString() {
        final StringBuilder names = new StringBuilder();
        for (WeekType type : WeekType.values()) {
            // Types appear in declaration order, so value 5 gives "A/C".
            if (type != WeekType.ALL && (value & type.getId()) != 0) {
                if (names.length() > 0) {
                    names.append('/');
                }
                names.append(type.name());
            }
        }
        return names.toString();
    }

    private int weekCount() {
        return usesFourWeeks(preferences) ? 4 : 2;
    }

    /**
     * 0 for A, 1 for B... The weeks are counted from the Monday on or before 1970-01-01 (a
     * Thursday), so they keep alternating across the turn of the year.
     */
    private int indexOf(LocalDate date) {
        // Epoch day -3 is a Monday, so adding 3 starts each week on Monday: 1970-01-04, a Sunday,
        // is day 3 and week 0, the Monday after is day 4 and week 1; floorDiv keeps earlier dates
        // counting down correctly.
        final long weeks = Math.floorDiv(date.toEpochDay() + 3, 7);
        // The stored offset, set by switchWeek, shifts every date's index by the same amount.
        return (int) Math.floorMod(weeks + preferences.getInt(KEY_WEEK_OFFSET, 0), (long) weekCount());
    }

    public enum WeekType {
        ALL(0), A(1), B(2), C(4), D(8);

        private final int id;

        WeekType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
