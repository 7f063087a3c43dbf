/*
 * Publishes a holiday stored on the device to the user's school on a local cloud server. It then
 * imports the holiday back from the school's holidays in the overview, and checks that a second
 * import adds no copy. setUp signs up and logs in a fresh account, and saves a school from the
 * server in the preferences that the publish screen and the overview read. The second test removes
 * that school to see the publish screen start the selection steps, then takes the network away to
 * see publishing fail. Server work finishes asynchronously, so conditions are polled while the
 * main looper is idled.
 */
package com.fenreno.timetable.app.entity.holiday.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenreno.database.dao.HolidayDao;
import com.fenreno.database.greendao.Holiday;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.cloud.institution.overview.InstitutionActivity;
import com.fenreno.timetable.app.entity.cloud.institution.selection_steps.InstitutionSelectionActivity;
import com.fenreno.timetable.app.entity.holiday.publish.PublishHolidayActivity;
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
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

/**
 * A local holiday published to the user's school, then downloaded from the school's holidays:
 * a downloaded holiday is stored once. Publishing without a school asks for one first; offline it
 * fails with the program's message.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidaysOfInstitutionFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        ServiceProvider.create(SignupService.class).signup(new SignupService.SignupRequest("holidays@example.org", "password1")).blockingGet();
        final AccountHelper accountHelper = new AccountHelper(context);
        new AccountService(accountHelper).login("holidays@example.org", "password1").blockingGet();
        final CloudRepository repository = new CloudRepository(accountHelper);
        final City karlsruhe = repository.getCities("DE-BW-KA").blockingGet().body().get(0);
        // The second school listed for the first city of DE-BW-KA becomes the user's school.
        school = repository.getInstitutions(karlsruhe.getId()).blockingGet().body().get(1);
        CountryIntents.save(school, PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Set in setUp before each test; the second test also hands it back as the selection result.
     */
    private CloudInstitution school;

    /**
     * Polls up to 200 times, 25 ms apart, idling the main looper each round. It then asserts the
     * condition, so a timeout fails the test instead of passing silently.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Stores a holiday running from 10 to 20 days ahead on the device, and opens the publish
     * screen for it through the holiday.id extra.
     */
    private PublishHolidayActivity openPublish(String name) {
        final Holiday holiday = new Holiday();
        holiday.setName(name);
        holiday.setStart(LocalDate.now().plusDays(10));
        holiday.setEnd(LocalDate.now().plusDays(20));
        final long id = new HolidayDao(context).insert(holiday);
        return Robolectric.buildActivity(PublishHolidayActivity.class,
                new Intent(context, PublishHolidayActivity.class).putExtra("holiday.id", id)).setup().get();
    }

    private void publish(String name) throws Exception {
        final PublishHolidayActivity activity = openPublish(name);
        activity.findViewById(R.id.button).performClick();
        // The screen finishes once publishing is done.
        waitFor(activity::isFinishing);
        // The device copy is deleted so that the only holiday stored afterwards is one imported
        // from the school.
        new HolidayDao(context).delete(activity.getIntent().getLongExtra("holiday.id", 0));
    }

    /**
     * Opens the school's holidays, ticks the first row and imports it with the button.
     */
    private String importFirst() throws Exception {
        final InstitutionActivity activity = Robolectric.buildActivity(InstitutionActivity.class).setup().get();
        // A one-element array lets the lambda below hand the found list out, since captured locals
        // must be effectively final.
        final RecyclerView[] list = new RecyclerView[1];
        // Waits until the holidays fragment's list shows a first row with its text view.
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HolidaysOfInstitutionFragment) {
                    list[0] = fragment.getView().findViewById(R.id.recycler_view);
                }
            }
            return list[0].getChildCount() > 0 && list[0].getChildAt(0).findViewById(R.id.text_primary) != null;
        });
        final View row = list[0].getChildAt(0);
        // Clicking the row ticks it for import.
        row.performClick();
        activity.getFab().performClick();
        assertTrue(activity.isFinishing());
        // The row's text is read after the import; on the second call, the row shows the holiday
        // marked as already imported.
        return ((TextView) row.findViewById(R.id.text_primary)).getText().toString();
    }

    @Test
    public void aPublishedHolidayIsDownloadedOnce() throws Exception {
        publish("Autumn break");

        assertEquals("Autumn break", importFirst());
        // already imported: marked, and importing it again stores no second copy
        assertEquals("Autumn break  \u2713", importFirst());
        final List<Holiday> stored = new HolidayDao(context).fetchAll();
        // Two imports stored only one holiday.
        assertEquals(1, stored.size());
        assertEquals("Autumn break", stored.get(0).getName());
    }

    @Test
    public void withoutASchoolOneIsChosenFirstAndOfflinePublishingFails() throws Exception {
        CountryIntents.remove(CloudInstitution.class, PreferenceManager.getDefaultSharedPreferences(context));
        final PublishHolidayActivity activity = openPublish("Carnival");
        // Without a school, the publish screen starts the selection steps first.
        final Intent selection = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstitutionSelectionActivity.class.getName(), selection.getComponent().getClassName());
        final Intent chosen = new Intent();
        CountryIntents.writeToIntent(school, chosen);
        // Answering OK with the school gives the screen a school to publish to.
        shadowOf(activity).receiveResult(selection, Activity.RESULT_OK, chosen);

        // With no active network, publishing is expected to fail with the status message below.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.button).performClick();
        final TextView status = activity.findViewById(R.id.status);
        waitFor(() -> status.getText().toString().equals("Publishing Carnival failed"));
        // After the failure the button is enabled again, so publishing can be tried once more.
        assertTrue(activity.findViewById(R.id.button).isEnabled());
    }
}
