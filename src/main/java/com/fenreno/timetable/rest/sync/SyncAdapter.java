/*
 * Bridges Android's account sync to the app's profile sync. Each run fetches the profile store
 * from the application component and waits for its sync to finish.
 */
package com.fenreno.timetable.rest.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.fenreno.timetable.app.base.StundenplanApplication;

import timber.log.Timber;

/**
 * Android's periodic sync of the account: runs the program's profile sync (ProfileStore.syncProfile),
 * which sends the changes made here to the cloud and keeps the cloud's user.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                              SyncResult syncResult) {
        try {
            // blockingGet is acceptable here because AbstractThreadedSyncAdapter calls
            // onPerformSync on its own background thread. The result is only logged.
            Timber.d("Synced %s", StundenplanApplication.getAppComponent().profileStore().syncProfile().blockingGet());
        } catch (Throwable e) {
            Timber.w(e);
            // Any failure counts as an I/O exception, which is a soft error after which the sync
            // framework may retry later.
            syncResult.stats.numIoExceptions++;
        }
    }
}
