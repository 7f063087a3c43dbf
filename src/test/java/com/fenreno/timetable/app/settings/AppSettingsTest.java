/*
 * Checks that AppSettings from the app component writes where other readers look. The weekend
 * flags go into the default preferences that SettingsPreferences reads. Name, age group and status
 * go into the local profile that ProfileRepository observes. Each check reads through a newly made
 * object, so it covers what was stored rather than a value held by the settings object.
 */
package com.fenreno.timetable.app.settings;

import android.preference.PreferenceManager;

import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.entity.cloud.institution.InstitutionRepository;
import com.fenreno.timetable.user.profile.ProfileRepository;
import com.fenreno.timetable.user.profile.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.helper.account.AccountHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void theWeekendIsHiddenUntilALessonIsSavedOnIt() {
        AppSettings settings = StundenplanApplication.getAppComponent().appSettings();
        // In a fresh preference store both weekend days start hidden.
        assertFalse(settings.isShowSaturday());
        assertFalse(settings.isShowSunday());

        settings.setShowSaturday(true);

        // A separate reader over the same default preferences. Turning Saturday on must leave
        // Sunday as it was.
        SettingsPreferences read = new SettingsPreferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        assertTrue(read.isShowSaturday());
        assertFalse(read.isShowSunday());
    }

    @Test
    public void whatTheUserTellsGoesIntoTheLocalProfile() {
        AppSettings settings = StundenplanApplication.getAppComponent().appSettings();

        settings.setName("Ada");
        settings.setAgeGroup(2015);
        settings.setStatus(StatusEnum.PUPIL);

        AccountHelper accountHelper = new AccountHelper(RuntimeEnvironment.getApplication());
        // observeProfile(false) followed by blockingFirst waits on the test thread for the first
        // profile the repository emits.
        UserProfile profile = new ProfileRepository(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()),
                accountHelper, new InstitutionRepository(new CloudRepository(accountHelper)))
                .observeProfile(false).blockingFirst();
        assertEquals("Ada", profile.getName());
        assertEquals(Integer.valueOf(2015), profile.getAgeGroup());
        assertEquals(StatusEnum.PUPIL, profile.getStatus());
    }
}
