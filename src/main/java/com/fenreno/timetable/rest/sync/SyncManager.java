/*
 * Registers or removes the account's daily periodic sync for the app's sync authority. setUpSync
 * returns a Completable that does nothing until it is subscribed. When subscribed, it fetches the
 * account, marks it syncable and then follows the user's automatic-sync switch.
 */
package com.fenreno.timetable.rest.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.fenreno.timetable.R;

import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.helper.account.NoCredentialsError;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import javax.inject.Inject;

/**
 * Keeps Android's daily sync of the account in step with its sync switch.
 */
public class SyncManager {

    /**
     * 24 * 60 * 60 = 86400 seconds, one day, in the unit addPeriodicSync expects.
     */
    private static final long SYNC_INTERVAL_SECONDS = 24 * 60 * 60;

    private final Context context;
    private final AccountHelper accountHelper;

    @Inject
    public SyncManager(Context context, AccountHelper accountHelper) {
        this.context = context;
        this.accountHelper = accountHelper;
    }

    /**
     * Schedules the daily sync while the account's automatic sync is on and drops it otherwise.
     * Without an account there is nothing to do.
     */
    public Completable setUpSync() {
        final String authority = context.getString(R.string.sync_authority);
        return accountHelper.getAccount()
                .flatMapCompletable(new Function<Account, CompletableSource>() {
                    @Override
                    public CompletableSource apply(final Account account) {
                        return Completable.fromAction(new Action() {
                            @Override
                            public void run() {
                                // The account is marked syncable (1) first so that the framework
                                // will run the adapter for this authority at all.
                                ContentResolver.setIsSyncable(account, authority, 1);
                                if (ContentResolver.getSyncAutomatically(account, authority)) {
                                    // A periodic sync with the same account, authority and extras
                                    // is replaced, so calling setUpSync again never adds a second
                                    // schedule.
                                    ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, SYNC_INTERVAL_SECONDS);
                                } else {
                                    // Removal also matches on the extras, so it must use the same
                                    // Bundle.EMPTY that addPeriodicSync uses.
                                    ContentResolver.removePeriodicSync(account, authority, Bundle.EMPTY);
                                }
                            }
                        });
                    }
                })
                .onErrorComplete(new Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) {
                        // Only a missing login turns into normal completion; any other error still
                        // reaches the subscriber.
                        return throwable instanceof NoCredentialsError;
                    }
                });
    }
}
