package com.fenreno.timetable.app.entity.cloud.institution.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fenreno.timetable.R;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.core.ServiceProvider;
import de.fenreno.cloudapi.core.services.SignupService;
import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.AccountService;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudInstitution;
import de.fenreno.cloudserver.CloudServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A school's overview: its details from the server, and the places the search finds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class InstitutionActivityTest {

    @Test
    public void showsTheSchoolAndThePlacesFoundForIt() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        CloudServer.start();
        ServiceProvider.create(SignupService.class).signup(new SignupService.SignupRequest("overview@example.org", "password1")).blockingGet();
        final AccountHelper accountHelper = new AccountHelper(context);
        new AccountService(accountHelper).login("overview@example.org", "password1").blockingGet();
        final CloudRepository repository = new CloudRepository(accountHelper);
        final City karlsruhe = repository.getCities("DE-BW-KA").blockingGet().body().get(0);
        final List<CloudInstitution> schools = repository.getInstitutions(karlsruhe.getId()).blockingGet().body();
        CountryIntents.save(schools.get(0), PreferenceManager.getDefaultSharedPreferences(context));

        final InstitutionActivity activity = Robolectric.buildActivity(InstitutionActivity.class).setup().get();
        final TextView places = activity.findViewById(R.id.institution_places);
        for (int i = 0; i < 200 && places.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Goethe-Gymnasium", ((TextView) activity.findViewById(R.id.institution_name)).getText().toString());
        assertEquals("Karlsruhe", ((TextView) activity.findViewById(R.id.institution_city)).getText().toString());
        assertEquals("Goethe-Gymnasium", activity.getSupportActionBar().getTitle());
        assertTrue(places.getText().toString(), places.getText().toString().contains("Goethestraße 5, 76135 Karlsruhe"));
    }
}
