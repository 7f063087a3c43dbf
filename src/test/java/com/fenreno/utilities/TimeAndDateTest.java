/*
 * Checks how TimeFormat renders minutes since midnight in 24-hour and 12-hour form, how Weekday
 * maps Calendar day numbers, and how DateConverter and TimeUtils move between LocalDate, Date and
 * epoch days. The default locale is set to US for each test and put back afterwards, so the AM/PM
 * text does not depend on the machine.
 */
package com.fenreno.utilities;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.threeten.bp.LocalDate;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeAndDateTest {

    private Locale locale;

    @Before
    public void setUp() {
        // The previous default is kept so that tearDown can restore it; otherwise later tests in
        // the same JVM would also run under US.
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void twentyFourHourTimesHaveTwoDigits() {
        assertEquals("08:05", TimeFormat.format(8 * 60 + 5, true));
        assertEquals("00:00", TimeFormat.format(0, true));
        assertEquals("23:59", TimeFormat.format(1439, true));
    }

    @Test
    public void twelveHourTimesRunFromTwelveToEleven() {
        // 30 minutes past midnight falls in hour 0, which the 12-hour form shows as 12 AM.
        assertEquals("12:30 AM", TimeFormat.format(30, false));
        assertEquals("11:59 AM", TimeFormat.format(11 * 60 + 59, false));
        assertEquals("12:00 PM", TimeFormat.format(12 * 60, false));
        assertEquals("1:45 PM", TimeFormat.format(13 * 60 + 45, false));
    }

    @Test
    public void weekdaysFollowCalendarNumbers() {
        assertEquals(Weekday.SUNDAY, Weekday.of(Calendar.SUNDAY));
        assertEquals(Calendar.SATURDAY, Weekday.of(Calendar.SATURDAY).dayOfWeek);
    }

    @Test(expected = IllegalArgumentException.class)
    public void thereIsNoEighthWeekday() {
        Weekday.of(8);
    }

    @Test
    public void datesConvertToMidnightAndBack() {
        LocalDate date = LocalDate.of(2024, 2, 29);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateConverter.toDate(date));

        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(date.toEpochDay(), DateConverter.toEpochDay(DateConverter.toDate(date)));
        assertEquals(date.toEpochDay(), DateConverter.toEpochDay(TimeUtils.toCalendar(date, 23 * 60 + 59).getTime()));
        // 1440 minutes is midnight of the next day, so toCalendar rolls over to that day rather
        // than clamping.
        assertEquals(date.plusDays(1).toEpochDay(), DateConverter.toEpochDay(TimeUtils.toCalendar(date, 24 * 60).getTime()));
    }
}
