/*
 * Drives HolidayEditActivity under Robolectric in two scenarios. The first adds a holiday. A save
 * with only "Ab" typed is refused. The days are chosen by building DateSelectionActivity from the
 * intent the editor records, then handing its result back with receiveResult. The final save
 * stores the row and shows a dialog whose negative button closes the editor. The second stores a
 * holiday whose end lies before its start, opens it by id through the "HOLIDAY" extra and checks
 * that saving updates that same row. Both read the stored rows back through HolidayDao.
 */
package com.fenreno.timetable.app.entity.holiday.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.tool.DateSelectionActivity;
import com.fenreno.utilities.DateConverter;
import com.squareup.timessquare.CalendarPickerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.threeten.bp.LocalDate;

/**
 * Adding a holiday by hand: a name is required, its days come from the date selection screen;
 * editing one, whose end may not lie before its start.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayEditActivityTest {

    @Test
    public void aHolidayNeedsANameAndTakesItsDaysFromTheDateSelection() {
        // setupActivity takes the editor through create, start and resume, so its views and menu
        // exist before the first click.
        final HolidayEditActivity activity = Robolectric.setupActivity(HolidayEditActivity.class);
        final EditText name = activity.findViewById(R.id.holidayName);
        final HolidayDao holidays = new HolidayDao(activity);

        name.setText("Ab");
        // Menu item 0 is clicked as the save throughout; with only "Ab" typed, the name field must
        // carry the no-name error and nothing may be stored.
        shadowOf(activity).clickMenuItem(0);
        assertEquals(activity.getString(R.string.holiday_no_name_message), name.getError());
        assertTrue(holidays.fetchAll().isEmpty());

        // the first and last day are picked on the date selection screen
        name.setText("Autumn");
        activity.findViewById(R.id.holiday_date_layout).performClick();
        // The tap only records the intent and nothing runs the date screen, so the test builds
        // that screen itself from this intent and later hands its result back by hand.
        final Intent request = shadowOf(activity).getNextStartedActivity();
        // The start day must be today's epoch day; the default 0 makes a missing extra fail.
        assertEquals(LocalDate.now().toEpochDay(), request.getLongExtra("date.start.epoch.day", 0));
        final Activity dates = Robolectric.buildActivity(DateSelectionActivity.class, request).setup().get();
        final CalendarPickerView calendar = dates.findViewById(R.id.calendar_view);
        // Two selections pick a range: 20 to 29 days ahead counts both ends, 29 - 20 + 1 = 10
        // days, which the duration label and the stored duration must both show.
        calendar.selectDate(DateConverter.toDate(LocalDate.now().plusDays(20)));
        calendar.selectDate(DateConverter.toDate(LocalDate.now().plusDays(29)));
        dates.findViewById(R.id.done_button).performClick();
        // The date screen's own result code and intent are delivered as onActivityResult would
        // receive them.
        shadowOf(activity).receiveResult(request, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        assertEquals("Autumn", name.getText().toString());
        assertEquals("10 days", ((TextView) activity.findViewById(R.id.holiday_duration)).getText().toString());

        shadowOf(activity).clickMenuItem(0);
        final List<Holiday> stored = holidays.fetchAll();
        assertEquals("Autumn", stored.get(0).getName());
        assertEquals(LocalDate.now().plusDays(20), stored.get(0).getStart());
        assertEquals(10, stored.get(0).getDuration());

        // publishing is offered; "no" closes the screen
        final AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Saving a new holiday leaves the editor open behind the publish offer; only the answer to
        // the offer closes it.
        assertFalse(activity.isFinishing());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the click posted to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEditedHolidayIsUpdatedAndEndsNoEarlierThanItStarts() {
        final Holiday holiday = new Holiday();
        holiday.setName("Winter");
        holiday.setStart(LocalDate.of(2025, 2, 10));
        // The end, 3 February, lies a week before the 10 February start; the saved row must end on
        // its start day instead.
        holiday.setEnd(LocalDate.of(2025, 2, 3));
        final HolidayDao holidays = new HolidayDao(RuntimeEnvironment.getApplication());
        final long id = holidays.insert(holiday);

        // The "HOLIDAY" extra carries the stored row's id, so the editor loads and updates that
        // row instead of adding one.
        final ActivityController<HolidayEditActivity> editing = Robolectric.buildActivity(HolidayEditActivity.class,
                new Intent().putExtra("HOLIDAY", id)).setup();
        final HolidayEditActivity activity = editing.get();
        // The end field starts out empty for this holiday even though an end was stored.
        assertEquals("", ((TextView) activity.findViewById(R.id.holiday_end)).getText().toString());
        ((EditText) activity.findViewById(R.id.holidayName)).setText("Winter break");
        // left and come back to before saving, the typed name stays
        editing.pause().resume();
        // Saving an existing holiday closes the editor at once, without the publish offer the
        // first test answers.
        shadowOf(activity).clickMenuItem(0);
        assertTrue(activity.isFinishing());

        final List<Holiday> stored = holidays.fetchAll();
        // Exactly one row proves the save updated the stored holiday rather than inserting a
        // second.
        assertEquals(1, stored.size());
        assertEquals("Winter break", stored.get(0).getName());
        assertEquals(LocalDate.of(2025, 2, 10), stored.get(0).getEnd());
    }
}
