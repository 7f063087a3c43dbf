package com.fenreno.timetable.user.profile;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudInstitution;
import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileRepositoryTest {

    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void theProfileIsKeptAcrossStarts() {
        ProfileRepository repository = new ProfileRepository(preferences);
        TestObserver<UserProfile> changes = repository.observeProfile(false).test();
        CloudInstitution school = new CloudInstitution("42", "City School", null,
                new City("1", "Town", "DE-BW", "DE"), null, Collections.emptyList());

        repository.setName("Ada", true);
        repository.setEmail("ada@example.org", false);
        repository.setAgeGroup(2015, true);
        repository.setStatus(StatusEnum.STUDENT, true);
        repository.setInstitution(school, false);

        changes.assertValueCount(6);
        UserProfile profile = new ProfileRepository(preferences).observeProfile(false).blockingFirst();
        assertEquals("Ada", profile.getName());
        assertEquals("ada@example.org", profile.getEmail());
        assertEquals(Integer.valueOf(2015), profile.getAgeGroup());
        assertEquals("Student", profile.getStatusText(RuntimeEnvironment.getApplication()));
        assertEquals(school, profile.getInstitution());
        assertTrue(profile.isCreditPointsEnabled());
    }

    @Test
    public void onlyStudentsGetCreditPoints() {
        ProfileRepository repository = new ProfileRepository(preferences);
        assertEquals(StatusEnum.NONE, repository.observeProfile(false).blockingFirst().getStatus());
        assertFalse(repository.observeProfile(false).blockingFirst().isCreditPointsEnabled());

        repository.setStatus(StatusEnum.PUPIL, false);

        assertFalse(repository.observeProfile(false).blockingFirst().isCreditPointsEnabled());
    }

    @Test
    public void theUserNameIsOnlyGivenWhileSignedIn() {
        ProfileRepository repository = new ProfileRepository(preferences);
        repository.setEmail("ada@example.org", false);
        repository.getUserName().test().assertNoValues().assertComplete();

        repository.setUserId("u1", false);
        repository.getUserName().test().assertValue("ada@example.org");
        repository.setName("Ada", false);
        repository.getUserName().test().assertValue("Ada");

        repository.clearProfile().blockingAwait();

        assertFalse(repository.isSignedIn());
        assertNull(repository.getEmail());
        assertNull(repository.observeProfile(false).blockingFirst().getName());
    }
}
