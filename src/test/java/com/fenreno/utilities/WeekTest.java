/*
 * Exercises Week, which reads its mode from the default preferences: no alternation, A/B weeks, or
 * four weeks A to D, which only count while A/B is on. A Week is both the week that a date falls
 * in and a bit mask of the week types a lesson takes place in. switchWeek stores a shift in the
 * same preferences, so every Week made afterwards, for any date, is shifted too.
 */
package com.fenreno.utilities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeekTest {

    /** A Monday; its week counts as week A, also with four weeks, before any switch. */
    private static final LocalDate MONDAY = LocalDate.of(2023, 12, 18);

    private SharedPreferences preferences;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // This is the store that Week reads; the tests write with commit so that each value is in
        // place before the next Week is made.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private String weekOf(LocalDate date) {
        return new Week(preferences, date).toString();
    }

    @Test
    public void withoutAlternatingWeeksEveryDateIsInEveryWeek() {
        Week week = new Week(preferences, MONDAY);

        assertFalse(week.isAbWeekEnabled());
        assertFalse(week.hasName());
        assertEquals(Week.WeekType.ALL.getId(), week.getWeekTypeId());
    }

    @Test
    public void abWeeksAlternateWeeklyAcrossTheTurnOfTheYear() {
        preferences.edit().putBoolean(Week.KEY_AB_ENABLED, true).commit();

        assertEquals("A", weekOf(MONDAY));
        // MONDAY plus six days is the Sunday of the same week, so still A. The Sunday before
        // MONDAY belongs to the previous week, which is B.
        assertEquals("A", weekOf(MONDAY.plusDays(6)));
        assertEquals("B", weekOf(MONDAY.plusDays(7)));
        assertEquals("B", weekOf(MONDAY.minusDays(1)));
        // 2020 had 53 calendar weeks, yet the weeks keep alternating.
        assertEquals("A", weekOf(MONDAY.minusWeeks(210)));
        assertTrue(new Week(preferences, MONDAY).hasName());
    }

    @Test
    public void switchingMovesEveryWeekOnAndIsStored() {
        preferences.edit().putBoolean(Week.KEY_AB_ENABLED, true).commit();

        Week switched = new Week(preferences, MONDAY).switchWeek();

        assertEquals("B", switched.toString());
        assertEquals("A", weekOf(MONDAY.plusWeeks(1)));
        // Switching again shifts every week back, so two switches in A/B mode cancel out and
        // MONDAY's week is A once more.
        new Week(preferences).switchWeek();
        assertEquals("A", weekOf(MONDAY));
    }

    @Test
    public void fourWeeksCycleFromAToD() {
        preferences.edit().putBoolean(Week.KEY_AB_ENABLED, true).putBoolean(Week.KEY_FOUR_WEEKS, true).commit();

        assertTrue(Week.usesFourWeeks(preferences));
        assertEquals("A", weekOf(MONDAY));
        assertEquals("B", weekOf(MONDAY.plusWeeks(1)));
        assertEquals("C", weekOf(MONDAY.plusWeeks(2)));
        assertEquals("D", weekOf(MONDAY.plusWeeks(3)));
        assertEquals("A", weekOf(MONDAY.plusWeeks(4)));
        // From C, a switch moves on to the next week in the cycle, which is D.
        assertEquals("D", new Week(preferences, MONDAY.plusWeeks(2)).switchWeek().toString());
    }

    @Test
    public void fourWeeksNeedAlternatingWeeks() {
        preferences.edit().putBoolean(Week.KEY_FOUR_WEEKS, true).commit();

        assertFalse(Week.usesFourWeeks(preferences));
    }

    @Test
    public void lessonWeeksAreAMaskOfTheirWeeks() {
        preferences.edit().putBoolean(Week.KEY_AB_ENABLED, true).commit();
        Week every = new Week(preferences, Week.WeekType.ALL);
        Week aAndC = new Week(preferences);
        aAndC.add(Week.WeekType.A);
        aAndC.add(Week.WeekType.C);

        assertTrue(every.contains(Week.WeekType.B));
        // A is bit 1 and C is bit 4, so the mask is 5; B is bit 2, as the last assertion shows.
        assertEquals(5, aAndC.getValue());
        assertEquals("A/C", aAndC.toString());
        assertTrue(aAndC.copy().contains(Week.WeekType.C));
        assertFalse(aAndC.contains(Week.WeekType.B));
        assertEquals("B", new Week(preferences, 2).toString());
    }

    @Test
    public void aWeekCoveringEveryWeekOfTheModeCountsAsAll() {
        preferences.edit().putBoolean(Week.KEY_AB_ENABLED, true).commit();
        Week aAndB = new Week(preferences);
        aAndB.add(Week.WeekType.A);
        aAndB.add(Week.WeekType.B);

        assertEquals(Week.WeekType.ALL.getId(), aAndB.getWeekTypeId());
        assertEquals(3, aAndB.getValue());

        preferences.edit().putBoolean(Week.KEY_FOUR_WEEKS, true).commit();
        // The id is worked out from the preferences on each call. With four weeks on, A and B no
        // longer cover every week, so the mask 3 itself comes back.
        assertEquals(3, aAndB.getWeekTypeId());
    }
}
