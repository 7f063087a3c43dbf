package com.fenreno.timetable.rest.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import de.fenreno.cloudapi.helper.account.AccountHelper;

import timber.log.Timber;

/**
 * Android's periodic sync of the account: reads the user from the cloud with the account's
 * credentials, which renews its access token.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                              SyncResult syncResult) {
        try {
            Timber.d("Synced %s", new AccountHelper(getContext()).getUser().blockingGet());
        } catch (Throwable e) {
            Timber.w(e);
            syncResult.stats.numIoExceptions++;
        }
    }
}
