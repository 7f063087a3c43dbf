package com.fenreno.timetable.app.entity.holiday.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.timetable.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.threeten.bp.LocalDate;

/**
 * Adding a holiday by hand: a name is required; a new one starts today and lasts six days.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayEditActivityTest {

    @Test
    public void aHolidayNeedsANameBeforeItIsStored() {
        final HolidayEditActivity activity = Robolectric.setupActivity(HolidayEditActivity.class);
        final EditText name = activity.findViewById(R.id.holidayName);
        final HolidayDao holidays = new HolidayDao(activity);

        name.setText("Ab");
        shadowOf(activity).clickMenuItem(0);
        assertEquals(activity.getString(R.string.holiday_no_name_message), name.getError());
        assertTrue(holidays.fetchAll().isEmpty());

        name.setText("Autumn");
        shadowOf(activity).clickMenuItem(0);
        final List<Holiday> stored = holidays.fetchAll();
        assertEquals("Autumn", stored.get(0).getName());
        assertEquals(LocalDate.now(), stored.get(0).getStart());
        assertEquals(6, stored.get(0).getDuration());

        // publishing is offered; "no" closes the screen
        final AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
