package com.fenreno.timetable.app.entity.cloud.institution.selection_steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.model.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The steps of choosing a school: each step needs the one before it, and a choice is kept for
 * the next time the steps are opened.
 */
@RunWith(RobolectricTestRunner.class)
public class InstitutionSelectionActivityTest {

    @Test
    public void aChosenCountryIsKeptAndLeadsToItsRegions() {
        InstitutionSelectionActivity activity = Robolectric.setupActivity(InstitutionSelectionActivity.class);
        assertFalse(((Button) activity.findViewById(R.id.button_city_selection)).isEnabled());

        activity.findViewById(R.id.button_country).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent countries = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntityListActivity.class.getName(), countries.getComponent().getClassName());
        assertEquals(12, countries.getIntExtra("list_type", 0));

        final Intent chosen = new Intent();
        CountryIntents.writeToIntent(new Country("AT", "Austria", null, 1, 1), chosen);
        shadowOf(activity).receiveResult(countries, Activity.RESULT_OK, chosen);
        // the regions of that country are asked for next
        final Intent regions = shadowOf(activity).getNextStartedActivity();
        assertEquals(13, regions.getIntExtra("list_type", 0));
        assertEquals("AT", CountryIntents.readFromBundle(Country.class, regions.getExtras()).getId());
        shadowOf(activity).receiveResult(regions, Activity.RESULT_CANCELED, null);

        activity = Robolectric.setupActivity(InstitutionSelectionActivity.class);
        assertEquals("Austria", ((Button) activity.findViewById(R.id.button_country)).getText().toString());
        assertTrue(((Button) activity.findViewById(R.id.button_state)).isEnabled());
        assertFalse(((Button) activity.findViewById(R.id.button_city_selection)).isEnabled());
    }
}
