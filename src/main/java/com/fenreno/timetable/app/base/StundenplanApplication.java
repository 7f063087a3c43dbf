/*
 * Sets up process-wide services once when the app process starts: crash reporting, logging, the
 * database, the cloud service provider, time-zone data, the dependency-injection component and the
 * background job manager. The injection component is kept in a static field that any code can read
 * through getAppComponent. A single analytics tracker is created lazily on first request and then
 * reused.
 */
package com.fenreno.timetable.app.base;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.evernote.android.job.JobManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.background.jobs.JobCreator;
import com.fenreno.timetable.app.base.injection.AppModule;
import com.fenreno.timetable.app.base.injection.DaggerInjectionComponent;
import com.fenreno.timetable.app.base.injection.InjectionComponent;
import com.fenreno.timetable.misc.logging.CrashlyticsLogTree;
import com.jakewharton.threetenabp.AndroidThreeTen;

import de.fenreno.cloudapi.core.ServiceProvider;
import io.fabric.sdk.android.Fabric;
import timber.log.Timber;

/**
 * Central point for all components.
 */
public class StundenplanApplication extends MultiDexApplication {
    /**
     * Set only in onCreate, which Android runs before any activity or service of the app starts;
     * getAppComponent returns null if read earlier.
     */
    private static InjectionComponent appComponent;
    @Deprecated
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();


        final CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        // Fabric must be initialized before the Crashlytics.log call below and before the
        // Crashlytics log tree receives messages; the core is built with disabled(false), so
        // reporting is on.
        Fabric.with(this, new Crashlytics.Builder().core(core).build());

        // CRASHLYTICS
        Crashlytics.log(this.getClass().getName() + " on create");

        // set up logging trees
        Timber.plant(new Timber.DebugTree(), new CrashlyticsLogTree());

        DatabaseInitializer.initialize(this);
        ServiceProvider.init(this);
        AndroidThreeTen.init(this);
        appComponent = DaggerInjectionComponent.builder()
                .appModule(new AppModule(StundenplanApplication.this))
                .build();

        JobManager.create(this)
                .addJobCreator(new JobCreator());
    }

    /**
     * Gets the default {@link Tracker} for this app from {@link R.xml#global_tracker}.
     *
     * @return tracker
     */
    @Deprecated
    public synchronized Tracker getTracker() {
        // Created on the first call and reused afterwards; the method is synchronized so
        // concurrent first calls share one tracker. BaseActivity asks for it on every resume to
        // report screen views.
        if (tracker == null) {
            final GoogleAnalytics instance = GoogleAnalytics.getInstance(this);
            tracker = instance.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }

    public static InjectionComponent getAppComponent() {
        return appComponent;
    }
}
