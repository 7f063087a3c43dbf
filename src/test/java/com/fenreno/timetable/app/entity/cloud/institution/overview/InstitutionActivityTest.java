/*
 * Drives the school overview screen against a local cloud server that each test signs up to and
 * logs in to. The chosen school is kept in the default shared preferences through CountryIntents.
 * The first test checks the details shown for a known school, and that accepting the offered
 * update stores the found place on the server. The second test checks the message shown when no
 * place is found. It also checks that, without a saved school, the overview starts the selection
 * steps and reacts to their result. Server answers arrive asynchronously, so texts are polled
 * while the main looper is idled.
 */
package com.fenreno.timetable.app.entity.cloud.institution.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.cloud.institution.selection_steps.InstitutionSelectionActivity;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.core.ServiceProvider;
import de.fenreno.cloudapi.core.services.SignupService;
import de.fenreno.cloudapi.entities.JsonCity;
import de.fenreno.cloudapi.entities.JsonInstitution;
import de.fenreno.cloudapi.entities.Url;
import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.AccountService;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudserver.CloudServer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A school's overview: its details from the server, the places the search finds for it (one of
 * which the user may take into it), or that none is found; without a school, one is chosen first.
 */
@RunWith(RobolectricTestRunner.class)
public class InstitutionActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private CloudRepository repository;

    @Before
    public void setUp() throws Exception {
        // Each test starts the server, then registers and logs in a fresh account, so the
        // repository built from the same AccountHelper makes its calls as that user.
        CloudServer.start();
        ServiceProvider.create(SignupService.class).signup(new SignupService.SignupRequest("overview@example.org", "password1")).blockingGet();
        final AccountHelper accountHelper = new AccountHelper(context);
        new AccountService(accountHelper).login("overview@example.org", "password1").blockingGet();
        repository = new CloudRepository(accountHelper);
    }

    /**
     * Looks a school up by exact name among the institutions of the first city the server lists
     * for region code DE-BW-KA, and returns null when none matches. It asks the server again on
     * every call, which lets the first test see a place id stored after the dialog was answered.
     */
    private CloudInstitution school(String name) {
        final City karlsruhe = repository.getCities("DE-BW-KA").blockingGet().body().get(0);
        for (CloudInstitution school : repository.getInstitutions(karlsruhe.getId()).blockingGet().body()) {
            if (school.getName().equals(name)) {
                return school;
            }
        }
        return null;
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 seconds, idling the main looper each round
     * so posted callbacks can set the text. It returns whatever text is there, so a view still
     * empty after the wait fails the caller's assertion with an empty string.
     */
    private static String waitForText(TextView view) throws Exception {
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getText().toString();
    }

    @Test
    public void showsTheSchoolAndTakesAPlaceFoundForIt() throws Exception {
        // The overview reads the school from the preferences, so it must be saved before the
        // activity is built.
        CountryIntents.save(school("Goethe-Gymnasium"), prefs);

        // setup() runs the activity through create, start and resume, so the loading it starts is
        // already under way when the wait begins.
        final InstitutionActivity activity = Robolectric.buildActivity(InstitutionActivity.class).setup().get();
        final String places = waitForText((TextView) activity.findViewById(R.id.institution_places));
        assertEquals("Goethe-Gymnasium", ((TextView) activity.findViewById(R.id.institution_name)).getText().toString());
        assertEquals("Karlsruhe", ((TextView) activity.findViewById(R.id.institution_city)).getText().toString());
        assertEquals("Goethe-Gymnasium", activity.getSupportActionBar().getTitle());
        // The places text lists what the search found, and must contain the address that the
        // update below takes.
        assertTrue(places, places.contains("Goethestraße 5, 76135 Karlsruhe"));

        // the first place found is offered as an update; "yes" takes it into the school
        final AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Update for Goethe-Gymnasium found", shadowOf(update).getTitle().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Goethestraße 5, 76135 Karlsruhe",
                waitForText((TextView) activity.findViewById(R.id.institution_address)));
        // Reading the school back from the server, not from the screen, shows that accepting the
        // update stored the place id rather than only displaying the address.
        assertEquals("place-1", school("Goethe-Gymnasium").getPlaceId());
    }

    @Test
    public void noPlaceFoundAndWithoutASchoolOneIsChosenFirst() throws Exception {
        // The school is created with no URLs, and the test expects the overview to find no place
        // for it.
        repository.createInstitution(new JsonInstitution(new JsonCity("DE", "DE-BW-KA", "Karlsruhe"), "Hebel-Schule",
                "76133", Collections.<Url>emptyList())).blockingGet();
        CountryIntents.save(school("Hebel-Schule"), prefs);
        InstitutionActivity activity = Robolectric.buildActivity(InstitutionActivity.class).setup().get();
        assertEquals("No place found for Hebel-Schule", waitForText((TextView) activity.findViewById(R.id.institution_places)));

        // With the school gone from the preferences, the next overview opens the selection steps
        // instead of loading details.
        CountryIntents.remove(CloudInstitution.class, prefs);
        activity = Robolectric.buildActivity(InstitutionActivity.class).setup().get();
        final Intent selection = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstitutionSelectionActivity.class.getName(), selection.getComponent().getClassName());
        // A cancelled selection leaves the overview without a school, so it finishes.
        shadowOf(activity).receiveResult(selection, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        // a school chosen there (the steps keep it and answer OK) opens its overview
        final ActivityController<InstitutionActivity> chosen = Robolectric.buildActivity(InstitutionActivity.class).setup();
        final Intent steps = shadowOf(chosen.get()).getNextStartedActivity();
        // Pausing before the result and resuming after it follows the real lifecycle, where the
        // result is delivered before the overview resumes and loads the school.
        chosen.pause();
        final Intent result = new Intent();
        CountryIntents.writeToIntent(school("Karlsruhe University"), result);
        // Both the result intent and the preferences carry the school, as the selection steps do
        // when they answer OK.
        CountryIntents.save(school("Karlsruhe University"), prefs);
        shadowOf(chosen.get()).receiveResult(steps, Activity.RESULT_OK, result);
        chosen.resume();
        assertEquals("Kaiserallee 1, 76133 Karlsruhe", waitForText((TextView) chosen.get().findViewById(R.id.institution_address)));
        assertEquals("Karlsruhe University", chosen.get().getSupportActionBar().getTitle());
        assertFalse(chosen.get().isFinishing());
    }
}
