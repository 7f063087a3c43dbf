/*
 * Start screen that shows an indeterminate progress bar and the version text, binds to the Play
 * billing service, then runs BackgroundStartupTask on each resume and opens HomeActivity when it
 * completes. A 30-second timer opens HomeActivity anyway if startup has not finished. Both
 * subscriptions go into one CompositeDisposable that onPause clears, so a pause cancels them and
 * the next resume starts both from scratch. The billing connection callbacks set and clear
 * billingService.
 */
package com.fenreno.timetable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.vending.billing.IInAppBillingService;
import com.fenreno.timetable.app.background.startup.BackgroundStartupTask;
import com.fenreno.timetable.app.backup.BackupManager;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.plus.status.PlusStatus;
import com.fenreno.timetable.app.data.session.SessionStore;
import com.fenreno.timetable.app.data.startup.StartupRepository;
import com.fenreno.timetable.app.home2.HomeActivity;
import com.fenreno.timetable.rest.sync.SyncManager;
import com.fenreno.timetable.user.profile.ProfileRepository;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

import java.util.concurrent.TimeUnit;

public class StartScreenActivity extends BaseActivity {
    /**
     * Holds the timer and startup subscriptions; it is cleared in onPause and refilled in
     * onResume.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    @Inject
    ProfileRepository userProfile;
    @Inject
    BackupManager backupManager;
    @Inject
    SyncManager syncManager;
    @BindView(R.id.startscreenprogress)
    ProgressBar progressBar;
    @BindView(R.id.app_version_info)
    TextView tvAppVersion;
    /**
     * Supplies the start time in onCreate and is also passed to the startup task.
     */
    @Inject
    SessionStore startTimeProvider;
    @Inject
    StartupRepository startupRepository;
    @Inject
    PlusStatus appVersionProvider;
    @Inject
    SharedPreferences preferences;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    private IInAppBillingService billingService;
    private ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Timber.d("Service connected: " + name);
            billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("Service disconnected: " + name);
            StartScreenActivity.this.billingService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected fields are set before the base
        // class's onCreate runs.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startscreen);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        progressBar.setIndeterminate(true);

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit; Android 5.0 and later reject bindService
        // with an implicit intent.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

        // The start time reaches the startup tracker before onResume passes that tracker to the
        // startup task.
        final long startTime = startTimeProvider.getStartTime(this);
        getStartupTracker().setStartTime(startTime);

        tvAppVersion.setText(appVersionProvider.getVersionText());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // fallback: open the home screen if the start-up has not finished after 30 seconds
        Completable
                .complete()
                .delay(30L, TimeUnit.SECONDS)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Adding the timer to subscriptions lets onPause cancel it; each later
                        // resume starts a fresh 30-second wait.
                        subscriptions.add(disposable);
                    }

                    @Override
                    public void onComplete() {
                        // Logged as an error, then HomeActivity is opened even if the startup task
                        // is still running; finish removes this screen from the back stack.
                        Timber.e(new Error("Start screen activity did not complete within 30s!"));
                        Intent intent = new Intent(StartScreenActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }
                });

        // A new task is built on every resume, so after a pause the whole startup runs again.
        BackgroundStartupTask startupTask = new BackgroundStartupTask(userProfile, backupManager, syncManager, startTimeProvider);

        // Results are moved to the main thread so startActivity and finish in onComplete run on
        // the UI thread.
        startupTask
                .start(getApplicationContext(), getStartupTracker())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Timber.d("StartScreenActivity: onSubscribe");
                        subscriptions.add(disposable);
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("StartScreenActivity: onComplete");
                        // Finishing triggers onPause, whose clear also cancels the still-pending
                        // 30-second timer.
                        Intent intent = new Intent(StartScreenActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the screen then stays until the 30-second
                        // fallback opens HomeActivity.
                        Timber.d("StartScreenActivity: onError");
                        Timber.d(e);
                        Timber.e(new Error("Start up failed!"));
                    }
                });
    }

    @Override
    protected void onPause() {
        // clear disposes the current subscriptions but leaves the container usable for the adds in
        // the next onResume.
        subscriptions.clear();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (billingConnection != null) {
            // Pairs with the bindService call in onCreate.
            unbindService(billingConnection);
        }
        super.onDestroy();
    }

    @Override
    public FloatingActionButton getFab() {
        // This screen has no floating action button.
        return null;
    }
}
