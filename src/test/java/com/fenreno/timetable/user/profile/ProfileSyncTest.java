/*
 * Signs a new user up and in on the CloudServer before each test, then checks that profile edits
 * made through ProfileStore reach that user's record on the server. One path is HomeActivity's
 * resume, which sends changes only while automatic sync is on for the account; the other is the
 * sync adapter that AndroidSyncService binds. Both run asynchronously, so cloudName polls the
 * server while draining the main looper. The store comes from the application's component, so
 * these tests need StundenplanApplication rather than a plain Application.
 */
package com.fenreno.timetable.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.home2.HomeActivity;
import com.fenreno.timetable.rest.sync.AndroidSyncService;

import de.fenreno.cloudapi.core.ServiceProvider;
import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.core.services.SignupService;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.AccountService;
import de.fenreno.cloudapi.model.CloudUser;
import de.fenreno.cloudserver.CloudServer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;

/**
 * The profile synced with the signed-in user's profile on the stand-in server, by Home's resume and
 * by Android's sync adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AccountHelper accountHelper;
    private ProfileStore repository;
    private Account account;

    @Before
    public void signIn() throws Exception {
        CloudServer.start();
        accountHelper = new AccountHelper(context);
        // A new address for every run keeps signup from meeting an address that is already
        // registered, which the server refuses with 409.
        final String email = "anna" + System.nanoTime() + "@example.org";
        ServiceProvider.create(SignupService.class).signup(new SignupService.SignupRequest(email, "password1")).blockingGet();
        account = new AccountService(accountHelper).login(email, "password1").blockingGet();
        repository = StundenplanApplication.getAppComponent().profileStore();
    }

    /**
     * Fetches the user's name up to waits times and returns the first non-null name, or null.
     * After each null it sleeps 25 ms and idles the main looper, so 40 waits take at least one
     * second and 400 take at least ten.
     */
    private String cloudName(int waits) throws InterruptedException {
        String name = null;
        for (int i = 0; i < waits && (name = accountHelper.getUser().blockingGet().getName()) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return name;
    }

    @Test
    public void homeSyncsTheChangesForTheCloudWithTheAccountsSyncOnAndTheCloudsNameComesBack() throws Exception {
        // The true flag marks these edits to be sent; the false one further down keeps an edit on
        // the device only, as the last assertions show.
        repository.setName("Anna", true);
        repository.setStatus(StatusEnum.STUDENT, true);
        // switched off in Android's account settings: Home's resume keeps the changes here
        final String authority = context.getString(R.string.sync_authority);
        ContentResolver.setSyncAutomatically(account, authority, false);
        final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // With automatic sync off, forty polls still find no name on the server.
        assertNull(cloudName(40));

        ContentResolver.setSyncAutomatically(account, authority, true);
        // Pausing and resuming Home runs its sync again, now that automatic sync is on.
        home.pause().resume();
        assertEquals("Anna", cloudName(400));

        final CloudUser cloudUser = accountHelper.getUser().blockingGet();
        assertEquals("Anna", cloudUser.getName());
        // The status reaches the server as the enum constant's name.
        assertEquals("STUDENT", cloudUser.getStatus());

        repository.setName("Only here", false);
        // The local-only name is not pushed, and the profile that syncProfile returns carries the
        // server's name back.
        assertEquals("Anna", repository.syncProfile().blockingGet().getName());
        assertEquals("Anna", accountHelper.getUser().blockingGet().getName());
    }

    @Test
    public void androidsSyncAdapterRunsTheProfileSync() throws Exception {
        repository.setName("Anna", true);
        final BlockingQueue<SyncResult> finished = new ArrayBlockingQueue<>(1);

        // The binder call is made as if it came from the system uid, as a sync manager's call
        // would.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // Binding with the sync adapter action yields the adapter's binder, whose startSync is
        // driven directly instead of through ContentResolver.
        ISyncAdapter.Stub.asInterface(Robolectric.setupService(AndroidSyncService.class).onBind(new Intent("android.content.SyncAdapter")))
                .startSync(new ISyncContext.Stub() {
                    @Override
                    public void sendHeartbeat() {
                    }

                    @Override
                    public void onFinished(SyncResult result) {
                        // onFinished arrives from the adapter's sync thread; the queue hands its
                        // result over to the test thread.
                        finished.add(result);
                    }
                }, context.getString(R.string.sync_authority), account, new Bundle());

        // Waits up to ten seconds for the adapter to report that it has finished.
        final SyncResult result = finished.poll(10, TimeUnit.SECONDS);
        assertFalse(result.toString(), result.hasError());
        assertEquals("Anna", accountHelper.getUser().blockingGet().getName());
    }
}
