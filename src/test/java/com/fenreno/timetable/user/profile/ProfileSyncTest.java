package com.fenreno.timetable.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.fenreno.timetable.app.entity.cloud.institution.InstitutionRepository;

import de.fenreno.cloudapi.core.ServiceProvider;
import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.core.services.SignupService;
import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.AccountService;
import de.fenreno.cloudapi.model.CloudUser;
import de.fenreno.cloudserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The profile synced with the signed-in user's profile on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileSyncTest {

    @Test
    public void changesForTheCloudGoThereAndTheCloudsNameComesBack() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        ServiceProvider.init(context);
        CloudServer.start();
        final AccountHelper accountHelper = new AccountHelper(context);
        ServiceProvider.create(SignupService.class)
                .signup(new SignupService.SignupRequest("anna@example.org", "password1")).blockingGet();
        new AccountService(accountHelper).login("anna@example.org", "password1").blockingGet();
        final ProfileRepository repository = new ProfileRepository(PreferenceManager.getDefaultSharedPreferences(context),
                accountHelper, new InstitutionRepository(new CloudRepository(accountHelper)));

        repository.setName("Anna", true);
        repository.setStatus(StatusEnum.STUDENT, true);
        final UserProfile synced = repository.syncProfile().blockingGet();

        assertTrue(repository.isSignedIn());
        assertEquals("anna@example.org", synced.getEmail());
        final CloudUser cloudUser = accountHelper.getUser().blockingGet();
        assertEquals("Anna", cloudUser.getName());
        assertEquals("STUDENT", cloudUser.getStatus());

        repository.setName("Only here", false);
        assertEquals("Anna", repository.syncProfile().blockingGet().getName());
        assertEquals("Anna", accountHelper.getUser().blockingGet().getName());
    }
}
