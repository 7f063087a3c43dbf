/*
 * Drives the holiday list inside EntityListActivity: its empty state, the choice dialog behind the
 * floating button, and the dialogs a stored row opens on tap and on long press. Each step clicks a
 * dialog button, then reads which activity the list started or what HolidayDao still holds. A
 * holiday inserted straight into the database only shows after the list is opened again.
 */
package com.fenreno.timetable.app.entity.holiday.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.entity.cloud.institution.overview.InstitutionActivity;
import com.fenreno.timetable.app.entity.holiday.edit.HolidayEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.threeten.bp.LocalDate;

/**
 * The holiday list: its empty state, its entries for adding a holiday by hand or from the
 * school, editing and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayEntityListFragmentTest {

    /**
     * Builds and resumes a new list with list type 5 in the intent; each call gives a fresh
     * activity that reads the database anew.
     */
    private EntityListActivity open() {
        return Robolectric.buildActivity(EntityListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EntityListActivity.class).putExtra("list_type", 5)).setup().get();
    }

    /**
     * Clicks a button of the most recent dialog, then idles the main looper so work posted by the
     * click runs before the caller checks, such as starting an activity or showing the next
     * dialog.
     */
    private void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyListOffersTheEditorAndAStoredHolidayCanBeDeleted() {
        EntityListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // With no holidays stored, the first row is the empty card, told apart by its title.
        assertEquals(activity.getString(R.string.holiday_list_empty_title),
                ((TextView) list.getChildAt(0).findViewById(R.id.no_holidays_title)).getText().toString());

        // the button offers entering one by hand or the school's holidays
        activity.getFab().performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(HolidayEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.getFab().performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        // Positive twice: the first answer opens a second dialog, and that dialog's positive
        // button leads to InstitutionActivity.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(InstitutionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        final Holiday holiday = new Holiday();
        holiday.setName("Whitsun");
        holiday.setStart(LocalDate.of(2025, 6, 10));
        holiday.setEnd(LocalDate.of(2025, 6, 20));
        new HolidayDao(activity).insert(holiday);
        activity = open();
        list = activity.findViewById(R.id.recycler_view);
        // Row 0 is the header for the year the holiday starts in, so the holiday itself is row 1.
        assertEquals("2025", ((TextView) list.getChildAt(0).findViewById(R.id.year)).getText().toString());
        list.getChildAt(1).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        // A tap opens a dialog whose positive button starts the editor with the row's id in the
        // "HOLIDAY" extra, compared with the id read from the entity after insert.
        assertEquals((long) holiday.getId(), shadowOf(activity).getNextStartedActivity().getLongExtra("HOLIDAY", 0));
        list.getChildAt(1).performLongClick();
        // The long-press dialog deletes through its neutral button, leaving no holidays stored.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(new HolidayDao(activity).fetchAll().isEmpty());
    }
}
