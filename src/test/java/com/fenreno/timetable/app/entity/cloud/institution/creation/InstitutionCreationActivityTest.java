/*
 * Drives InstitutionCreationActivity against a local CloudServer with a signed-in account, opened
 * for the city Karlsruhe in region DE-BW-KA. The place search is never really shown: its started
 * intent is taken, and a name and address are fed back as the search's result. Saving is triggered
 * through menu item 37. Sending happens in the background, so waitFor polls until the activity
 * finishes or a toast appears. A separate repository then reads the city's schools back from the
 * server.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenreno.timetable.R;
import com.fenreno.timetable.misc.CountryIntents;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import de.fenreno.cloudapi.core.ServiceProvider;
import de.fenreno.cloudapi.core.services.SignupService;
import de.fenreno.cloudapi.entities.JsonCity;
import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.AccountService;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudserver.CloudServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating a school in a city: filled from a place of the search or by hand, checked, sent to the
 * cloud, and then among the city's schools.
 */
@RunWith(RobolectricTestRunner.class)
public class InstitutionCreationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A separate repository on the same account reads the server's data back to check what the
     * activity sent.
     */
    private final CloudRepository repository = new CloudRepository(new AccountHelper(context));
    /**
     * Built anew in setUp for each test.
     */
    private InstitutionCreationActivity activity;

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        ServiceProvider.create(SignupService.class).signup(new SignupService.SignupRequest("creator@example.org", "password1")).blockingGet();
        new AccountService(new AccountHelper(context)).login("creator@example.org", "password1").blockingGet();

        final Intent intent = new Intent(context, InstitutionCreationActivity.class);
        // The city is passed as a JsonCity in the intent, the same form the school list's add
        // button passes.
        CountryIntents.writeToIntent(new JsonCity("DE", "DE-BW-KA", "Karlsruhe"), intent);
        activity = Robolectric.buildActivity(InstitutionCreationActivity.class, intent).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times with 25 ms sleeps, about five seconds, then checks the condition
        // once more so a timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private void choosePlace(String name, String address) {
        activity.findViewById(R.id.button_autocomplete).performClick();
        final Intent search = shadowOf(activity).getNextStartedActivity();
        // The city from the intent is shown before any search, and the search is limited to that
        // city's country through the country extra.
        assertEquals("Karlsruhe", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("DE", search.getStringExtra("country"));
        // Handing back the started intent lets the shadow match this result to the search request.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_NAME, name)
                .putExtra(PlaceAutocomplete.EXTRA_PLACE_ADDRESS, address));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void createsASchoolFromAPlaceThatCanThenBeChosen() throws Exception {
        // The form stays hidden until a place has been accepted.
        assertEquals(View.GONE, activity.findViewById(R.id.form_layout).getVisibility());
        choosePlace("Schiller-Schule", "Schillerstraße 3, 76135 Karlsruhe, Germany");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.form_layout).getVisibility());
        assertEquals("Schiller-Schule", text(R.id.edit_school_name));
        // The postal code is parsed from the address: "Schillerstraße 3, 76135 Karlsruhe, Germany"
        // yields 76135.
        assertEquals("76135", text(R.id.edit_postal_code));

        ((TextView) activity.findViewById(R.id.edit_url)).setText("www.schiller-schule.de");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.schiller-schule.de\n", text(R.id.uris));

        // Menu item 37 saves; the activity finishing means the server accepted the school.
        shadowOf(activity).clickMenuItem(37);
        waitFor(() -> activity.isFinishing());

        // The city's server id is read back from the region DE-BW-KA, taking its first city.
        final City karlsruhe = repository.getCities("DE-BW-KA").blockingGet().body().get(0);
        boolean listed = false;
        for (CloudInstitution institution : repository.getInstitutions(karlsruhe.getId()).blockingGet().body()) {
            // The school counts as listed if any of the city's schools has this name.
            listed |= institution.getName().equals("Schiller-Schule");
        }
        assertTrue(listed);
    }

    @Test
    public void placesElsewhereAndMissingFieldsAreRefused() throws Exception {
        choosePlace("Goethe-Gymnasium Munich", "Lindenweg 2, 80331 Munich, Germany");
        // A place in another city is refused with a toast naming both cities; a place in another
        // country is refused with both country names, even when the city name matches.
        assertEquals("Cities do not match: Karlsruhe - Munich", ShadowToast.getTextOfLatestToast());
        choosePlace("Gymnasium Wien", "Ring 1, 1010 Karlsruhe, Austria");
        assertEquals("Countries do not match: Germany - Austria", ShadowToast.getTextOfLatestToast());
        // Refused places leave the form's name empty.
        assertEquals("", text(R.id.edit_school_name));

        shadowOf(activity).clickMenuItem(37);
        // Saving with an empty name is refused with a toast.
        assertEquals("Name must not be empty.", ShadowToast.getTextOfLatestToast());

        // a name but no postal code: nothing is sent
        ((TextView) activity.findViewById(R.id.edit_school_name)).setText("Hebel-Schule");
        shadowOf(activity).clickMenuItem(37);
        // With a name but no postal code, saving ends in the error toast and the activity stays
        // open.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("There was an error adding this school."));
        assertFalse(activity.isFinishing());
    }
}
