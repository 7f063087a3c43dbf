/*
 * Starts DateSelectionActivity with epoch-day extras and checks the result it hands back after the
 * done button is clicked. Days go in and come out as LocalDate.toEpochDay values under the same
 * keys. Setting date.single to false asks for a range; without that extra the screen answers with
 * a start day only.
 */
package com.fenreno.timetable.app.tool;

import android.app.Activity;
import android.content.Intent;

import com.fenreno.timetable.R;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The date selection screen answers its callers with the chosen days as epoch days.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSelectionActivityTest {

    @Test
    public void aRangeComesBackAsItsFirstAndLastDay() {
        // Both days lie after today. From today plus 3 to today plus 10 spans 8 days when both
        // ends are counted.
        final LocalDate from = LocalDate.now().plusDays(3);
        final LocalDate to = LocalDate.now().plusDays(10);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateSelectionActivity.class)
                .putExtra("date.start.epoch.day", from.toEpochDay())
                .putExtra("date.end.epoch.day", to.toEpochDay())
                .putExtra("date.single", false);
        final DateSelectionActivity activity = Robolectric.buildActivity(DateSelectionActivity.class, intent).setup().get();

        // 8 = 10 − 3 + 1, so the picker must have selected every day of the range, both ends
        // included.
        assertEquals(8, ((CalendarPickerView) activity.findViewById(R.id.calendar_view)).getSelectedDates().size());
        activity.findViewById(R.id.done_button).performClick();

        // The done click alone must finish the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final Intent result = shadowOf(activity).getResultIntent();
        // 0 is only the fallback for a missing extra, and no epoch day of these dates is 0.
        assertEquals(from.toEpochDay(), result.getLongExtra("date.start.epoch.day", 0));
        assertEquals(to.toEpochDay(), result.getLongExtra("date.end.epoch.day", 0));
    }

    @Test
    public void aSingleDayComesBackAlone() {
        final LocalDate day = LocalDate.now().plusDays(5);
        // Only a start day is passed and date.single is not set at all.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateSelectionActivity.class)
                .putExtra("date.start.epoch.day", day.toEpochDay());
        final DateSelectionActivity activity = Robolectric.buildActivity(DateSelectionActivity.class, intent).setup().get();

        activity.findViewById(R.id.done_button).performClick();

        final Intent result = shadowOf(activity).getResultIntent();
        assertEquals(day.toEpochDay(), result.getLongExtra("date.start.epoch.day", 0));
        // A single day must come back without any end extra, not even one equal to the start.
        assertFalse(result.hasExtra("date.end.epoch.day"));
    }
}
