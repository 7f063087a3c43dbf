/*
 * Runs the school directory lists against a CloudServer started before each test, with a fresh
 * account signed up and logged in. Each list is an EntityListActivity opened with a list_type
 * number. Where a step depends on an earlier choice, CountryIntents writes that choice into the
 * intent. A tap finishes the activity, and the choice is read back from its result extras. Loading
 * happens off the main thread, so rows are found by sleeping and idling the main looper until they
 * appear.
 */
package com.fenreno.timetable.app.entity.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.EntityListActivity;
import com.fenreno.timetable.app.entity.cloud.institution.creation.InstitutionCreationActivity;
import com.fenreno.timetable.app.entity.cloud.institution.overview.InstitutionActivity;
import com.fenreno.timetable.app.entity.cloud.institution.selection_steps.InstitutionSelectionActivity;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.core.ServiceProvider;
import de.fenreno.cloudapi.core.services.SignupService;
import de.fenreno.cloudapi.entities.JsonCity;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.AccountService;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudapi.model.Country;
import de.fenreno.cloudapi.model.Region;
import de.fenreno.cloudserver.CloudServer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The lists of the school directory, each shown by the list screen for its step: country, region
 * (and its sub-regions), city and school are chosen from the server's data; offline the list
 * shows the problem, the steps warn and the school's overview shows the school as it was kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSelectionFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        ServiceProvider.create(SignupService.class).signup(new SignupService.SignupRequest("lists@example.org", "password1")).blockingGet();
        // blockingGet waits for signup and then for login, so every test starts signed in to the
        // running server.
        new AccountService(new AccountHelper(context)).login("lists@example.org", "password1").blockingGet();
    }

    private EntityListActivity open(int type, Object chosenBefore) {
        // The earlier choice (country, region or city) travels in the intent; the country list is
        // opened with null and gets none.
        final Intent intent = new Intent(context, EntityListActivity.class).putExtra("list_type", type);
        if (chosenBefore != null) {
            CountryIntents.writeToIntent(chosenBefore, intent);
        }
        return Robolectric.buildActivity(EntityListActivity.class, intent).setup().get();
    }

    private static View row(Activity activity, String text) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Up to 200 passes with 25 ms sleeps give the list about five seconds; each pass checks
        // both the normal and the error text of every laid-out child.
        for (int i = 0; i < 200; i++) {
            for (int child = 0; child < list.getChildCount(); child++) {
                for (int id : new int[]{R.id.text, R.id.error_text}) {
                    final TextView row = list.getChildAt(child).findViewById(id);
                    // Error rows are matched too, so a test can wait for an error message as a
                    // row.
                    if (row != null && row.getText().toString().equals(text)) {
                        return list.getChildAt(child);
                    }
                }
            }
            // Sleeping lets the background load progress; idling then runs the main-thread
            // callbacks that fill the list.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row " + text);
    }

    private static <T> T choose(Activity activity, String text, Class<T> type) throws Exception {
        row(activity, text).performClick();
        // Choosing finishes the list with RESULT_OK and puts the chosen object in the result's
        // extras.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return CountryIntents.readFromBundle(type, shadowOf(activity).getResultIntent().getExtras());
    }

    @Test
    public void countryRegionCityAndSchoolAreChosenFromTheServer() throws Exception {
        // Type 12 is the country list; choosing Germany also stores it in the default preferences,
        // where it is read back by name.
        final Country germany = choose(open(12, null), "Germany", Country.class);
        assertEquals("DE", germany.getId());
        assertEquals("Germany", CountryIntents.fromPreferences(Country.class, PreferenceManager.getDefaultSharedPreferences(context)).getName());

        // a region with several sub-regions offers them
        final EntityListActivity regions = open(13, germany);
        // Tapping a region that has sub-regions shows them in the same activity instead of
        // finishing, so the next choice is made on the same screen.
        row(regions, "Baden-Württemberg").performClick();
        assertEquals("DE-BW-KA", choose(regions, "Karlsruhe (district)", Region.class).getId());

        // Type 15 lists the cities of the given region; the Region's third argument is left null.
        final City karlsruhe = choose(open(15, new Region("DE-BW-KA", "Karlsruhe (district)", null)), "Karlsruhe", City.class);
        // Type 14 lists the schools of the chosen city, and its add button starts the creation
        // screen.
        final EntityListActivity schools = open(14, karlsruhe);
        schools.getFab().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent create = shadowOf(schools).getNextStartedActivity();
        assertEquals(InstitutionCreationActivity.class.getName(), create.getComponent().getClassName());
        // The creation screen receives the city as a JsonCity of country id, region id and city
        // name rather than as the City model.
        assertEquals(new JsonCity("DE", "DE-BW-KA", "Karlsruhe"), CountryIntents.readFromBundle(JsonCity.class, create.getExtras()));
        assertEquals("Goethe-Gymnasium", choose(schools, "Goethe-Gymnasium", CloudInstitution.class).getName());
    }

    @Test
    public void signedOutTheCountryListOffersOneSignIn() {
        // Signing out first makes the country list show its sign-in row instead of countries.
        new AccountHelper(context).signOut().blockingAwait();
        final ActivityController<EntityListActivity> countries = Robolectric.buildActivity(EntityListActivity.class,
                new Intent(context, EntityListActivity.class).putExtra("list_type", 12)).setup();
        // left and come back to
        countries.pause().resume();
        // After the pause and resume the adapter must still hold exactly one item, not a second
        // sign-in row.
        assertEquals(1, ((RecyclerView) countries.get().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void offlineTheScreensShowTheOfflineState() throws Exception {
        // A null active network makes the device report no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, the city list shows an error row whose text is the error's class name.
        row(open(15, new Region("DE-BW-KA", "Karlsruhe (district)", null)), "de.fenreno.cloudapi.helper.error.OfflineError");

        Robolectric.setupActivity(InstitutionSelectionActivity.class);
        // The school selection steps warn with a toast when there is no connection.
        assertEquals(context.getString(R.string.internet_connection_required), ShadowToast.getTextOfLatestToast());
        // the school's overview shows the school as it was kept
        final City karlsruhe = new City("DE-BW-KA-1", "Karlsruhe", "DE-BW-KA", "DE");
        // The kept school is saved to the default preferences, where the overview reads it while
        // offline.
        CountryIntents.save(new CloudInstitution("9", "Fichte-Gymnasium", null, karlsruhe, "place-9",
                Collections.emptyList()), PreferenceManager.getDefaultSharedPreferences(context));
        final InstitutionActivity overview = Robolectric.setupActivity(InstitutionActivity.class);
        final TextView city = overview.findViewById(R.id.institution_city);
        // The city name arrives asynchronously, so the loop waits up to about five seconds for any
        // text.
        for (int i = 0; i < 200 && city.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Karlsruhe", city.getText().toString());
        // Offline, the overview stays open instead of finishing.
        assertFalse(overview.isFinishing());
    }
}
