/*
 * Drives the cloud client code against the CloudServer started before each test. It covers signup
 * and login through AccountService, which leave an account that AccountHelper then reads, and
 * CloudRepository's catalogue of countries, regions, cities and institutions. It also covers
 * institution and holiday writes, sync setup, the account authenticator and the offline check.
 * ServiceProvider is initialised with the context before any service is created, and the server is
 * started before any request. All calls block, so each test runs straight through on the test
 * thread, and signIn signs an address up and logs in with one fixed password.
 */
package de.fenreno.cloudapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.cloud.institution.creation.InstitutionUpdater;
import com.fenreno.timetable.misc.places.PlaceResponse;
import com.fenreno.timetable.misc.places.PlacesApi;
import com.fenreno.timetable.rest.sync.SyncManager;
import com.fenreno.timetable.user.account.authenticator.AccountAuthenticator;

import de.fenreno.cloudapi.core.ServiceProvider;
import de.fenreno.cloudapi.core.services.SignupService;
import de.fenreno.cloudapi.entities.JsonCity;
import de.fenreno.cloudapi.entities.JsonInstitution;
import de.fenreno.cloudapi.entities.Url;
import de.fenreno.cloudapi.helper.CloudApiHelper;
import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.AccountService;
import de.fenreno.cloudapi.helper.account.NoCredentialsError;
import de.fenreno.cloudapi.helper.error.OfflineError;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudHoliday;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudapi.model.Region;
import de.fenreno.cloudserver.CloudServer;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The cloud client against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudClientTest {

    private Context context;
    private AccountHelper accountHelper;
    private CloudRepository repository;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ServiceProvider.init(context);
        CloudServer.start();
        accountHelper = new AccountHelper(context);
        repository = new CloudRepository(accountHelper);
    }

    /**
     * Returns the raw Response, so tests read the HTTP status instead of getting an error when a
     * signup is refused.
     */
    private Response<Void> signUp(String email, String password) {
        return ServiceProvider.create(SignupService.class)
                .signup(new SignupService.SignupRequest(email, password)).blockingGet();
    }

    private void signIn(String email) {
        signUp(email, "password1");
        new AccountService(accountHelper).login(email, "password1").blockingGet();
    }

    @Test
    public void signUpThenSignIn() {
        // The server answers 201 for a new address, 409 for the same address again whatever the
        // password, and 400 for an address without an at sign.
        assertEquals(201, signUp("ann@example.org", "secret-pass").code());
        assertEquals(409, signUp("ann@example.org", "other-pass").code());
        assertEquals(400, signUp("ann.example.org", "secret-pass").code());

        // Login returns the Account stored for the user, named by the email address.
        assertEquals("ann@example.org", new AccountService(accountHelper).login("ann@example.org", "secret-pass").blockingGet().name);
        assertTrue(repository.isLoggedIn());
        assertEquals("ann@example.org", accountHelper.getUser().blockingGet().getEmail());

        CloudApiHelper helper = new CloudApiHelper(context);
        // A reset is accepted with 204 for a registered address and refused with 400 for an
        // unknown one.
        assertEquals(204, helper.resetPassword("ann@example.org").blockingGet().code());
        assertEquals(400, helper.resetPassword("nobody@example.org").blockingGet().code());
    }

    @Test
    public void wrongPasswordIsRefused() {
        signUp("bob@example.org", "secret-pass");
        // CloudApiHelper.signIn yields the response itself, so 401 is read as its code, while
        // AccountService.login turns the same refusal into an HttpException.
        assertEquals(401, CloudApiHelper.signIn("bob@example.org", "wrong-pass").blockingSingle().code());
        try {
            new AccountService(accountHelper).login("bob@example.org", "wrong-pass").blockingGet();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        // A failed login leaves no account behind.
        assertFalse(accountHelper.isSignedIn());
    }

    @Test
    public void countriesRegionsCitiesInstitutions() {
        // Without an account the request fails with NoCredentialsError, which blockingGet passes
        // on wrapped in a RuntimeException.
        try {
            repository.getRegions("DE").blockingGet();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof NoCredentialsError);
        }
        signIn("cem@example.org");

        // These assertions rest on the server's catalogue: Germany is listed first, the first
        // region has two sub-regions, Karlsruhe is that region's first city and Goethe-Gymnasium
        // is the city's first institution.
        assertEquals("Germany", repository.fetchCountries(0).blockingGet().body().get(0).getName());
        Region bw = repository.getRegions("DE").blockingGet().body().get(0);
        assertEquals(2, bw.getSubRegions().size());
        City karlsruhe = repository.getCities(bw.getId()).blockingGet().body().get(0);
        assertEquals("Karlsruhe", karlsruhe.getName());
        List<CloudInstitution> institutions = repository.getInstitutions(karlsruhe.getId()).blockingGet().body();
        assertEquals("Goethe-Gymnasium", institutions.get(0).getName());
    }

    @Test
    public void createInstitutionAndReadItBack() {
        signIn("dora@example.org");
        // The new institution names its city by country code, region id and city name; the server
        // files it under region DE-BE, where getCities finds Berlin below.
        JsonInstitution created = repository.createInstitution(new JsonInstitution(new JsonCity("DE", "DE-BE", "Berlin"),
                "Humboldt-Schule", "10115", Collections.singletonList(new Url("http://humboldt.example")))).blockingGet();
        assertEquals("Humboldt-Schule", created.getName());

        City berlin = repository.getCities("DE-BE").blockingGet().body().get(0);
        CloudInstitution read = repository.getInstitutions(berlin.getId()).blockingGet().body().get(0);
        assertEquals("Humboldt-Schule", read.getName());
        assertEquals("Berlin", read.getCity().getName());
    }

    @Test
    public void placeSearchUpdatesInstitution() throws Exception {
        signIn("emil@example.org");
        City karlsruhe = repository.getCities("DE-BW-KA").blockingGet().body().get(0);
        CloudInstitution institution = repository.getInstitutions(karlsruhe.getId()).blockingGet().body().get(0);

        PlaceResponse places = PlacesApi.getInstance().searchPlace("goethe-gymnasium karlsruhe").execute().body();
        assertEquals(1, places.results.size());
        // The place's data is applied to the institution on the device and update sends it, so the
        // read below shows that the server kept the address and the place id.
        InstitutionUpdater.apply(institution, places.results.get(0));
        repository.update(institution).blockingGet();

        // getInstitution returns a stream, so its first item is taken.
        CloudInstitution read = repository.getInstitution(institution.getId()).blockingFirst();
        assertEquals("Goethestraße 5, 76135 Karlsruhe", read.getAddress());
        assertEquals("place-1", read.getPlaceId());
    }

    @Test
    public void publishHolidayAndReadItBack() {
        signIn("finn@example.org");
        City munich = repository.getCities("DE-BY").blockingGet().body().get(0);
        // An empty postcode and an empty list of links are accepted for a new institution.
        JsonInstitution school = new JsonInstitution(new JsonCity("DE", "DE-BY", munich.getName()), "Isar-Gymnasium",
                "", Collections.<Url>emptyList());
        repository.createInstitution(school).blockingGet();
        // The id is taken from the city's institution list.
        String id = repository.getInstitutions(munich.getId()).blockingGet().body().get(0).getId();

        CloudHoliday summer = new CloudHoliday("Summer", "2030-07-29", "2030-09-09");
        // The server answers with the institution's holidays after the addition; the equality
        // checks rely on CloudHoliday comparing by value.
        Response<List<CloudHoliday>> published = repository.publishHoliday(summer, id).blockingGet();
        assertEquals(Collections.singletonList(summer), published.body());
        assertEquals(Collections.singletonList(summer), repository.getInstitution(id).blockingFirst().getHolidays());

        CloudHoliday backwards = new CloudHoliday("Backwards", "2030-09-09", "2030-07-29");
        // A holiday that ends before it starts is refused with 400.
        assertEquals(400, repository.publishHoliday(backwards, id).blockingGet().code());
    }

    @Test
    public void accountIsSyncedAuthenticatedAndSignedOut() {
        signIn("gus@example.org");
        Account account = accountHelper.getAccount().blockingGet();
        String authority = context.getString(R.string.sync_authority);
        // Signing in turns the sync preference on.
        assertTrue(accountHelper.getSyncPreference().get());
        new SyncManager(context, accountHelper).setUpSync().blockingAwait();
        // setUpSync registers one periodic sync for the account under the app's authority.
        assertEquals(1, ContentResolver.getPeriodicSyncs(account, authority).size());

        // The authenticator is called with no response and no options, and must hand back the
        // token that AccountHelper holds.
        String token = new AccountAuthenticator(context).getAuthToken(null, account, AccountHelper.TOKEN_TYPE, null)
                .getString(AccountManager.KEY_AUTHTOKEN);
        assertEquals(accountHelper.getToken().blockingGet(), token);

        accountHelper.signOut().blockingAwait();
        assertFalse(accountHelper.isSignedIn());
        assertFalse(accountHelper.getSyncPreference().get());
        // setUpSync must also complete when no account is signed in.
        new SyncManager(context, accountHelper).setUpSync().blockingAwait();
    }

    @Test
    public void offlineGivesOfflineError() {
        // Without an active network, isOnline is false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(new CloudApiHelper(context).isOnline());
        try {
            // blockingGet throws the OfflineError itself, not wrapped, unlike the
            // NoCredentialsError above.
            new CloudApiHelper(context).resetPassword("ann@example.org").blockingGet();
            fail();
        } catch (OfflineError expected) {
            // the call never left the device
        }
    }
}
