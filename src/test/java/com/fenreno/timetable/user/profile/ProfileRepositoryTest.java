/*
 * Checks ProfileRepository, which keeps the profile in the default SharedPreferences and reads
 * sign-in state from AccountHelper. Every test builds repositories over the same preferences and
 * account helper. A second repository built over them reads back what the first one wrote, which
 * is how keeping the profile across app starts is tested. Institution lookups go through
 * InstitutionRepository over CloudRepository.
 */
package com.fenreno.timetable.user.profile;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fenreno.timetable.app.entity.cloud.institution.InstitutionRepository;

import java.util.Collections;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudInstitution;
import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileRepositoryTest {

    /**
     * Shared by every repository a test builds, so data written through one is visible to the
     * next.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final AccountHelper accountHelper = new AccountHelper(RuntimeEnvironment.getApplication());

    private ProfileRepository newRepository() {
        return new ProfileRepository(preferences, accountHelper, new InstitutionRepository(new CloudRepository(accountHelper)));
    }

    @Test
    public void theProfileIsKeptAcrossStarts() {
        ProfileRepository repository = newRepository();
        // Subscribed before the five setters run.
        TestObserver<UserProfile> changes = repository.observeProfile(false).test();
        CloudInstitution school = new CloudInstitution("42", "City School", null,
                new City("1", "Town", "DE-BW", "DE"), null, Collections.emptyList());

        repository.setName("Ada", true);
        repository.setEmail("ada@example.org", false);
        repository.setAgeGroup(2015, true);
        repository.setStatus(StatusEnum.STUDENT, true);
        repository.setInstitution(school, false);

        // Six values: one on subscribe plus one for each of the five setters, whatever their
        // boolean flag.
        changes.assertValueCount(6);
        // A new repository over the same preferences plays the part of a fresh app start.
        UserProfile profile = newRepository().observeProfile(false).blockingFirst();
        assertEquals("Ada", profile.getName());
        assertEquals("ada@example.org", profile.getEmail());
        assertEquals(Integer.valueOf(2015), profile.getAgeGroup());
        assertEquals("Student", profile.getStatusText(RuntimeEnvironment.getApplication()));
        assertEquals(school, profile.getInstitution());
        // Credit points follow from the STUDENT status set above.
        assertTrue(profile.isCreditPointsEnabled());
    }

    @Test
    public void onlyStudentsGetCreditPoints() {
        ProfileRepository repository = newRepository();
        // A new profile starts with status NONE and no credit points.
        assertEquals(StatusEnum.NONE, repository.observeProfile(false).blockingFirst().getStatus());
        assertFalse(repository.observeProfile(false).blockingFirst().isCreditPointsEnabled());

        // PUPIL still gives no credit points. Only STUDENT did, in the test above.
        repository.setStatus(StatusEnum.PUPIL, false);

        assertFalse(repository.observeProfile(false).blockingFirst().isCreditPointsEnabled());
    }

    @Test
    public void theUserNameIsOnlyGivenWhileSignedIn() {
        ProfileRepository repository = newRepository();
        repository.setEmail("ada@example.org", false);
        // Without a device account, getUserName completes with no value even though an email is
        // stored.
        repository.getUserName().test().assertNoValues().assertComplete();

        accountHelper.addAccount("ada@example.org", "password1").blockingGet();
        // Signed in with no name set, the user name falls back to the account's address. Once a
        // name is set, the name is used instead.
        repository.getUserName().test().assertValue("ada@example.org");
        repository.setName("Ada", false);
        repository.getUserName().test().assertValue("Ada");

        // Signs out first and then clears the profile. Afterwards the email and the name both read
        // as null.
        accountHelper.signOut().andThen(repository.clearProfile()).blockingAwait();

        assertFalse(repository.isSignedIn());
        assertNull(repository.getEmail());
        assertNull(repository.observeProfile(false).blockingFirst().getName());
    }
}
