/*
 * Walks the school selection screen through its steps, answering each list it starts with a chosen
 * country, region, city and school. CountryIntents carries each choice in an intent, as the list
 * screens would. The test checks which buttons are enabled, and the list_type and chosen value
 * each next list receives. It also checks the screen's result once a school is chosen, and that a
 * reopened screen restores the kept choices. Cancelling the city step afterwards clears the city
 * and school and turns the result back to cancelled.
 */
package com.fenreno.timetable.app.entity.cloud.institution.selection_steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudapi.model.Country;
import de.fenreno.cloudapi.model.Region;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The steps of choosing a school: each step needs the one before it and opens the list of the
 * next with what was chosen; the school is the screen's result, and the choices are kept for the
 * next time the steps are opened.
 */
@RunWith(RobolectricTestRunner.class)
public class InstitutionSelectionActivityTest {

    /**
     * Hands the choice to the step that asked for it and returns the list the step asks for next.
     */
    private static Intent choose(Activity activity, Intent list, Object choice) {
        // The choice travels as an extra written by CountryIntents, the same way the test reads
        // values back with readFromBundle.
        final Intent chosen = new Intent();
        CountryIntents.writeToIntent(choice, chosen);
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, chosen);
        // receiveResult runs the activity's result handling at once, so any list it starts in
        // reply is already recorded as the next started activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachStepLeadsToTheNextAndTheChosenSchoolIsKept() {
        InstitutionSelectionActivity activity = Robolectric.setupActivity(InstitutionSelectionActivity.class);
        // City and school cannot be chosen before the steps ahead of them.
        assertFalse(((Button) activity.findViewById(R.id.button_city_selection)).isEnabled());
        assertFalse(((Button) activity.findViewById(R.id.btn_select_school)).isEnabled());

        activity.findViewById(R.id.button_country).performClick();
        // Idling lets any work the click posted to the main looper run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        final Intent countries = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntityListActivity.class.getName(), countries.getComponent().getClassName());
        // Each list screen is told which list to show by its list_type extra; the values are
        // checked as they stand for every step.
        assertEquals(12, countries.getIntExtra("list_type", 0));

        final Intent regions = choose(activity, countries, new Country("AT", "Austria", null, 1, 1));
        assertEquals(13, regions.getIntExtra("list_type", 0));
        // The region list is handed the chosen country, and each later list likewise gets the
        // choice of the step before it.
        assertEquals("AT", CountryIntents.readFromBundle(Country.class, regions.getExtras()).getId());
        final Intent cities = choose(activity, regions, new Region("AT-9", "Vienna", null));
        assertEquals(15, cities.getIntExtra("list_type", 0));
        assertEquals("AT-9", CountryIntents.readFromBundle(Region.class, cities.getExtras()).getId());
        final City vienna = new City("AT-9-W", "Vienna", "AT-9", "AT");
        final Intent schools = choose(activity, cities, vienna);
        assertEquals(14, schools.getIntExtra("list_type", 0));
        assertEquals(vienna, CountryIntents.readFromBundle(City.class, schools.getExtras()));

        final CloudInstitution school = new CloudInstitution("7", "Akademisches Gymnasium", null, vienna, null,
                Collections.emptyList());
        // No further list follows the school, so the intent returned here is not used.
        choose(activity, schools, school);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(school, CountryIntents.readFromBundle(CloudInstitution.class, shadowOf(activity).getResultIntent().getExtras()));
        // Besides the result intent, the school is written to the default preferences, which is
        // what the reopened screen below restores from.
        assertEquals(school, CountryIntents.fromPreferences(CloudInstitution.class, PreferenceManager.getDefaultSharedPreferences(activity)));

        // A fresh screen shows the kept choices and already holds an OK result, so leaving it at
        // once would still answer with the kept school.
        final ActivityController<InstitutionSelectionActivity> reopened = Robolectric.buildActivity(InstitutionSelectionActivity.class).setup();
        activity = reopened.get();
        assertEquals("Austria", ((Button) activity.findViewById(R.id.button_country)).getText().toString());
        // button_state shows the region, which is also named Vienna.
        assertEquals("Vienna", ((Button) activity.findViewById(R.id.button_state)).getText().toString());
        assertEquals("Akademisches Gymnasium", ((Button) activity.findViewById(R.id.btn_select_school)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // the city step opened again and cancelled: city and school are no longer chosen
        activity.findViewById(R.id.button_city_selection).performClick();
        final Intent citiesAgain = shadowOf(activity).getNextStartedActivity();
        // The pause and resume around the result follow the order in which a real activity
        // receives results, so the buttons are refreshed on resume.
        reopened.pause();
        shadowOf(activity).receiveResult(citiesAgain, Activity.RESULT_CANCELED, null);
        reopened.resume();
        assertEquals(activity.getString(R.string.city), ((Button) activity.findViewById(R.id.button_city_selection)).getText().toString());
        assertEquals(activity.getString(R.string.school), ((Button) activity.findViewById(R.id.btn_select_school)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // With no school chosen, the close button is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_close).getVisibility());
    }
}
