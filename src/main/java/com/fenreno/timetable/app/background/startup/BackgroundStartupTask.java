/*
 * Builds the start-up work as an RxJava Completable that runs on the io scheduler once it is
 * subscribed. It first writes the day's backup through BackupManager, logging a failure and
 * carrying on. It then sets up sync through SyncManager and finally logs how long the start took.
 * Nothing runs until the caller subscribes.
 */
package com.fenreno.timetable.app.background.startup;

import android.content.Context;

import com.fenreno.timetable.app.backup.BackupManager;
import com.fenreno.timetable.app.data.session.SessionStore;
import com.fenreno.timetable.app.data.startup.StartupRepository;
import com.fenreno.timetable.rest.sync.SyncManager;
import com.fenreno.timetable.user.profile.ProfileRepository;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The work of the start screen, off the main thread: today's backup, then the account's sync set
 * up. A failed backup is logged and does not hold up the start.
 */
public class BackgroundStartupTask {

    private final BackupManager backupManager;
    private final SyncManager syncManager;
    private final SessionStore sessionStore;

    public BackgroundStartupTask(ProfileRepository userProfile, BackupManager backupManager, SyncManager syncManager, SessionStore sessionStore) {
        this.backupManager = backupManager;
        this.syncManager = syncManager;
        this.sessionStore = sessionStore;
    }

    /**
     * @param context        the application
     * @param startupTracker holds the time the start screen opened
     * @return completes when the start-up work is done
     */
    public Completable start(final Context context, final StartupRepository startupTracker) {
        // fromAction defers the backup until subscription, so calling start() alone does no work.
        return Completable
                .fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        backupManager.createBackup();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable, "Backup failed");
                    }
                })
                .onErrorComplete()
                .andThen(syncManager.setUpSync())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        Timber.d("Start-up of session %d done after %d ms", sessionStore.getSessionCount(),
                                System.currentTimeMillis() - startupTracker.getStartTime());
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
